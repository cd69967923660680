/*
 * Binds skill suggestion cards into a RecyclerView grid. The hosting view supplies the list
 * through setData and a card width. Each holder is sized from that width when it is created, and
 * its text sizes and paddings come from a size class that CardSizeUtil derives from the width. On
 * bind, each card gets its title and text and then a background. If a PNG named after the item's
 * title exists under the app's files/pictures folder, it is decoded on the thread pool and applied
 * on the UI thread; otherwise a drawable resolved from the item's image path is used. Clicks go to
 * the registered OnItemClickListener with the item's prompt, type and title.
 */
package com.hihonor.magicvoice.voiceui.fullscreen.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.util.IaUtils;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.fullscreen.utils.ResUtil;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

public class SkillSuggestionAdapter extends RecyclerView.Adapter<SkillSuggestionAdapter.MyViewHolder> {
    private static final String SKILL_VERSION = "skill_version";

    private static String TAG = "SkillSuggestionAdapter";

    private List<ListSkillItem> mList;

    private Context context;

    private int cardSize = -1;

    private int cardWidth = 0;

    public OnItemClickListener listener;

    /**
     * The width given here is passed to every holder built later. A width set later through
     * setCardWidth only reaches holders created after that call, so the hosting view re-sets the
     * adapter after changing it.
     */
    public SkillSuggestionAdapter(Context context, int cardWidth) {
        this.context = context;
        this.cardWidth = cardWidth;
    }

    /**
     * Stores the list reference as is, without notifying, so callers call notifyDataSetChanged
     * afterwards. A null list makes getItemCount report zero and binding a no-op.
     */
    public void setData(List<ListSkillItem> list) {
        this.mList = list;
    }

    public int getCardWidth() {
        return cardWidth;
    }

