/*
 * Hosts a grid of skill suggestion cards for one category. On construction it inflates its layout
 * and computes a card width from the available float width and a two- or three-column span count.
 * It then wires a SkillSuggestionAdapter and a GridLayoutManager into the recycler view.
 * refreshViewType pulls the skill arrays from SkillDataManager, picks the item list matching the
 * view type and pushes it to the adapter. For the dialog-pieces type the list arrives later
 * through a MediaCreationHelper callback that reorders the items by topic. On configuration
 * changes, the span count, the card width and the bottom padding for the navigation bar are
 * recomputed.
 */
package com.hihonor.magicvoice.voiceui.fullscreen.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.fwk.android.os.FoldScreenManagerFwk;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.util.IaUtils;
import com.hihonor.magicvoice.ui.util.ScreenUtils;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.common.util.ActivityUtil;
import com.hihonor.magicvoice.voiceui.common.util.ScreenSizeUtil;
import com.hihonor.magicvoice.voiceui.floatview.TopicInfo;
import com.hihonor.magicvoice.voiceui.mainui.floatmic.IViewStateOutFunc;
import com.hihonor.magicvoice.voiceui.mainui.view.template.media.MediaCreationHelper;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class SkillSuggestionView extends LinearLayout implements IViewStateOutFunc {

    /**
     * Local Log Tag.
     */
    private static final String TAG = "SkillSuggestionView";

    /**
     * Fold two column spancount value.
     */
    private final int SPAN_COUNT_2 = 2;

    /**
     * Fold three column spancount value.
     */
    private final int SPAN_COUNT_3 = 3;

    /**
     * This container's bottom padding is set to the navigation bar height or to zero by
     * setRootViewPadding.
     */
    private LinearLayout rootLayout;

    private SkillSuggestionAdapter adapter;

    private HwRecyclerView recyclerView;

    /**
     * Holds the last list returned by initContent. It is left unchanged when loading fails or no
     * skill array is available, so a failed refresh shows the previous items, or nothing while it
     * is still null.
     */
    private List<ListSkillItem> list;

    private GridLayoutManager layoutManager;

    /**
     * 屏幕方向参数.
     */
    private int orientation = -1;

    public SkillSuggestionView(Context context) {
        super(context);
        initView(context);
    }

    public SkillSuggestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SkillSuggestionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * rootLayout is looked up before setRootViewPadding runs, because that method returns early
     * when the layout is null. The adapter is created with its card width before any layout
     * happens.
     */
    private void initView(Context context) {
        MvLog.info(TAG, "Init SkillSuggestionView");
        inflate(context, R.layout.skill_suggestion, this);
        recyclerView = findViewById(R.id.hn_recyclerview);
        rootLayout = findViewById(R.id.empty_layout);
        // The card width depends on both the float width and the span count. It is computed with
        // the same span count that the layout manager gets below, so the cards fill the columns.
        int cardWidth = CardSizeUtil.getCardWidth(context, getFloatWidth(), getColumnSpanCount(getContext()));
        adapter = new SkillSuggestionAdapter(getContext(), cardWidth);
        //设置适配器
        recyclerView.setAdapter(adapter);
        setRootViewPadding(context);
        int spanCount = getColumnSpanCount(context);
        // 创建布局管理器
        layoutManager = new GridLayoutManager(context, spanCount);
        // 设置布局管理器
        recyclerView.setLayoutManager(layoutManager);
        // The orientation is recorded so that reSizeLayout can tell whether the bottom padding
        // needs recomputing.
        orientation = IaUtils.isLandscape() ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * refeshView.
     *
     * @param viewType 视图类型
     */
    public void refreshViewType(String viewType, SkillSuggestionAdapter.OnItemClickListener listener) {
        // The listener is set on the adapter before the refresh, so rebound cards use the listener
        // that came with this view type.
        List<ListSkillItem> list = initContent(getContext(), viewType);
        this.setOnItemClickListener(listener);
        adapter.setData(list);
        adapter.notifyDataSetChanged();
    }

    private void resolveData(List<ListSkillItem> items) {
        List<ListSkillItem> data = new ArrayList<>();
        List<ListSkillItem> downloadImageList = new ArrayList<>();
        try {
            String basePath = IAssistantConfig.getInstance().getAppContext().getFilesDir().getCanonicalPath() + "/pictures";
            for (ListSkillItem item : items) {
                if (item.getImagePath().startsWith("http")) {
                    String filenamePath = basePath + "/" + item.getTitle() + ".png";
                    File file = new File(filenamePath);
                    if (!file.exists()) {
                        downloadImageList.add(item);
                    } else {
                        data.add(item);
                    }
                } else {
                    data.add(item);
                }
            }
            adapter.setData(data);
            adapter.notifyDataSetChanged();
            for (ListSkillItem saveItem : downloadImageList) {
                saveImage(saveItem.getImagePath(), saveItem.getTitle());
            }
        } catch (IOException e) {
            MvLog.error(TAG, "Resolve data fail");
        }
    }

    private void saveImage(String url, String filename) {
        PlatformAppMgr.Tools.THREAD_POOL.execute(new Runnable() {
            @Override
            public void run() {
                MvLog.debug(TAG, "Save Image");
                Bitmap b = null;
                try {
                    b = Glide.with(IAssistantConfig.getInstance().getAppContext())
                            .asBitmap()
                            .load(url)
                            .into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                            .get();
                } catch (ExecutionException | InterruptedException e) {
                    MvLog.error(TAG, "Bitmap download fail");
                }
                if (b == null) {
                    return;
                }
                FileOutputStream out = null;
                try {
                    String basePath = IAssistantConfig.getInstance().getAppContext().getFilesDir().getCanonicalPath() + "/pictures";
                    File dir = new File(basePath);
                    if (!dir.exists()) {
                        dir.mkdir();
                    }
                    String filenamePath = basePath + "/" + filename + ".png";
                    out = new FileOutputStream(filenamePath);
                    b.compress(Bitmap.CompressFormat.PNG, 100, out);
                } catch (IOException e) {
                    MvLog.error(TAG, "Save image fail");
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            MvLog.error(TAG, "FileOutputStream close fail");
                        }
                    }
                }
            }
        }, "SaveImage");
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // The grid is resized before the superclass handles the change, and the padding is set
        // again afterwards using the new configuration.
        reSizeLayout();
        super.onConfigurationChanged(newConfig);
        setRootViewPadding(getContext());
        // Storing the new orientation keeps a later reSizeLayout from padding again for the same
        // change.
        orientation = newConfig.orientation;
    }

    /**
     * Public, so it can also be called outside a configuration change, for example after the
     * window width changes.
     */
    public void reSizeLayout() {
        if (recyclerView != null && adapter != null && layoutManager != null) {
            int spanCount = getColumnSpanCount(getContext());
            int nCardWidth = CardSizeUtil.getCardWidth(getContext(), getFloatWidth(), getColumnSpanCount(getContext()));
            MvLog.info(TAG, "reSizeLayout spanCount = %s cardSize = %s", spanCount, nCardWidth);
            // Rebuilds only when the span count or card width actually changed, which avoids a
            // needless relayout.
            if (layoutManager.getSpanCount() != spanCount || adapter.getCardWidth() != nCardWidth) {
                adapter.setCardWidth(nCardWidth);
                layoutManager.setSpanCount(spanCount);
                // Re-setting the layout manager and adapter makes the recycler view lay out its
                // items again, and holders created from then on use the new width.
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(adapter);
            }
        }
        // Orientation is read from the current state and not from a Configuration, so this also
        // works when the method is called directly.
        int newOrientation = IaUtils.isLandscape() ? Configuration.ORIENTATION_LANDSCAPE
                : Configuration.ORIENTATION_PORTRAIT;
        if (orientation != newOrientation) {
            setRootViewPadding(getContext());
            orientation = newOrientation;
        }
    }

    /**
     * With a navigation bar present and the phone not in landscape, the bottom padding equals the
     * bar's height so that the last row isn't hidden under it; otherwise the padding is cleared.
     */
    private void setRootViewPadding(Context context) {
        MvLog.debug(TAG, "setRootViewPadding");
        if (context == null || rootLayout == null) {
            MvLog.info(TAG, "context or rootView is null");
            return;
        }
        if (ActivityUtil.isNavigationBarExist(context) && !IaUtils.isPhoneLandscape()) {
            int height = ScreenUtils.getNavigationBarHeight(context);
            rootLayout.setPadding(0, 0, 0, height);
        } else {
            rootLayout.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * Any exception while loading, including a null skill type in setSkillContent, is logged and
     * leaves the field list as it was.
     */
    private List<ListSkillItem> initContent(Context context, String viewType) {
        MvLog.info(TAG, "Start init skill content");
        try {
            SkillJson[] skillItems = SkillDataManager.getInstance().prepareSkillArray();
            if (skillItems != null) {
                list = setSkillContent(skillItems, viewType);
            }
        } catch (Exception e) {
            MvLog.error(TAG, "Init item content fail");
        }
        return list;
    }

    /**
     * Returns the items of the first entry whose skill type equals viewType; defRecommend instead
     * uses the manager's suggestion list. An unknown type, or no matching entry, gives an empty
     * list.
     */
    private List<ListSkillItem> setSkillContent(SkillJson[] skillItems, String viewType) {
        MvLog.debug(TAG, "Init skill item content");
        if ("defRecommend".equals(viewType)) {
            return SkillDataManager.getInstance().loadSuggestionItem();
        } else if ("TEXT_CREATION".equals(viewType)) {
            for (int i = 0; i < skillItems.length; i++) {
                // A null skill type throws here; initContent catches the exception.
                if (skillItems[i].getSkillType().equals("TEXT_CREATION")) {
                    return skillItems[i].getSkillItems();
                }
            }
        } else if ("QA".equals(viewType)) {
            for (int i = 0; i < skillItems.length; i++) {
                if (skillItems[i].getSkillType().equals("QA")) {
                    return skillItems[i].getSkillItems();
                }
            }
        } else if ("Normal".equals(viewType)) {
            for (int i = 0; i < skillItems.length; i++) {
                if (skillItems[i].getSkillType().equals("Normal")) {
                    return skillItems[i].getSkillItems();
                }
            }
        } else if ("DIAGLOG_INTO_PIECES".equals(viewType)) {
            // This branch does not return from the loop, so every entry of this type registers a
            // callback and requests topics, and the method then falls through to the empty list.
            for (int i = 0; i < skillItems.length; i++) {
                if (skillItems[i].getSkillType().equals("DIAGLOG_INTO_PIECES")) {
                    // Topics are collected in item order and sent to MediaCreationHelper to fetch
                    // the current topic information.
                    ArrayList<String> topics = new ArrayList<>();
                    for (ListSkillItem item : skillItems[i].getSkillItems()) {
                        topics.add(item.getTopic());
                    }
                    MediaCreationHelper mediaCreationHelper = MediaCreationHelper.getInstance();
                    final List<ListSkillItem> items = skillItems[i].getSkillItems();
                    mediaCreationHelper.setTopicsCallback((newsItems) -> {
                        MvLog.info(TAG, "setTopicsCallback");
                        // When topic info comes back, items are reordered to match it; when the
                        // result is empty, the configured order is kept.
                        if (newsItems.size() > 0) {
                            ArrayList<ListSkillItem> newItems = sortByTopicInfo(newsItems, items);
                            adapter.setData(newItems);
                        } else {
                            adapter.setData(items);
                        }
                        adapter.notifyDataSetChanged();
                    });
                    mediaCreationHelper.getNewTopics(topics);
                }
            }
        }
        // For the dialog-pieces type, this empty list is shown first and is replaced when the
        // topics callback fires.
        return new ArrayList<>();
    }

    public void setOnItemClickListener(SkillSuggestionAdapter.OnItemClickListener listener) {
        if (adapter != null) {
            adapter.setItemClickListener(listener);
        }
    }

    /**
     * Orders the items by the order of the topic info. For example, topics [B, A] against items
     * with topics A, B and C give [item B, item A]. Items whose topic is absent are dropped, and a
     * topic name that repeats adds its items again.
     */
    private ArrayList<ListSkillItem> sortByTopicInfo(ArrayList<TopicInfo> newsItems, List<ListSkillItem> list) {
        ArrayList<ListSkillItem> sorted = new ArrayList<>();
        for (int i = 0; i < newsItems.size(); i++) {
            for (ListSkillItem item : list) {
                if (item.getTopic().equals(newsItems.get(i).getTopicName())) {
                    sorted.add(item);
                }
            }
        }
        return sorted;
    }

    /**
     * A four-column screen gets two grid columns, and any other column count gets three.
     */
    private int getColumnSpanCount(Context context) {
        if (ScreenSizeUtil.getScreenColumnCount(context) == 4) {
            return SPAN_COUNT_2;
        } else {
            return SPAN_COUNT_3;
        }
    }

    /**
     * getFloatWidth
     *
     * @return width
     */
    private int getFloatWidth() {
        // A flip device's main screen uses its own screen width, a four-column screen uses the
        // full screen width, and anything else uses the float column width.
        if (FoldScreenManagerFwk.isFlipMain()) {
            return ScreenUtils.getScreenWidthOfFlipDevice(getContext());
        } else if (ScreenSizeUtil.getScreenColumnCount(getContext()) == 4) {
            return ScreenUtils.getScreenWidth(getContext());
        } else {
            return ScreenSizeUtil.getFloatColumnWidth(getContext());
        }
    }

    @Override
    public void drawLayoutAgain() {
    }
}
