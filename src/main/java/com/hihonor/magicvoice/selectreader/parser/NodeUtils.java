package com.hihonor.magicvoice.selectreader.parser;

import android.graphics.Rect;
import android.view.accessibility.AccessibilityNodeInfo;

import com.hihonor.magicvoice.common.util.ListUtils;
import com.hihonor.magicvoice.common.util.StringUtils;

import java.util.List;

/**
 * Overview: 节点工具类
 *
 */
public class NodeUtils {
    /**
     * view类
     */
    public static final String VIEW_CLASS = "android.view.View";
    /**
     * web视图名称
     */
    private static final String WEB_VIEW_NAME = "WebView";

    /**
     * 返回节点文本
     *
     * @param node 节点
     * @return CharSequence ，无文本时返回StringUtils.empty()
     */
    public static CharSequence getNodeText(AccessibilityNodeInfo node) {
        if (node == null) {
            return StringUtils.empty();
        }
        // Text wins over content description. The description is used only for plain
        // android.view.View nodes, so other classes with just a description return empty.
        if (!StringUtils.isEmpty(node.getText())) {
            return node.getText();
        }
        if (NodeUtils.isViewNode(node) && !StringUtils.isEmpty(node.getContentDescription())) {
            return node.getContentDescription();
        }
        return StringUtils.empty();
    }

    /**
     * 判断是否为VIEW节点
     *
     * @param node 节点
     * @return 是返回true，否则返回false
     */
    public static boolean isViewNode(AccessibilityNodeInfo node) {
        return (node != null) && StringUtils.equals(node.getClassName(), VIEW_CLASS);
    }

    /**
     * 判断是否为WebView节点
     *
     * @param item 节点
     * @return 是返回true，否则返回false
     */
    public static boolean isWebViewNode(AccessibilityNodeInfo item) {
        // item must not be null. This is a substring match, so any class name containing WebView
        // counts.
        return StringUtils.contains(item.getClassName(), WEB_VIEW_NAME);
    }

    /**
     * 将节点信息转化成字符串
     *
     * @param node 节点
     * @param nodeRect 节点矩形
     * @return 节点描述信息
     */
    public static String toNodeString(AccessibilityNodeInfo node, NodeRect nodeRect) {
        if (node == null || nodeRect == null) {
            return "null";
        }
        // Both rects are reused fields of NodeRect. They are appended before any other bounds
        // call, so their values stay valid here.
        final Rect scr = nodeRect.getBoundsInScreen(node);
        final Rect par = nodeRect.getBoundsInParent(node);
        StringBuilder sb =
                new StringBuilder("id: " + node.hashCode());
        // Adding an empty string turns a null text into the word null before trimming to 50.
        sb.append("; txt: ")
                .append(StringUtils.ellipsis(StringUtils.replaceNumber(node.getText() + ""), 50));
        sb.append("; desc: ")
                .append(StringUtils.ellipsis(StringUtils.replaceNumber(node.getContentDescription() + ""), 50));
        sb.append("; vis: ").append(node.isVisibleToUser());
        sb.append("; cls: ").append(node.getClassName());
        sb.append("; par: ").append(par);
        sb.append("; scr: ").append(scr);
        sb.append("; chi: ").append(node.getChildCount());
        return sb.toString();
    }

    /**
     * 判断矩形是否为反向矩形
     *
     * @param rect 矩形
     * @return rect不为null且为反向矩形返回true，否则返回false
     */
    public static boolean isReverseRect(Rect rect) {
        // Zero width or height counts as reversed: (10, 0, 10, 5) returns true.
        return rect != null && (rect.left >= rect.right || rect.top >= rect.bottom);
    }

    /**
     * 判断两个矩形在水平方向上是否不重叠
     *
     * @param rect1 矩形1
     * @param rect2 矩形2
     * @return 任意一个为null返回true，均不为null时水平方向不重叠返回true，否则返回false
     */
    public static boolean isHorOutRect(Rect rect1, Rect rect2) {
        // Touching edges count as not overlapping: a right edge of 10 against a left edge of 10
        // returns true.
        return rect1 == null || rect2 == null || rect1.right <= rect2.left
                || rect1.left >= rect2.right;
    }

    /**
     * 判断两个矩形是否相交
     *
     * @param rect1 矩形1
     * @param rect2 矩形2
     * @return 有其中任意一个为null，或者两个矩形不相交，则返回false，否则返回true
     */
    public static boolean intersectsRect(Rect rect1, Rect rect2) {
        // 相交的，矩形不等，都可以是用Rect.intersects进行判断
        return rect1 != null && rect2 != null && Rect.intersects(rect1, rect2);
    }

    /**
     * 判断两个矩形，1是否包含2
     *
     * @param rect1 矩形1
     * @param rect2 矩形2
     * @return 矩形2为标准矩形 ，且两个矩形都不为null，1包含2返回true，否则返回false
     */
    public static boolean containsRect(Rect rect1, Rect rect2) {
        // Rect.contains accepts an empty rect lying inside, so rect2 must be standard; an empty
        // rect2 is never contained.
        return rect1 != null
                && isStandardRect(rect2)
                && rect1.contains(rect2);
    }

    /**
     * 矩形list，是否包含矩形
     *
     * @param rectList 矩形list
     * @param rect     矩形
     * @return 任意list中的矩形，包含该矩形，则返回true，否则返回false
     */
    public static boolean containsRect(List<Rect> rectList, Rect rect) {
        if (ListUtils.isEmpty(rectList) || rect == null) {
            return false;
        }

        // A null entry in the list simply fails containsRect, and the search goes on.
        for (Rect tar : rectList) {
            if (containsRect(tar, rect)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否为标准矩形
     *
     * @param rect 矩形
     * @return rect不为null，且不为反转矩形，且宽和高都大于0，返回true，否则返回false
     */
    public static boolean isStandardRect(Rect rect) {
        return rect != null && !isReverseRect(rect) && rect.width() > 0 && rect.height() > 0;
    }

    /**
     * 判断是否为宽或高为0的矩形
     *
     * @param rect 矩形
     * @return rect为null，或者宽或高为0，返回true，否则返回false
     */
    public static boolean isEmptySizeRect(Rect rect) {
        // A reversed rect has negative size and does not count as empty size here: left 10 and
        // right 5 give width -5 and false.
        return rect == null || rect.width() == 0 || rect.height() == 0;
    }

    /**
     * 判断两个矩形大小是否相等
     *
     * @param rect1 矩形1
     * @param rect2 矩形2
     * @return 两矩形不为null，且宽高都相等，则返回true，否则返回false
     */
    public static boolean equalsSizeRect(Rect rect1, Rect rect2) {
        // Only sizes are compared and position is ignored, so (0, 0, 4, 4) equals (10, 10, 14,
        // 14).
        return rect1 != null
                && rect2 != null
                && rect1.width() == rect2.width()
                && rect1.height() == rect2.height();
    }

    /**
     * 重置矩形区域
     *
     * @param rect 矩形
     */
    public static void resetRect(Rect rect) {
        if (rect == null) {
            return;
        }
        rect.set(0, 0, 0, 0);
    }
}
