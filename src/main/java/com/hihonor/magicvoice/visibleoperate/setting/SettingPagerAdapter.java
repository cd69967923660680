/*
 * Shows one pager page per PagerItemBean, each with a title, a looping Lottie animation and a
 * description with a "learn more" link that opens the tips manual and reports the click. Each
 * page's animation view is stored in animationViewMap by position, so stopAnim and startAnim can
 * later reset or replay every page built so far. The animation view is sized as a square whose
 * side is a fraction of the screen height, capped at the screen width; isMultiModal picks the
 * fraction.
 */
package com.hihonor.magicvoice.visibleoperate.setting;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.ui.util.ScreenUtils;
import com.hihonor.magicvoice.ui.util.SpannableStringUtil;
import com.hihonor.magicvoice.ui.widget.HnPagerAdapter;
import com.hihonor.magicvoice.visibleoperate.report.VisibleOperateReportUtil;
import com.hihonor.visibleoperate.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设置页面的视图流适配器类
 */
public class SettingPagerAdapter extends HnPagerAdapter {
    private static final String TAG = "SettingPagerAdapter";
    private static final String FEATURE_ID = "SF-10104442_f127";
    private static final String ACTION_MANUAL = "com.hihonor.android.tips.ACTION_FEATURE_ID";
    private static final int TIPS_TYPE = 1002;
    /**
     * Sentinel checked against the ScreenUtils width and height results; if either equals it, the
     * animation view keeps its layout size.
     */
    private static final int INVALID_SIZE = Integer.MIN_VALUE;
    private static final int ONE_THIRD_SIZE_RATIO = 3;
    private static final int ONE_FOURTH_SIZE_RATIO = 4;
    private Context context;
    private List<PagerItemBean> dataList;
    /**
     * Filled by initView with the position as key, so a page built again for the same position
     * replaces the earlier view.
     */
    private Map<Integer, LottieAnimationView> animationViewMap;

    /**
     * When true the animation side is a third of the screen height; when false, a quarter.
     */
    private boolean isMultiModal = false;

    public SettingPagerAdapter(Context context, List<PagerItemBean> dataList) {
        this.context = context;
        this.dataList = dataList;
        animationViewMap = new HashMap<>();
    }

    public SettingPagerAdapter(Context context, List<PagerItemBean> dataList, boolean isMultiModal) {
        this.context = context;
        this.dataList = dataList;
        animationViewMap = new HashMap<>();
        this.isMultiModal = isMultiModal;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages rather than an exception.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key object, so an identity
        // comparison is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        MvLog.debug(TAG, "instantiateItem");
        Object service = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LayoutInflater inflater;
        if (service instanceof LayoutInflater) {
            inflater = (LayoutInflater) service;
        } else {
            MvLog.error(TAG, "get inflater error");
            // Without an inflater, nothing is added to the container and the returned plain Object
            // matches no view in isViewFromObject.
            return new Object();
        }
        // Inflated without a parent, so the view is attached by the addView call below and can be
        // returned as the page key.
        View view = inflater.inflate(R.layout.setting_viewpager_item, null);
        initView(view, position);
        container.addView(view);
        return view;
    }

    /**
     * 初始化布局控件
     *
     * @param view        父布局
     * @param position 控件位置
     */
    private void initView(View view, final int position) {
        TextView tvTitle = view.findViewById(R.id.title);
        tvTitle.setText(dataList.get(position).getTitle());
        LottieAnimationView lottieView = view.findViewById(R.id.setting_lottie_view);
        // Registered before the animation starts, so stopAnim and startAnim can reach this page
        // too.
        animationViewMap.put(position, lottieView);
        adjustOneThirdScreenHeight(lottieView);
        lottieView.setAnimation(dataList.get(position).getAnimationPath());
        lottieView.setRepeatCount(LottieDrawable.INFINITE);
        lottieView.playAnimation();

        TextView des = view.findViewById(R.id.des);
        SpannableString spannableString = new SpannableString(dataList.get(position).getDes());
        // Turns the "learn more" text inside the description into a clickable span; a tap opens
        // the manual and reports a click with argument 0.
        SpannableStringUtil.setLinkSpan(context, spannableString,
            context.getString(R.string.learn_more), v -> {
                jumpToManual();
                VisibleOperateReportUtil.reportSettingsPagesClick(0);
            });
        des.setText(spannableString);
        // Without LinkMovementMethod the TextView would not pass taps to the link span.
        des.setMovementMethod(LinkMovementMethod.getInstance());
        // In landscape only the animation stays visible.
        if (ScreenUtils.isLandscape(context)) {
            tvTitle.setVisibility(View.GONE);
            des.setVisibility(View.GONE);
        }
    }

