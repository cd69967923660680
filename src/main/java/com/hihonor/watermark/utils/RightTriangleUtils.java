package com.hihonor.watermark.utils;

/**
 * 直角三角形相关算法工具类
 */
public class RightTriangleUtils {
    /**
     * 根据两条直角边计算斜边
     * @param leftVal 直角边1
     * @param rightVal 直角边2
     * @return 斜边的值
     */
    public static Double getHypotenuseFromLength(double leftVal, double rightVal){
        return Math.sqrt(leftVal * leftVal + rightVal * rightVal);
    }

    /**
     * 根据一条直角边和斜边计算另一条直角边
     * @param rightVal 直角边
     * @param hypotenuseVal 斜边
     * @return 其余直角边
     */
    public static double getRightSideFromLength(double rightVal, double hypotenuseVal){
        // The result is rounded up to a whole number: leg 3 and hypotenuse 5 give 4. A hypotenuse
        // shorter than the leg gives NaN.
        return Math.ceil(Math.sqrt(hypotenuseVal * hypotenuseVal - rightVal * rightVal));
    }

    /**
     * 根据夹角和直角边的值计算斜边
     * @param radian 直角的其中一角
     * @param rightSide 角对应的直角边
     * @return 斜边的值
     */
    public static double getHypotenuseFromDegree(double radian, double rightSide) {
        // radian is taken in degrees and converted here.
        return rightSide / Math.cos(Math.toRadians(radian));
    }

    /**
     * 根据夹角和斜边的值计算另一条直角边
     * @param radian 其中一角
     * @param hypotenuse 斜边的值
     * @return 除了斜边之外的其余边的值
     */
    public static double getRightSideFromDegree(double radian, double hypotenuse){
        return Math.ceil(hypotenuse * Math.cos(Math.toRadians(radian)));
    }
}
