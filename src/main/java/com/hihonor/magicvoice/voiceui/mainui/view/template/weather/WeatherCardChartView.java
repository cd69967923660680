/*
 * Draws a temperature chart for up to five days: one curve through the daily highs with labels
 * above its points and one through the daily lows with labels below. setValue keeps the days,
 * works out the shared temperature range and the past-day index, and schedules a redraw. onMeasure
 * sizes the plotting band. onDraw lays out equal columns with getAxis, maps temperatures to points
 * with getPoints, then draws the line, circles and labels of each series. Points before
 * mBeforeTimeIndex use the hint colour, and each curve is dashed up to that index and solid after
 * it.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.template.weather;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.common.util.DateUtils;
import com.hihonor.magicvoice.voiceui.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 显示图形
 */
public class WeatherCardChartView extends View {
    private static final String TAG = "CardChartView";

    /**
     * Named index and count constants used by the curve code in place of literals.
     */
    private static final int INT_ZERO = 0;

    private static final int INT_ONE = 1;

    private static final int INT_TWO = 2;

    // 折线画笔
    private Paint mPaint;

    // 文本画笔
    private Paint mTextPaint;

    // 路径
    private Path mPath;

    // 虚线路径效果
    private DashPathEffect mDashPathEffect;

    // 贝塞尔曲线弧度（0-1）
    private static final float INTENSITY = 0.15f;

    // 大圆画笔
    private Paint mBigPaint;

    // 小圆画笔
    private Paint mSmallPaint;

    // 文本高度
    private float mTextHeight;

    // 顶部间隔
    private float mSpace;

    // 大圆半径
    private int mBigRadius;

    // 小圆半径
    private int mSmallRadius;

    // 坐标
    private float[] mAxis;

    // 最小值
    private int mMinValue = 0;

    // 最大值
    private int mMaxValue = 100;

    // 实体数据
    private List<WeatherTemplateContent.Dailys.Dailyweathers> mDayItems;

    // 实图高度
    private float mRealHeight;

    // 界面宽度
    private float mRealWidth;

    // 顶部空出部分
    private float mMarginsTop;

    // 过去的时间
    private int mBeforeTimeIndex = 0;

    // 空布局
    private boolean mIsEmptyView;

    public WeatherCardChartView(Context context) {
        this(context, null);
    }

    public WeatherCardChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeatherCardChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    /**
     * Creates the paints once per view and derives the label spacing from resources. mTextHeight
     * is the pixel height of the digit 1, mSpace is one dash length plus the big-circle radius,
     * and mMarginsTop adds both plus 1dp. onMeasure reserves that margin at both top and bottom,
     * so labels above the highest point and below the lowest point stay inside the view.
     */
    private void initPaint() {
        mPaint = new Paint();
        mPaint.setStrokeWidth(getDimensionPixelSize(R.dimen.dimen_1dp));
        mPaint.setAntiAlias(true);
        mPaint.setColor(getColor(R.color.magic_text_primary_inverse));
        mPaint.setStyle(Paint.Style.STROKE);

        // 设置虚线
        float dash4 = getDimensionPixelSize(R.dimen.dimen_4dp);
        // Dashes and gaps are both 4dp long with no phase offset, and the same length is reused in
        // mSpace.
        mDashPathEffect = new DashPathEffect(new float[] {dash4, dash4}, 0);

        // 绘制折线数据文本画笔
        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextSize(getDimensionPixelSize(R.dimen.magic_text_size_body3));
        mTextPaint.setColor(getColor(R.color.magic_text_primary_inverse));
        mTextPaint.setTypeface(Typeface.create("textFontFamilyRegular", Typeface.NORMAL));

        // 创建路径
        mPath = new Path();

        // 大圆画笔
        mBigPaint = new Paint();
        mBigPaint.setAntiAlias(true);
        mBigPaint.setStyle(Paint.Style.FILL);
        mBigRadius = getDimensionPixelSize(R.dimen.dimen_3dp);
        mBigPaint.setColor(getColor(R.color.magic_text_tertiary_inverse));

        // 小圆画笔
        mSmallPaint = new Paint();
        mSmallPaint.setStyle(Paint.Style.FILL);
        mSmallRadius = getDimensionPixelSize(R.dimen.dimen_1_5dp);
        mSmallPaint.setColor(getColor(R.color.magic_text_hint_inverse));

        // The bounds of a single digit give the label height used for vertical spacing.
        Rect rect = new Rect();
        mTextPaint.getTextBounds("1", 0, 1, rect);
        // 计算文本将要占用的高度,为了防止文字被折线覆盖，需要把高度空出来
        mTextHeight = rect.bottom - rect.top;

        // 计算间隔
        mSpace = dash4 + mBigRadius;

        // 顶部空出
        mMarginsTop = mTextHeight + mSpace + getDimensionPixelSize(R.dimen.dimen_1dp);
    }

