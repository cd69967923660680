/*
 * Adapts layouts and font scale to very large system font sizes, comparing Configuration.fontScale
 * with 1.75 and 2.0 through BigDecimal. Methods without a context argument read the scale and
 * dimensions from the app context held by IAssistantConfig. The others work on the Context or
 * Configuration they are given.
 */
package com.hihonor.magicvoice.voiceui.util;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import java.math.BigDecimal;

/**
 * 超级字号工具类
 */
public class SuperFontSizeUtil {

    /**
     * 设置view的参数，设置为超级字号的位置
     *
     * @param view 需要设置内容的布局
     */
    public static void setViewPadding(View view) {
        if (view != null) {
            // 超级字号设置上下间距8dp
            int marginPadding = IAssistantConfig.getInstance()
                    .getAppContext()
                    .getResources()
                    .getDimensionPixelOffset(R.dimen.setting_margin_8);
            // Only top and bottom padding change, to the 8dp resource, whatever the font scale;
            // left and right are kept.
            view.setPadding(view.getPaddingLeft(), marginPadding, view.getPaddingRight(), marginPadding);
        }
    }

    /**
     * 设置view的topMargin和bottomMargin设置为超级字号的位置
     *
     * @param view 需要设置内容的布局
     */
    public static void setViewMargin(View view) {
        // notBigFont is true at a scale of 1.75 or more, so margins change only for large fonts.
        // The layout params object is changed in place, and params that are not MarginLayoutParams
        // are left alone.
        if (notBigFont() && view != null) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            int margin = getMarginBySuperFont();
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) lp).topMargin = margin;
                ((ViewGroup.MarginLayoutParams) lp).bottomMargin = margin;
            }
        }
    }

    /**
     * 创建字体置为1.75倍的configuration Context
     *
     * @param context 需要调整字号的context
     * @param config 原来configuration配置
     * @return 重新设置了fontSize的context
     */
    public static Context createConfigurationContext(Context context, Configuration config) {
        if (context == null || config == null) {
            return context;
        }
        // Below 1.75 the context comes back unchanged; at or above it, a copy of config is set to
        // exactly 1.75, so a scale of 2.0 becomes 1.75 while 1.15 stays.
        BigDecimal standard = new BigDecimal(String.valueOf(1.75f));
        BigDecimal comparedFrom = BigDecimal.valueOf(config.fontScale);
        if (standard.compareTo(comparedFrom) > 0) {
            return context;
        }
        Configuration configuration = new Configuration(config);

        // 使用1.75倍的字体
        configuration.fontScale = 1.75f;
        return context.createConfigurationContext(configuration);
    }

    /**
     * 设置字号的上下文
     *
     * @param context 需要设置字体的context
     * @return 修改了大小设置的configuration
     */
    public static Context setBigFont(Context context) {
        if (context != null) {
            // Copies the current configuration and caps the scale at 2.0, so 3.2 becomes 2.0 and
            // 1.3 stays; a new context is returned in both cases.
            Configuration config = new Configuration(context.getResources().getConfiguration());
            // 字号不小于2.0时使用2.0
            if (BigDecimal.valueOf(config.fontScale).compareTo(new BigDecimal("2.0")) >= 0) {
                config.fontScale = 2.0f;
            }
            return context.createConfigurationContext(config);
        }
        return null;
    }

    /**
     * Applies the same cap of 2.0 as above, but changes the given Configuration in place.
     */
    public static void setBigFont(Configuration config) {
        if (config == null) {
            return;
        }
        // 字号不小于2.0时使用2.0
        if (BigDecimal.valueOf(config.fontScale).compareTo(new BigDecimal("2.0")) >= 0) {
            config.fontScale = 2.0f;
        }
    }

    /**
     * 设置HwTextView的自动文本信息
     *
     * @param tv 文本
     */
    public static void applyAutoTextInfo(TextView tv) {
        // Other TextView types are left untouched.
        if (tv instanceof HwTextView) {
            ((HwTextView) tv).setAutoTextInfo(2, 0, 0);
        }
    }

    /**
     * 获取文字大小适配的margin间距
     *
     * @return 间距值
     */
    public static int getMarginBySuperFont() {
        // Types 1, 2 and 3 map to the 16, 20 and 24 dp margin resources; type 0 gives no margin.
        int type = getMarginBySuperFontType();
        MvLog.info("SuperFontSizeUtil", "getMarginBySuperFontType = " + type);
        if (type == 1) {
            return IAssistantConfig.getInstance()
                    .getAppContext()
                    .getResources()
                    .getDimensionPixelOffset(R.dimen.setting_margin_16);
        } else if (type == 2) {
            return IAssistantConfig.getInstance()
                    .getAppContext()
                    .getResources()
                    .getDimensionPixelOffset(R.dimen.setting_margin_20);
        } else if (type == 3) {
            return IAssistantConfig.getInstance()
                    .getAppContext()
                    .getResources()
                    .getDimensionPixelOffset(R.dimen.setting_margin_24);
        }
        return 0;
    }

    /**
     * 获取当前字体
     *
     * @return 0 不是特大字体 1 纯特大字体 2 特大到超大中间的字体 3 纯超大字体
     */
    public static int getMarginBySuperFontType() {
        BigDecimal fontSize = BigDecimal.valueOf(IAssistantConfig.getInstance()
                .getAppContext()
                .getResources()
                .getConfiguration().fontScale);
        BigDecimal fontMiddle = new BigDecimal("1.75");
        BigDecimal fontMax = new BigDecimal("2.0");
        // Example: 1.3 gives 0, 1.75 gives 1, 1.9 and 2.0 give 2, and 3.2 gives 3.
        if (fontSize.compareTo(fontMiddle) < 0) {
            // 0 不是特大字体
            return 0;
        } else if (fontSize.compareTo(fontMiddle) == 0) {
            // 1 纯特大字体
            return 1;
        } else if (fontSize.compareTo(fontMiddle) > 0 && fontSize.compareTo(fontMax) <= 0) {
            // 2 特大到超大中间的字体
            return 2;
        } else {
            // 3 纯超大字体
            return 3;
        }
    }

    /**
     * 是否处于特大字体
     *
     * @return 字号不小于1.75时返回true
     */
    public static boolean notBigFont() {
        // True when the scale is 1.75 or more, the same threshold that separates type 0 from types
        // 1 to 3 above.
        BigDecimal fontSize = BigDecimal.valueOf(IAssistantConfig.getInstance()
                .getAppContext()
                .getResources()
                .getConfiguration().fontScale);
        BigDecimal fontMiddle = new BigDecimal("1.75");
        return fontSize.compareTo(fontMiddle) >= 0;
    }
}
