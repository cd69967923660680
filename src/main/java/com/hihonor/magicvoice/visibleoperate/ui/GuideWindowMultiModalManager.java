/*
 * Shows a one-page guide card near the bottom of the screen in a blurred, non-focusable floating
 * window, with a pager that plays an animation. The window is removed when the user taps the
 * confirm text. init does everything in order: it stores the app context, which the layout-params
 * builder reads, then inflates and adds the window and wires the tap. It then applies the same
 * blur as the directive card through the shared DirectiveWindowManager and fills the pager. One
 * shared instance is used.
 */
package com.hihonor.magicvoice.visibleoperate.ui;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.ui.widget.HnViewPager;
import com.hihonor.magicvoice.visibleoperate.setting.PagerItemBean;
import com.hihonor.magicvoice.visibleoperate.setting.SettingPagerAdapter;
import com.hihonor.magicvoice.visibleoperate.utils.DisplayUtils;
import com.hihonor.visibleoperate.R;

import java.util.ArrayList;
import java.util.List;

public class GuideWindowMultiModalManager {
    /**
     * init
     */
    public void init() {
        context = IAssistantConfig.getInstance().getAppContext();
        layoutInflater = LayoutInflater.from(context);
        floatWindowView = layoutInflater.inflate(R.layout.float_window_multi_modal_guide, null);
        // The view is added only if the service is a WindowManager. Otherwise windowManager stays
        // null and deInit does nothing, while the lookups below still run on the detached view.
        if (context.getSystemService(Context.WINDOW_SERVICE) instanceof WindowManager) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            windowManager.addView(floatWindowView, getWindowManagerLayoutParams());
        }
        hnViewPager = floatWindowView.findViewById(R.id.view_pager);
        knowTextView = floatWindowView.findViewById(R.id.tv_text1);
        // A tap removes the window, and init must run again to show the guide.
        knowTextView.setOnClickListener(v -> deInit());
        //float window blur
        DirectiveWindowManager.getInstance().blurView(floatWindowView);
        initViewPager();
    }

    /**
     * UI deInit
     */
    public void deInit() {
        // Nulling floatWindowView makes a second call, such as a repeated tap, do nothing;
        // windowManager is kept for the next init.
        if (windowManager != null && floatWindowView != null) {
            windowManager.removeView(floatWindowView);
            floatWindowView = null;
        }
    }

    public static GuideWindowMultiModalManager getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static final GuideWindowMultiModalManager INSTANCE =
                new GuideWindowMultiModalManager();
    }

    private WindowManager.LayoutParams getWindowManagerLayoutParams() {
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.flags =
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        layoutParams.format = PixelFormat.RGBA_8888;
        int type = 2038;
        layoutParams.type = type;
        // CENTER adds vertical centring, but when it is ORed with BOTTOM the vertical bits equal
        // BOTTOM. The window is therefore centred horizontally at the bottom edge, and y lifts it
        // up from there.
        layoutParams.gravity = Gravity.CENTER | Gravity.BOTTOM;
        layoutParams.y = (int) context.getResources()
                .getDimension(R.dimen.magic_dimens_default_bottom_fixed);
        // Width is the screen width minus one padding value, and centring splits that padding
        // between the sides; for example 1080 px minus 48 px gives 1032 px, with 24 px on each
        // side.
        int screenWidth = DisplayUtils.getDeviceWidth(context);
        int padding = (int) context.getResources().getDimension(R.dimen.magic_dimens_card_start);
        layoutParams.width = screenWidth - padding;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        //floatWindow用于虚化
        DirectiveWindowManager.getInstance().floatWindow(layoutParams);
        return layoutParams;
    }

    private LayoutInflater layoutInflater;

    private WindowManager windowManager;

    private TextView knowTextView;

    private Context context;

    private HnViewPager hnViewPager;

    private View floatWindowView;

    private SettingPagerAdapter pagerAdapter;

    /**
     * Builds a list of exactly one page, naming an animation asset and its caption. It hands the
     * list to the adapter and starts the animation only after the adapter is attached to the
     * pager.
     */
    private void initViewPager() {
        List<PagerItemBean> dataList = new ArrayList<PagerItemBean>();
        dataList.add(new PagerItemBean("voice_control_video.json",
                context.getString(R.string.voice_control_video), ""));
        pagerAdapter = new SettingPagerAdapter(context, dataList, true);
        hnViewPager.setAdapter(pagerAdapter);
        pagerAdapter.startAnim();
    }
}
