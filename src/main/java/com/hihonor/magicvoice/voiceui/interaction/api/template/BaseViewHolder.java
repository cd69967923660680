/*
 * Base view holder for conversation card templates. bind tags the item view with its ViewEntry and
 * delegates to the subclass's bindEntry. Helpers for subclasses fill the shared title row, either
 * with an installed app's icon or with a drawable chosen from a keyword, attach a title click
 * listener, measure the item height and reject cards with missing data. notifyCopyManipulation
 * sends the subclass's copy text as a CardOperationResponse through the platform SDK.
 */
package com.hihonor.magicvoice.voiceui.interaction.api.template;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.common.util.DimenUtils;
import com.hihonor.magicvoice.phonebase.bean.UiConversationCard;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.util.IaUtils;
import com.hihonor.magicvoice.phonebase.util.PackageUtil;
import com.hihonor.magicvoice.ui.recycler.HnRecyclerViewHolder;
import com.hihonor.magicvoice.voiceui.R;

import java.util.Locale;

public abstract class BaseViewHolder extends HnRecyclerViewHolder {
    private static final String TAG = "BaseViewHolder";

    private static final String BASE_CARD = "BaseCard";

    private static final String COPY_OPERATION = "copy";

    protected static final int ERROR_TITLE_IMG_RES_ID = -1;

    private static final float TALKBACK_ITEM_ALPHA = 0.000001f;

    protected View mItemView;

    protected Context context;

    public BaseViewHolder(View itemView, Context context) {
        super(itemView);
        mItemView = itemView;
        this.context = context;
    }

    /**
     * Declared final so the entry is always stored in the view tag before the subclass binds, and
     * code holding only the view can read the entry back.
     */
    public final void bind(ViewEntry entry) {
        mItemView.setTag(R.id.baseviewholder_view_tag, entry);
        bindEntry(entry);
    }

    /**
     * Bind view entry.
     *
     * @param entry view entry
     */
    public abstract void bindEntry(ViewEntry entry);

    /**
     * The width bound is passed as the first, width, argument; a height spec of 0 is UNSPECIFIED,
     * so the view takes the height its content needs. Any measuring exception is logged and the
     * method returns 0.
     */
    public int calculateHeight(int width) {
        int heightSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST);
        int itemHeight = 0;
        try {
            mItemView.measure(heightSpec, 0);
            itemHeight = mItemView.getMeasuredHeight();
        } catch (Exception e) {
            // getMeasuredHeight exception
            MvLog.error(TAG, "unknown exception occured: " + mItemView);
        }

