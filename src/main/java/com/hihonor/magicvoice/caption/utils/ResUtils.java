package com.hihonor.magicvoice.caption.utils;

import android.graphics.drawable.Drawable;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;

import java.util.Optional;

/**
 * 获取资源工具类
 *
 */

public class ResUtils {
    private ResUtils() {}

    /**
     * 获取 Drawable
     *
     * @param id 资源 id
     * @return Optional<Drawable>
     */
    public static Optional<Drawable> getDrawable(int id) {
        // Each helper falls back to an empty result, 0 or "" while the app context is not yet set.
        if (IAssistantConfig.getInstance().getAppContext() != null) {
            return Optional.of(IAssistantConfig.getInstance().getAppContext().getDrawable(id));
        }
        return Optional.empty();
    }

    /**
     * 获取颜色
     *
     * @param id 整形
     * @return 颜色值
     */
    public static int getColor(int id) {
        if (IAssistantConfig.getInstance().getAppContext() != null) {
            return IAssistantConfig.getInstance().getAppContext().getColor(id);
        }
        return 0;
    }

    /**
     * 获取 id 尺寸
     *
     * @param id 参数
     * @return 尺寸
     */
    public static int getDimensionPixelSize(int id) {
        if (IAssistantConfig.getInstance().getAppContext() != null) {
            return IAssistantConfig.getInstance().getAppContext().getResources().getDimensionPixelSize(id);
        }
        return 0;
    }

    /**
     * 获取字符串
     *
     * @param id 参数
     * @return 字符串
     */
    public static String getString(int id) {
        if (IAssistantConfig.getInstance().getAppContext() != null) {
            return IAssistantConfig.getInstance().getAppContext().getString(id);
        }
        return "";
    }

    /**
     * 获取数量词
     *
     * @param quantityId 参数
     * @param quantity   数量
     * @return 单复数
     */
    public static String getQuantityString(int quantityId, int quantity) {
        if (IAssistantConfig.getInstance().getAppContext() != null) {
            // quantity is passed twice: once to pick the plural form and once as the format
            // argument. For example, 3 picks the English "other" form and fills %d with 3.
            return IAssistantConfig.getInstance().getAppContext().getResources()
                    .getQuantityString(quantityId, quantity, quantity);
        }
        return "";
    }
}
