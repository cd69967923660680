/*
 * Shows the current choice in a text view and, on show(), opens a drop-down popup that lists
 * dataList. Tapping a row writes that row back to the text, calls the registered
 * OnItemSelectedListener, notifies the panel layout and closes the popup. The list comes from
 * setItemsData. setPanelLayout and setOnItemClickListener must have been called before any row is
 * tapped, because the row click uses both without null checks. Each show() builds a new popup and
 * adapter from the list held at that moment.
 */
package com.hihonor.magicvoice.caption.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.android.widget.HwPopupWindow;
import com.hihonor.magicvoice.caption.R;
import com.hihonor.magicvoice.caption.ui.floatpanel.overlay.FloatWindowState;
import com.hihonor.magicvoice.caption.ui.floatpanel.view.CaptionPanelLayout;
import com.hihonor.magicvoice.caption.utils.CaptionSettingUtil;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.common.util.DimenUtils;
import com.hihonor.magicvoice.voiceui.common.util.ScreenSizeUtil;

import java.util.ArrayList;

/**
 * 自定义spinner, caption view with the list of options.
 */
public class CaptionSpinner extends LinearLayout {
    private final static String TAG = "CaptionSpinner";

    /**
     * Application context from IAssistantConfig, not the constructor's context; used only for the
     * popup background drawable and dp conversion, while views are inflated from getContext().
     */
    private Context mContext;
    private TextView editText;
    private ImageView imageView;
    /**
     * Same list object handed to setItemsData, not a copy; it is empty until then, so a show()
     * before setItemsData opens an empty popup.
     */
    private ArrayList<String> dataList = new ArrayList<>();
    private View mView;
    /**
     * Holds the popup currently shown, or null after closePopWindow.
     */
    private HwPopupWindow popupWindow = null;
    private CaptionPanelLayout mPanelLayout;

    public void setPanelLayout(CaptionPanelLayout panelLayout) {
        mPanelLayout = panelLayout;
    }

    public CaptionSpinner(Context context) {
        this(context, null);
    }

    public CaptionSpinner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CaptionSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = IAssistantConfig.getInstance().getAppContext();
        initView();
    }

    /**
     * 初始化view.
     */
    public void initView() {
        LayoutInflater mInflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the returned view is this spinner and both children are looked
        // up inside it.
        View mView = mInflater.inflate(R.layout.caption_sp_select_view, this, true);
        this.editText = mView.findViewById(R.id.tv_spinner_text);
        this.imageView = mView.findViewById(R.id.btn);
    }
    
    private void showPopWindow() {
        if (getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) instanceof LayoutInflater) {
            View contentView = ((LayoutInflater) (getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)))
                    .inflate(R.layout.caption_sp_dropdown_list, null, false);
            if ((contentView.findViewById(R.id.caption_list_view) instanceof ListView)) {
                ListView listView = (ListView)contentView.findViewById(R.id.caption_list_view);
                listView.setAlpha(1);
                listView.setAdapter(new CaptionDropDownAdapter(getContext(), dataList));
                if (FloatWindowState.isPanel()) {
                    ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
                    // In panel mode the list height is the setting height minus the panel's
                    // content top minus 24dp; for example 1200 px minus 300 px minus 72 px (24dp
                    // at density 3) gives 828 px.
                    layoutParams.height = CaptionSettingUtil.getHeight() - mPanelLayout.getContentTopHeight() - DimenUtils.dp2px(mContext, 24);
                    listView.setLayoutParams(layoutParams);
                }
            }
            // With a background drawable set and outside touch enabled, a tap outside this
            // wrap-content popup dismisses it without making a selection.
            popupWindow = new HwPopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            popupWindow.setBackgroundDrawable(mContext.getDrawable(R.drawable.dialogue_spinner_drop_list));
            popupWindow.setOutsideTouchable(true);
            
            // Anchored under the spinner and shifted 8dp down.
            popupWindow.showAsDropDown(this, 0, ScreenSizeUtil.dpToPx(8, IAssistantConfig.getInstance().getAppContext()));
        }
    }

    private void closePopWindow() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            // Nulling the reference makes a second close call do nothing.
            popupWindow = null;
         }
    }

    /**
     * 设置spinner数据.
     */
    public void setItemsData(ArrayList<String> stringList) {
        this.dataList = stringList;
        // Displays the first entry, so the list needs at least one element; an empty list throws
        // IndexOutOfBoundsException.
        editText.setText(stringList.get(0).toString());
    }

    /**
     * 获取spinner数据.
     */
    public String getItemData() {
        // Returns the displayed text trimmed, that is, the last entry set or picked.
        return editText.getText().toString().trim();
    }

    /**
     * 设置spinner选中时点击数据.
     */
    public void setSelection(int i) {
        // The index must lie within dataList; only the text changes, and the selection listener is
        // not called.
        editText.setText(dataList.get(i));
    }

    private OnItemSelectedListener mSelectedListener;

    /**
     * Interface definition for a callback to be invoked when an item in this AdapterView has
     * been clicked.
     */
    public interface OnItemSelectedListener {

        /**
         * s是点击的文字 position是当前位置.
         */
        void onItemSelected(String s, int position);
    }

    /**
     * 设置spinner点击数据的监听.
     */
    public void setOnItemClickListener(OnItemSelectedListener listener) {
        this.mSelectedListener = listener;
    }

    /**
     * Adapter over the list taken at show time; getItemId returns the position, and each row's
     * click handler closes over that row's position and text.
     */
    class CaptionDropDownAdapter extends BaseAdapter {
        Context mContext;
        LayoutInflater inflater;
        ArrayList<String> mDataList;

        public CaptionDropDownAdapter(Context context, ArrayList<String> data) {
            mContext = context;
            mDataList = data;
            inflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            return mDataList.size();
        }

        @Override
        public Object getItem(int position) {
            return mDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemView itemView = null;
            // On first use a row is inflated and its views are cached in an ItemView tag; recycled
            // rows reuse that tag instead of searching again.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.caption_sp_dropdown_list_item, null);
                itemView = new ItemView();
                if (convertView.findViewById(R.id.tv_sp_list_item) instanceof TextView) {
                    itemView.tv = (TextView) convertView.findViewById(R.id.tv_sp_list_item);
                }
                if (convertView.findViewById(R.id.layout_container) instanceof LinearLayout) {
                    itemView.layout = (LinearLayout) convertView.findViewById(R.id.layout_container);
                }
                convertView.setTag(itemView);
            } else {
                if (convertView.getTag() instanceof ItemView) {
                    itemView = (ItemView) convertView.getTag();
                }
            }
            if (mDataList != null) {
                itemView.tv.setText(mDataList.get(position));
                String item = mDataList.get(position);
                // Set on every bind, replacing the handler left over from the row's previous
                // position.
                itemView.layout.setOnClickListener(vv -> {
                    editText.setText(item);
                    MvLog.info(TAG, "position change = " + position);
                    // Order: the text is updated first, then the listener runs, then the panel's
                    // speak cancel and bilingual tip, and the popup closes last; mSelectedListener
                    // and mPanelLayout must be non-null at this point.
                    mSelectedListener.onItemSelected(item, position);
                    mPanelLayout.onCancelUserSpeak();
                    mPanelLayout.showBilingualTips();
                    closePopWindow();
                });
            }
            return convertView;
        }
    }

    /**
     * 缓存显示ui.
     */
    private static class ItemView {
        TextView tv;
        LinearLayout layout;
    }

    /**
     * 点击spinner.
     */
    public void show() {
        MvLog.debug(TAG, "show");
        showPopWindow();
    }
}