    /**
     * Both resource helpers return 0 rather than calling into a null Resources, so sizes and
     * colours fall back to zero in that case.
     */
    private int getDimensionPixelSize(int id) {
        Resources r = getResources();
        if (r == null) {
            return 0;
        }
        return r.getDimensionPixelSize(id);
    }

    private int getColor(int id) {
        if (getResources() == null) {
            return 0;
        }
        return getResources().getColor(id, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mRealWidth = getMeasuredWidth();
        // The band is the measured height minus the label margin at top and bottom, and getPoints
        // adds the top margin back when placing points. For example, a 300px height with a 30px
        // margin leaves a 240px band running from y=30 to y=270.
        mRealHeight =
                getMeasuredHeight() - mMarginsTop * 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        MvLog.info(TAG, "---> onDraw chart");

        // Nothing is drawn until setValue has supplied at least one day.
        if (mDayItems == null || mDayItems.size() == 0) {
            return;
        }

        // 创建坐标
        mAxis = getAxis();

        // mAxis must be filled before this call, since getPoints returns an empty array while it
        // is null. Each series is drawn line first, then circles, then labels, so the circles
        // cover the curve and the text sits on top.
        PointF[] pointF = getPoints(false, mDayItems, mMaxValue, mMinValue, mMarginsTop);

        // 贝塞尔曲线
        drawCubicLine(canvas, pointF);

        // 绘制圈
        drawPointCircle(canvas, pointF);

        // 绘制点文本
        drawPointText(canvas, pointF, false);

        // 绘制最低温度
        PointF[] pointMin = getPoints(true, mDayItems, mMaxValue, mMinValue, mMarginsTop);
        // The low series uses the same range and margin, so both curves share one vertical scale.
        drawCubicLine(canvas, pointMin);
        drawPointCircle(canvas, pointMin);
        drawPointText(canvas, pointMin, true);
        MvLog.info(TAG, "---> onDraw chart end");
    }

    /**
     * 获取坐标
     *
     * @return 横坐标集合
     */
    private float[] getAxis() {
        // Splits the width into equal columns and puts each x at a column centre: for width 500
        // and five days the positions are 50, 150, 250, 350 and 450.
        float[] axis = new float[mDayItems.size()];

        axis[0] = mRealWidth / (mDayItems.size() * 2);
        for (int j = 1; j < mDayItems.size(); j++) {
            axis[j] = axis[j - 1] + mRealWidth / mDayItems.size();
        }
        return axis;
    }

    /**
     * 绘制点文本
     *
     * @param canvas 画布
     * @param points 点集合
     * @param isMin 是否绘制最低温度
     */
    private void drawPointText(Canvas canvas, PointF[] points, boolean isMin) {
        if (points == null || points.length == 0) {
            return;
        }
        for (int i = 0; i < points.length; i++) {
            PointF point = points[i];
            String text;
            int temp;
            float realToY;

            // Labels are matched to points by index, so points must come from the same mDayItems
            // list in the same order.
            WeatherTemplateContent.Dailys.Dailyweathers fsp = mDayItems.get(i);
            if (isMin) {
                temp = fsp.getMintemp();
                // drawText takes the baseline, so a low label moves down by the full text height
                // plus mSpace to sit below its point, while a high label only needs mSpace above
                // it.
                realToY = point.y + mTextHeight + mSpace;
            } else {
                temp = fsp.getMaxtemp();
                realToY = point.y - mSpace;
            }

            if (mIsEmptyView) {
                text = "-\u00B0";
            } else {
                // Locale.ROOT keeps ASCII digits whatever the device locale, and the degree sign
                // is appended after them.
                text = String.format(Locale.ROOT, "%d", temp) + "\u00B0";
            }
            // The colour is set on every pass because mTextPaint is shared by all points and both
            // series.
            if (i < mBeforeTimeIndex) {
                mTextPaint.setColor(getColor(R.color.magic_text_hint_inverse));
            } else {
                mTextPaint.setColor(getColor(R.color.magic_text_primary_inverse));
            }
            // Subtracting half the measured width centres the label on the point's x.
            canvas.drawText(
                    text, point.x - mTextPaint.measureText(text) / INT_TWO, realToY, mTextPaint);
        }
    }

    /**
     * 绘制点圆
     *
     * @param canvas 画布
     * @param points 点集合
     */
    private void drawPointCircle(Canvas canvas, PointF[] points) {
        if (points == null || points.length == 0) {
            return;
        }

        // Past points get only the filled big circle; the others also get the small circle drawn
        // at the same centre.
        for (int i = 0; i < points.length; i++) {
            PointF point = points[i];
            if (i < mBeforeTimeIndex) {
                // 画大圆
                mBigPaint.setColor(getColor(R.color.magic_text_hint_inverse));
                canvas.drawCircle(point.x, point.y, mBigRadius, mBigPaint);
            } else {
                // 画大圆
                mBigPaint.setColor(getColor(R.color.magic_text_hint_inverse));
                canvas.drawCircle(point.x, point.y, mBigRadius, mBigPaint);
                // 画小圆
                canvas.drawCircle(point.x, point.y, mSmallRadius, mSmallPaint);
            }
        }
    }

    /**
     * 画三次贝塞尔曲线，过去部分为虚线，其余为实线
     *
     * @param canvas 画布
     * @param pointF 点集合
     */
    private void drawCubicLine(Canvas canvas, PointF[] pointF) {
        if (pointF == null || pointF.length == 0) {
            return;
        }

        // The dashed part holds points 0 through mBeforeTimeIndex and the solid part runs from
        // mBeforeTimeIndex to the end, so the two share and join at that point. With five points
        // and index 2 the dashed curve covers 0 to 2 and the solid one 2 to 4; with index 0 the
        // dashed part has a single point and draws no segment.
        PointF[] beforePointF = new PointF[mBeforeTimeIndex + INT_ONE];
        System.arraycopy(pointF, 0, beforePointF, 0, mBeforeTimeIndex + INT_ONE);

        int beforeCount = 0;
        for (int i = INT_ZERO; i < mBeforeTimeIndex + INT_ONE; i++) {
            beforePointF[beforeCount] = pointF[i];
            beforeCount++;
        }

        // mPaint serves both parts: the dash effect is set here and cleared before the solid part
        // is drawn.
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setPathEffect(mDashPathEffect);

        PointF point = pointF[INT_ZERO];
        mPath.reset(); // 重用Path
        mPath.moveTo(point.x, point.y);

        drawCubicBezier(mPath, beforePointF);
        canvas.drawPath(mPath, mPaint);

        PointF[] afterPointF = new PointF[pointF.length - mBeforeTimeIndex];
        int count = INT_ZERO;
        for (int i = mBeforeTimeIndex; i < pointF.length; i++) {
            afterPointF[count] = pointF[i];
            count++;
        }

        // Clearing the effect keeps the dash from carrying into the solid part.
        mPaint.setPathEffect(null);
        point = pointF[INT_ZERO];
        mPath.reset(); // 重用Path
        mPath.moveTo(point.x, point.y);

        drawCubicBezier(mPath, afterPointF);
        canvas.drawPath(mPath, mPaint);
    }

    /**
     * 画三次贝塞尔曲线
     * 控制点由前后相邻的点按 INTENSITY 比例计算
     */
    private void drawCubicBezier(Path path, PointF[] pointF) {
        // Adds one cubic segment for each pair of neighbouring points. For the segment ending at
        // point i, the first control point leaves the previous point in the direction from the
        // point before it towards point i, and the second comes back from point i in the direction
        // from the previous point towards the next one. Both offsets are scaled by INTENSITY, and
        // a neighbour missing at either end is replaced by the end point itself. For (0,0),
        // (100,50), (200,0) the first segment uses the controls (15,7.5) and (70,50).
        PointF point;
        PointF prePrePoint = pointF[INT_ZERO];
        PointF prePoint = pointF[INT_ZERO];

        path.moveTo(pointF[INT_ZERO].x, pointF[INT_ZERO].y); // 起始点
        // With a single point the loop does not run and the path holds only the moveTo.
        for (int i = INT_ONE; i < pointF.length; i++) {
            point = pointF[i];

            int endPointIndex = i + INT_ONE;
            if (i + INT_ONE >= pointF.length) {
                endPointIndex = i;
            }

            PointF endPoint = pointF[endPointIndex];
            PointF preControlPoint =
                    new PointF(
                            (prePoint.x
                            + (point.x - prePrePoint.x) * INTENSITY),
                            (prePoint.y + (point.y - prePrePoint.y) * INTENSITY));
            PointF nextControlPoint =
                    new PointF(
                            (point.x
                            - (endPoint.x - prePoint.x) * INTENSITY),
                            (point.y - (endPoint.y - prePoint.y) * INTENSITY));
            path.cubicTo(
                    preControlPoint.x,
                    preControlPoint.y,
                    nextControlPoint.x,
                    nextControlPoint.y,
                    point.x,
                    point.y);

            prePrePoint = prePoint;
            prePoint = point;
        }
    }

    /**
     * 返回处理后的点集合
     *
     * @param isMin 是否计算最低温度
     * @param data 数据分装
     * @param maxTemp 最大温度
     * @param minTemp 最小温度
     * @param top 顶部空出高度
     * @return 处理后的点集合
     */
    public PointF[] getPoints(
            boolean isMin,
            List<WeatherTemplateContent.Dailys.Dailyweathers> data,
            int maxTemp,
            int minTemp,
            float top) {
        // An empty array, which every draw method treats as nothing to draw, comes back when there
        // is no data or getAxis has not run yet.
        if (data == null || data.size() == 0 || mAxis == null || mAxis.length == 0) {
            return new PointF[0];
        }

        // maxTemp is the mMaxValue passed by onDraw, which setValue has reduced to highest minus
        // lowest, so avg is pixels per degree across that range. A zero range, where all
        // temperatures are equal, is treated as 1 to avoid dividing by zero.
        int size = data.size();
        // 解决除0异常
        maxTemp = maxTemp == 0 ? 1 : maxTemp;
        // 每度对应的高度
        float avg = mRealHeight / maxTemp;
        PointF[] pointF = new PointF[size];
        for (int i = 0; i < size; i++) {
            WeatherTemplateContent.Dailys.Dailyweathers fsp = data.get(i);

            // y grows downward, so a reading equal to minTemp lands at the bottom of the band and
            // the top of the range at its top. With range 10, band 200 and top 20, minTemp gives
            // y=220 and a reading ten degrees higher gives y=20.
            int temp = isMin ? fsp.getMintemp() : fsp.getMaxtemp();

            // 转换为实际距离 把值减去设置数据的最小值获得的高度比例
            int realTemp = temp - minTemp;
            // 计算real的y轴
            float realToY = +mRealHeight - (realTemp * avg) + top;
            // 获得x,y点
            pointF[i] = new PointF(mAxis[i], realToY);
        }
        return pointF;
    }

    /**
     * 设置值
     *
     * @param data 数据分装
     */
    public List<WeatherTemplateContent.Dailys.Dailyweathers> setValue(
            List<WeatherTemplateContent.Dailys.Dailyweathers> data) {
        // Each call starts from a new list and resets the past-day index and empty flag, so
        // earlier data never mixes with the new set.
        mDayItems = new ArrayList<>();
        mBeforeTimeIndex = 0;
        mIsEmptyView = false;
        if (data != null) {
            // Seeding the extremes from the first day keeps them within the temperatures of the
            // days actually kept.
            WeatherTemplateContent.Dailys.Dailyweathers fsp = data.get(INT_ZERO);
            mMaxValue = fsp.getMaxtemp();
            mMinValue = fsp.getMintemp();
            // At most the first five days are kept, and the highs give the maximum while the lows
            // give the minimum.
            for (int i = 0; i < data.size() && i < 5; i++) {
                fsp = data.get(i);
                mDayItems.add(fsp);
                mMaxValue = Math.max(mMaxValue, fsp.getMaxtemp());
                mMinValue = Math.min(mMinValue, fsp.getMintemp());
                // mBeforeTimeIndex ends as the last kept index whose publish time gives a
                // DateUtils.getDiffDay result of zero or less, and stays 0 if none does.
                int diffDay = DateUtils.getDiffDay(fsp.getPublictime());
                if (diffDay <= 0) {
                    mBeforeTimeIndex = i;
                }
            }
        }
        // From here mMaxValue is a range, not a temperature; highs up to 30 and lows down to 18
        // give 12, which getPoints divides the band height by.
        mMaxValue = mMaxValue - mMinValue; // 将最大值减去最小值的差作为最大值，从而解决了，不能直接用最大值的问题。
        // postInvalidate schedules onDraw and, unlike invalidate, may be called from a non-UI
        // thread; the returned list is the trimmed copy of at most five days.
        postInvalidate();
        return mDayItems;
    }
}
