package com.hihonor.watermark.utils;

import com.hihonor.watermark.vo.PointVO;

/**
 * 坐标相关计算工具类
 */
public class PointUtils {
    /**
     * 计算直线与X轴正方向的夹角度数，逆时针为正，顺时针为负
     *
     * @param start 直线起始点
     * @param end   直线终点
     * @return 夹角度数
     */
    public static double calulateXYAnagle(PointVO start, PointVO end) {
        float x1 = start.getPointX();
        float y1 = start.getPointY();
        float x2 = end.getPointX();
        float y2 = end.getPointY();
        // If x2 equals x1 the float division gives infinity and the base angle is 90; if both
        // points coincide it gives NaN. Example: (0,0) to (3,3) gives 45.
        double huTemp = Math.atan(Math.abs((y2 - y1) / (x2 - x1))) * 180 / Math.PI;
        // A larger y is treated as lower, so (0,0) to (3,3) yields -45. A line right gives 0, down
        // -90, left 180 and up 90.
        double hu;
        // 计算夹角
        if (x2 > x1 && y2 > y1) {
            // 右下
            hu = -huTemp;
        } else if (x2 > x1 && y2 <= y1) {
            // 右上
            hu = huTemp;
        } else if (x2 <= x1 && y2 > y1) {
            // 左下
            hu = huTemp - 180;
        } else {
            // 左上
            hu = 180 - huTemp;
        }
        return hu;
    }

    /**
     * 计算相对长度和旋转角度后点的坐标
     *
     * @param origin 参考点
     * @param angle  旋转角度 (指定起点为12点方向，顺时针计算)
     * @param length 相对长度
     * @return 对应的坐标位置
     */
    public static PointVO calculateCoordinatePoint(PointVO origin, double angle, float length) {
        // 计算初始点(向右)的相对坐标点
        PointVO originPoint = new PointVO(length, 0);

        // 计算角度旋转后的相对坐标点
        PointVO relativePoint = calculateRotate(originPoint, (angle - 90 + 360) % 360);

        // 计算绝对位置坐标点
        return calculateCoordinateRelativePoint(origin, relativePoint);
    }

    /**
     * 计算旋转角度后的坐标点
     *
     * @param origin 初始点
     * @param angle  旋转角度
     * @return 坐标点
     */
    private static PointVO calculateRotate(PointVO origin, double angle) {
        double x1 = origin.getPointX();
        double y1 = origin.getPointY();
        // This turns (10, 0) at angle 0 into (10, 0) and at 90 into (0, -10).
        // calculateCoordinatePoint passes its angle plus 270, reduced mod 360, so its angle 0
        // gives (0, length) and its angle 90 gives (length, 0).
        double newX = x1 * Math.cos(angle * Math.PI / 180) + y1 * Math.sin(angle * Math.PI / 180);
        double newY = -x1 * Math.sin(angle * Math.PI / 180) + y1 * Math.cos(angle * Math.PI / 180);
        return new PointVO(Math.round(newX * 100) / 100f, Math.round(newY * 100) / 100f);
    }

    /**
     * 计算绝对位置坐标点
     *
     * @param origin   参考点
     * @param relative 相对距离
     * @return 对应坐标
     */
    private static PointVO calculateCoordinateRelativePoint(PointVO origin, PointVO relative) {
        double newX = origin.getPointX() + relative.getPointX();
        double newY = origin.getPointY() + relative.getPointY();
        return new PointVO(Math.round(newX * 100) / 100f, Math.round(newY * 100) / 100f);
    }
}