        return itemHeight;
    }

    /**
     * Hides the item, using a near-zero alpha instead of zero while a screen reader is enabled.
     */
    public void setHide() {
        if (IaUtils.isScreenReaderEnabled()) {
            mItemView.setAlpha(TALKBACK_ITEM_ALPHA);
        } else {
            mItemView.setAlpha(0f);
        }
    }

    /**
     * Returns null by default; subclasses with selectable text override it.
     */
    public TextView getSelectedTextView() {
        return null;
    }

    protected String getCopyString() {
        return "";
    }

    /**
     * With the default empty copy string this sends a message named "BaseCard_copy" whose payload
     * holds titleId "copy" and entryClickValue "".
     */
    protected void notifyCopyManipulation() {
        String copyString = getCopyString();
        MvLog.debug(TAG, "notifyUiManipulation copyString:" + copyString);
        CardOperationResponse response = new CardOperationResponse(BASE_CARD,
                COPY_OPERATION);
        response.addPayloadProperty("entryClickValue", copyString);
        PlatformAppMgr.SDK.submitIntentionAction(response);
    }

    /**
     * Sets card title UI related views.
     *
     * @param title  card title, not null.
     * @param imgUrl card title image url, nullable.
     */
    protected void setTitle(String title, String imgUrl) {
        TextView titleTv = mItemView.findViewById(R.id.title_tv);
        if (titleTv != null) {
            titleTv.setText(title);
        }

        ImageView titleIconIv = mItemView.findViewById(R.id.title_icon_iv);
        if (titleIconIv == null) {
            MvLog.debug(TAG, "card title img view is null");
            return;
        }

        // For a value such as "package:com.example.app" the text after the first colon,
        // "com.example.app", is used as the package name; with no colon, indexOf gives -1, so the
        // whole string is used.
        if (!TextUtils.isEmpty(imgUrl) && imgUrl.contains("package")) {
            String packageName = imgUrl.substring(imgUrl.indexOf(":") + 1);
            Drawable iconDrable = PackageUtil.getApplicationIcon(context, packageName);
            titleIconIv.setImageDrawable(iconDrable);
        } else {
            // 设置图标
            int iconResId = getTitleImgResId(imgUrl);
            // An empty imgUrl returns the error id here, so the contains check below never runs on
            // null.
            if (iconResId != ERROR_TITLE_IMG_RES_ID) {
                // This check is case-sensitive, unlike the lower-cased switch, and the drawable it
                // matches is loaded through Glide with 4dp rounded corners.
                if (imgUrl.contains("icon_xiaodu")) {
                    RequestOptions requestOptions = RequestOptions.bitmapTransform(
                            new RoundedCorners(DimenUtils.dp2px(context, 4)));
                    Glide.with(context).asDrawable().load(R.drawable.icon_xiaodu)
                            .apply(requestOptions).into(titleIconIv);
                } else {
                    titleIconIv.setImageResource(iconResId);
                }
            }
        }
    }

    /**
     * Only an empty value gives ERROR_TITLE_IMG_RES_ID; any unknown keyword is logged and mapped
     * to a default drawable, and keys must match exactly after lower-casing.
     */
    protected int getTitleImgResId(String titleImg) {
        if (TextUtils.isEmpty(titleImg)) {
            MvLog.debug(TAG, "card title img is null");
            return ERROR_TITLE_IMG_RES_ID;
        }
        // 将传递的数据转成小写进行判断
        String lowerTitleImg = titleImg.toLowerCase(Locale.ENGLISH);
        int iconResId;
        switch (lowerTitleImg) {
            case "icon_contact":
                iconResId = R.drawable.icon_contact;
                break;
            case "icon_phone":
                iconResId = R.drawable.icon_phone;
                break;
            case "icon_messgae":
                iconResId = R.drawable.icon_message;
                break;
            case "icon_clock":
                iconResId = R.drawable.icon_clock;
                break;
            case "icon_settings":
                iconResId = R.drawable.icon_settings;
                break;
            case "icon_xiaodu":
                iconResId = R.drawable.icon_xiaodu;
                break;
            case "icon_calendar":
                iconResId = R.drawable.ic_com_hihonor_calendar_title;
                break;
            default:
                iconResId = R.drawable.icon_honor;
                MvLog.warn(TAG, "unexpected card title img:" + titleImg);
                break;
        }
        return iconResId;
    }

    /**
     * Only the title_layout view gets the listener; if the layout has none, the listener is
     * dropped and a debug line is logged.
     */
    protected void setTitleClickListener(View.OnClickListener listener) {
        View view = mItemView.findViewById(R.id.title_layout);
        if (view != null) {
            view.setOnClickListener(listener);
        } else {
            MvLog.debug(TAG, "card title layout view is null");
        }
    }

    /**
     * Checks whether the card is invalid, if conversation card or its property is null.
     *
     * @param entry view entry, not null.
     * @return true if this card is invalid; otherwise false.
     */
    protected boolean checkCardInvalid(ViewEntry entry) {
        if (entry == null) {
            return true;
        }

        UiConversationCard card = entry.getCard();
        if (card == null || card.getTemplateAttrs() == null || card.getTemplateData() == null) {
            MvLog.debug(TAG, "card property is null");
            return true;
        }

        return false;
    }
}
