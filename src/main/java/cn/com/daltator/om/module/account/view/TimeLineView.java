/*
 * Draws one row of a vertical timeline: a one-dp grey line running down the view and a blue dot 4
 * dp in radius near the top. setFirst makes the line start at the dot instead of the top edge. The
 * view repaints only when that flag actually changes.
 */
package cn.com.daltator.om.module.account.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import cn.com.daltator.om.R;

/**
 * 预约直播列表的时间轴：竖线上的一个圆点。第一行的圆点上方没有竖线（时间轴从这里开始）。
 */
public class TimeLineView extends View {

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private boolean isFirst;

    public TimeLineView(Context context) {
        this(context, null);
    }

    public TimeLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // The radius is in dp. For example, 4 dp becomes 8 px at density 2.
        radius = 4 * density;
        linePaint.setColor(0xFFE5E5E5);
        linePaint.setStrokeWidth(density);
        dotPaint.setColor(ContextCompat.getColor(context, R.color.txt_blue));
    }

    /**
     * @param first 是否第一行
     */
    public void setFirst(boolean first) {
        if (isFirst != first) {
            isFirst = first;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The wanted width is the dot's diameter and the wanted height is twice that, plus
        // padding. At density 2 with no padding this is 16 by 32 px, which resolveSize then limits
        // by the parent's spec.
        int width = (int) (2 * radius) + getPaddingLeft() + getPaddingRight();
        int height = (int) (4 * radius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getPaddingLeft() + radius;
        // The dot's centre is one diameter below the top padding, which leaves a gap of one radius
        // above the dot.
        float cy = getPaddingTop() + 2 * radius;
        // The line always runs to the bottom edge so that it meets the next row's line. Only where
        // it starts depends on isFirst.
        canvas.drawLine(cx, isFirst ? cy : 0, cx, getHeight(), linePaint);
        canvas.drawCircle(cx, cy, radius, dotPaint);
    }
}