    private void jumpToManual() {
        MvLog.debug(TAG, "jumpToManual");
        try {
            // The intent is bound to the tips package and carries the caller package, the feature
            // id and the type; a missing activity or a denied start is only logged.
            Intent intent = new Intent(ACTION_MANUAL);
            intent.setPackage("com.hihonor.tips");
            intent.putExtra("caller", context.getPackageName());
            intent.putExtra("featureId", FEATURE_ID);
            intent.putExtra("type", TIPS_TYPE);
            context.startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException e) {
            MvLog.error(TAG, "jumpToManual error", e);
        }
    }

    private void adjustOneThirdScreenHeight(View view) {
        int windowWidth = ScreenUtils.getScreenWidth(context);
        int screenHeight = ScreenUtils.getScreenHeight(context);

        if (INVALID_SIZE == windowWidth || INVALID_SIZE == screenHeight) {
            MvLog.warn(TAG, "oneThirdScreenHeight, invalid size!");
            return;
        }
        // 计算应该分配的肯定需要有的高度
        int oneThirdScreenHeight;
        // Example: a screen height of 2400 gives 800 when isMultiModal is true and 600 when it is
        // false.
        if (isMultiModal) {
            oneThirdScreenHeight = screenHeight / ONE_THIRD_SIZE_RATIO;
        } else {
            oneThirdScreenHeight = screenHeight / ONE_FOURTH_SIZE_RATIO;
        }
        // 设置这个肯定需要占用的高度
        if (view == null) {
            MvLog.warn(TAG, "oneThirdScreenHeight, imageView is null!");
            return;
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // A view without layout params keeps its size.
        if (layoutParams == null) {
            return;
        }
        // The side is the smaller of the height share and the screen width. For example, with
        // height 2400, width 700 and isMultiModal true, 800 exceeds 700, so the view becomes 700
        // by 700. With width 1080 it becomes 800 by 800.
        if (oneThirdScreenHeight > windowWidth) {
            // 取一个最大值，即当前屏幕的宽度
            layoutParams.width = windowWidth;
            layoutParams.height = windowWidth;
        } else {
            layoutParams.width = oneThirdScreenHeight;
            layoutParams.height = oneThirdScreenHeight;
        }
        MvLog.debug(TAG, "windowWidth:" + windowWidth + " oneThirdScreenHeight:" + oneThirdScreenHeight);
        view.setLayoutParams(layoutParams);
    }


    public void stopAnim() {
        MvLog.debug(TAG, "release");
        if (animationViewMap == null) {
            return;
        }
        for (LottieAnimationView animation : animationViewMap.values()) {
            if (animation != null) {
                // Cancelling and rewinding to progress 0 leaves every page on its first frame.
                animation.cancelAnimation();
                animation.setProgress(0);
            }
        }
    }

    public void startAnim() {
        // Rewinding first makes every stored page replay from the start together instead of from
        // wherever it stopped.
        stopAnim();
        if (animationViewMap == null) {
            return;
        }
        for (LottieAnimationView animation : animationViewMap.values()) {
            if (animation != null) {
                // The repeat count is set again so each replay loops without end.
                animation.setRepeatCount(LottieDrawable.INFINITE);
                animation.playAnimation();
            }
        }
    }
}
