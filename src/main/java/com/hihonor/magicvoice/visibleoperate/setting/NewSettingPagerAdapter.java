/*
 * Supplies the pages of a pager, one per PageData page count. instantiateItem inflates a page;
 * initView starts a looping Lottie animation from the page's asset path, fills title and
 * description from resource-id arrays and sizes the animation for the screen shape; destroyItem
 * stops and detaches the page. Every animation view created is also recorded by position in
 * animationViewMap, which stopAnim and startAnim walk to reset or restart all of them at once.
 * destroyItem leaves map entries in place, so those bulk calls also reach views of pages already
 * removed.
 */
package com.hihonor.magicvoice.visibleoperate.setting;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.airbnb.lottie.LottieAnimationView;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.fwk.android.os.FoldScreenManagerFwk;
import com.hihonor.magicvoice.ui.util.ScreenUtils;
import com.hihonor.magicvoice.ui.widget.HnPagerAdapter;
import com.hihonor.magicvoice.ui.widget.HnTextView;
import com.hihonor.magicvoice.ui.widget.HnViewPager;
import com.hihonor.visibleoperate.R;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * ViewPager适配器
 */
public class NewSettingPagerAdapter extends HnPagerAdapter {
    private static final String TAG = "SettingPagerAdapter";

    /**
     * Sentinel compared with the ScreenUtils size results before any sizing is done.
     */
    private static final int INVALID_SIZE = Integer.MIN_VALUE;

    private static final int ONE_THIRD_SIZE_RATIO = 3;

    private static final int ONE_FOURTH_SIZE_RATIO = 4;

    private Context context;

    private PageData pageData;

    /**
     * Keyed by page position; re-creating a page overwrites its entry with the new view.
     */
    private Map<Integer, LottieAnimationView> animationViewMap;

    /**
     * tips and descriptions hold string resource ids indexed by page position; either may be null
     * or shorter than the page count.
     */
    private int[] tips;

    private int[] descriptions;

    private boolean isMultiModal = false;

    public NewSettingPagerAdapter(Context context, PageData pageData, int[] tips, int[] descriptions) {
        this.context = context;
        this.pageData = pageData;
        animationViewMap = new HashMap<>();
        this.tips = tips;
        this.descriptions = descriptions;
    }

    @Override
    public int getCount() {
        return pageData.pageCount;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        MvLog.debug(TAG, "instantiateItem");

        // If no LayoutInflater is available, a bare Object is returned and nothing is added to the
        // container.
        Object systemService = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (!(systemService instanceof LayoutInflater)) {
            MvLog.error(TAG, "get inflater error");
            return new Object();
        }
        LayoutInflater inflater = (LayoutInflater) systemService;
        // Inflated without a parent; the page is attached by addView below, after initView has
        // configured it.
        View item = inflater.inflate(R.layout.setting_viewpager_item, null);
        initView(item, position);
        container.addView(item);
        return item;
    }