    public void setCardWidth(int cardWidth) {
        this.cardWidth = cardWidth;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching gives the root view layout params, which
        // the holder constructor needs because it writes its width and height into them.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.skill_suggestion_item, parent, false);
        return new MyViewHolder(view, this.cardWidth);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int positon) {
        // Guards against binding before any data is set.
        if (mList == null) {
            return;
        }
        ListSkillItem item = mList.get(positon);

        setCardContent(holder, item);

        // A fresh listener is set on every bind because holders are reused for other positions. At
        // click time it reads the list again at the bound position and calls listener directly, so
        // setItemClickListener has to be called before the first click.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(mList.get(positon).getPrompt(), mList.get(positon).getType(), mList.get(positon).getTitle(), item);
            }
        });
    }

    private void setCardContent(MyViewHolder holder, ListSkillItem item) {
        holder.title.setText(item.getTitle());
        holder.tv.setText(item.getTv());
        // 已下载到本地的图片优先作为背景，否则使用图片资源

        ConstraintLayout layout = holder.itemView.findViewById(R.id.skill_item);
        // The item is stored as a tag so that the asynchronous decode below can check, when it
        // finishes, that this possibly recycled card still shows the same item before it sets the
        // background.
        layout.setTag(R.id.skill_item, item);
        try {
            String basePath = IAssistantConfig.getInstance().getAppContext().getFilesDir().getCanonicalPath() + "/pictures";
            // The cached file is keyed only by title, for example a title of Weather maps to
            // <filesDir>/pictures/Weather.png.
            String filenamePath = basePath + "/" + item.getTitle() + ".png";
            File file = new File(filenamePath);
            if (file.exists()) {
                // Decoding runs off the UI thread. The result is posted back through the layout,
                // because views may only be touched on the UI thread.
                PlatformAppMgr.Tools.THREAD_POOL.execute(() -> {
                    try (FileInputStream fis = new FileInputStream(file)) {
                        Bitmap bitmap = BitmapFactory.decodeStream(fis);
                        Drawable bitmapDrawable = new BitmapDrawable(this.context.getResources(), bitmap);
                        layout.post(() -> {
                            // The identity comparison drops the bitmap if the card was rebound to
                            // another item while decoding ran.
                            if (layout.getTag(R.id.skill_item) == item) {
                                layout.setBackground(bitmapDrawable);
                            }
                        });
                    } catch (Exception e) {
                        MvLog.warn(TAG, "setCardContent error", e);
                    }
                }, "setCardContent");
            } else {
                // When there is no cached file, it falls back to the resource named by the item's
                // image path, synchronously.
                setContentBackground(item, layout);
            }
        } catch (Exception e) {
            // getCanonicalPath can throw an IOException; the card then keeps its text but gets no
            // new background.
            MvLog.warn(TAG, "setCardContent error", e);
        }
    }

    /**
     * Does nothing when the image path is empty or the drawable can't be resolved, so the layout
     * keeps whatever background it already had, including one from an earlier item on a recycled
     * card.
     */
    private void setContentBackground(ListSkillItem item, ConstraintLayout layout) {
        if (this.context != null && layout != null && item != null && !TextUtils.isEmpty(item.getImagePath())) {
            Drawable drawable = ResUtil.getDrawable(item.getImagePath());
            if (drawable != null) {
                layout.setBackground(drawable);
            }
        }
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the clicked item's prompt, type and title as separate arguments, together with the
     * item itself.
     */
    public interface OnItemClickListener {
        void onItemClick(String prompt, String type, String title, ListSkillItem item);
    }

    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }

    /**
     * Caches the title and text views and applies every size-dependent dimension once, at
     * creation, from the card width it was built with.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {

        int cardWidth;

        int cardSize;

        TextView title;

        TextView tv;

        public MyViewHolder(View itemView, int cardWidth) {
            super(itemView);
            this.cardWidth = cardWidth;
            // The size class picks the dimensions in the helpers below: class 1 gets the larger
            // text and class 3 the tighter padding and margin.
            this.cardSize = CardSizeUtil.getCardSize(cardWidth);
            title = itemView.findViewById(R.id.skill_title);
            tv = itemView.findViewById(R.id.skill_name);

            View skillItem = itemView.findViewById(R.id.skill_item);
            int textPadding = (int) getTextPadding(itemView.getContext());
            // Padding goes on the left, right and bottom only; the top stays 0.
            skillItem.setPadding(textPadding,0, textPadding, textPadding);

            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTitleTextSize(itemView.getContext()));
            title.setPadding(0,0,0, getTextMarginBottom(itemView.getContext()));

            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContentTextSize(itemView.getContext()));


            // The params come from inflating against the parent and are changed in place before
            // the view is attached, so these sizes take effect at its first layout.
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            layoutParams.width = cardWidth;
            layoutParams.height = CardSizeUtil.getCardHeight(cardWidth);
        }

        /**
         * Size class 1 uses body1 and every other class uses body2.
         */
        private float getTitleTextSize(Context context) {
            if (cardSize == 1) {
                return context.getResources().getDimension(R.dimen.magic_text_size_body1);
            } else {
                return context.getResources().getDimension(R.dimen.magic_text_size_body2);
            }
        }

        /**
         * Size class 3 gets 10dp of padding and every other class gets 12dp.
         */
        private float getTextPadding(Context context) {
            if (cardSize == 3) {
                return  context.getResources().getDimension(R.dimen.cs_10_dp);
            } else {
                return context.getResources().getDimension(R.dimen.cs_12_dp);
            }
        }

        /**
         * Size class 1 uses caption1 for the content text and every other class uses the master
         * caption size.
         */
        private float getContentTextSize(Context context) {
            if (cardSize == 1) {
                return context.getResources().getDimension(R.dimen.magic_text_size_caption1);
            } else {
                return context.getResources().getDimension(R.dimen.magic_master_caption_1);
            }
        }

        /**
         * The gap under the title is 1dp converted to pixels for size class 3 and the 2dp
         * dimension for the others.
         */
        private int getTextMarginBottom(Context context) {
            if (cardSize == 3) {
                return IaUtils.dp2px(context, 1);
            } else {
                return (int) context.getResources().getDimension(R.dimen.cs_2_dp);
            }
        }
    }
}