    private void initView(View view, int position) {
        LottieAnimationView lottieAnimationView = view.findViewById(R.id.setting_lottie_view);
        if (animationViewMap != null) {
            animationViewMap.put(position, lottieAnimationView);
        }
        // Sizing only runs for an Activity context. Unfolded foldables and tablets always get the
        // one-third sizing; other phones get it only in portrait, so a landscape phone keeps the
        // layout's own size.
        if (context instanceof Activity) {
            if (FoldScreenManagerFwk.isFoldableNotFlipAndFull()) {
                adjustOneThirdScreenHeight(lottieAnimationView);
            } else {
                if (!ScreenUtils.isLandscape(context) || ScreenUtils.isTablet()) {
                    adjustOneThirdScreenHeight(lottieAnimationView);
                }
            }
        } else {
            MvLog.debug(TAG, "context ! instanceof activity");
        }

        // The guard keeps position inside the page count; animationPath must hold at least
        // pageCount entries or this index fails. A repeat count of -1 loops forever.
        if (position < pageData.pageCount) {
            lottieAnimationView.setAnimation(pageData.animationPath[position]);
            lottieAnimationView.setRepeatCount(-1);
            lottieAnimationView.playAnimation();
        }

        HnTextView title = view.findViewById(R.id.title);
        HnTextView des = view.findViewById(R.id.des);
        // Text is set only when an id exists for the position; otherwise the layout's default text
        // stays.
        if (tips != null && position < tips.length) {
            title.setText(tips[position]);
        }
        if (descriptions != null && position < descriptions.length) {
            des.setText(descriptions[position]);
        }
        // Unfolded foldables keep the inflated visibility. Otherwise a landscape phone hides both
        // texts, a landscape tablet shows them, and portrait leaves them as inflated.
        if (FoldScreenManagerFwk.isFoldableNotFlipAndFull()) {
            return;
        }
        if (ScreenUtils.isLandscape(context)) {
            if (!ScreenUtils.isTablet()) {
                title.setVisibility(View.GONE);
                des.setVisibility(View.GONE);
            } else {
                title.setVisibility(View.VISIBLE);
                des.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        LottieAnimationView animationView = view.findViewById(R.id.setting_lottie_view);
        // Only a running animation is cancelled, and its progress is not rewound here, unlike in
        // stopAnim.
        if (animationView.isAnimating()) {
            animationView.cancelAnimation();
        }
        // The page view is detached only when the container is an HnViewPager.
        if (container instanceof HnViewPager && object instanceof View) {
            container.removeView((View) object);
        }
        MvLog.debug(TAG, "destroy:" + position);
    }

    /**
     * Makes the view square, with a side of one third of the screen height capped at the screen
     * width. For a 1080x2400 screen, 2400 / 3 = 800 is not above 1080, giving 800x800; for
     * 1000x3600, 1200 exceeds 1000, giving 1000x1000.
     */
    private void adjustOneThirdScreenHeight(View view) {
        int windowWidth = ScreenUtils.getScreenWidth(context);
        int screenHeight = ScreenUtils.getScreenHeight(context);

        if (windowWidth == INVALID_SIZE || screenHeight == INVALID_SIZE) {
            MvLog.warn(TAG, "oneThirdScreenHeight, invalid size!");
            return;
        }
        int oneThirdScreenHeight = screenHeight / ONE_THIRD_SIZE_RATIO;

        if (view == null) {
            MvLog.warn(TAG, "oneThirdScreenHeight, imageView is null!");
            return;
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Views without layout params are left at their current size.
        if (layoutParams != null) {
            if (oneThirdScreenHeight > windowWidth) {
                layoutParams.width = windowWidth;
                layoutParams.height = windowWidth;
            } else {
                layoutParams.width = oneThirdScreenHeight;
                layoutParams.height = oneThirdScreenHeight;
            }
            MvLog.debug(TAG, "windowWidth:" + windowWidth + " oneThirdScreenHeight:" + oneThirdScreenHeight);
            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * Cancels every recorded animation and rewinds it to its first frame with setProgress(0).
     */
    public void stopAnim() {
        MvLog.debug(TAG, "release");
        if (animationViewMap == null) {
            return;
        }
        Collection<LottieAnimationView> collection = animationViewMap.values();
        for (LottieAnimationView lottieAnimationView : collection) {
            if (lottieAnimationView != null) {
                lottieAnimationView.cancelAnimation();
                lottieAnimationView.setProgress(0);
            }
        }
    }

    public void startAnim() {
        // Stopping first rewinds each animation, so all recorded pages restart from frame 0
        // instead of resuming from their current frames.
        stopAnim();
        if (animationViewMap == null) {
            return;
        }
        Collection<LottieAnimationView> collection = animationViewMap.values();
        for (LottieAnimationView lottieAnimationView : collection) {
            if (lottieAnimationView != null) {
                lottieAnimationView.setRepeatCount(-1);
                lottieAnimationView.playAnimation();
            }
        }
    }

    /**
     * ViewPager数据
     */
    public static class PageData {
        /**
         * 分页数
         */
        private int pageCount;

        /**
         * 每页图片路径
         */
        private String[] animationPath;

        /**
         * pageCount drives getCount and bounds the animationPath index in initView.
         */
        public int getPageCount() {
            return pageCount;
        }

        public void setPageCount(int pageCount) {
            this.pageCount = pageCount;
        }

        public String[] getAnimationPath() {
            return animationPath;
        }

        public void setAnimationPath(String[] animationPath) {
            this.animationPath = animationPath;
        }
    }
}
