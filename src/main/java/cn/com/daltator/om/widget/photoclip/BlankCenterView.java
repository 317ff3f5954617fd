/*
 * An overlay that draws a translucent mask over the whole view, leaving a circular hole at the
 * view's centre, and then strokes the edge of the hole. The hole's diameter is the width minus
 * twice horizontalPadding. Each setter stores its value and calls invalidate so that onDraw runs
 * again with it. The Paint and Path are created once and reset on every draw, so no objects are
 * allocated while drawing.
 */
package cn.com.daltator.om.widget.photoclip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 裁剪遮罩：整个控件盖一层半透明的颜色，中间留出一个圆（直径 = 宽度 - 两边留白），圆周画边框
 */
public class BlankCenterView extends View {

    private int horizontalPadding;
    private int borderColor = 0xFFFFFFFF;
    private int borderWidth = 1;
    private int maskColor = 0x66000000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public BlankCenterView(Context context) {
        super(context);
    }

    public BlankCenterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlankCenterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // For example, width 1080 and padding 60 give radius 480, centred at x 540 and half the
        // height.
        float radius = (width - 2 * horizontalPadding) / 2f;
        float cx = width / 2f;
        float cy = height / 2f;

        // 矩形减去中间的圆
        path.reset();
        // EVEN_ODD treats the area covered by both the rectangle and the circle as outside, so the
        // hole stays unfilled; with the default winding rule the two clockwise shapes would fill
        // the circle too.
        path.setFillType(Path.FillType.EVEN_ODD);
        path.addRect(0, 0, width, height, Path.Direction.CW);
        path.addCircle(cx, cy, radius, Path.Direction.CW);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(maskColor);
        canvas.drawPath(path, paint);

        // The same paint is switched to stroke after the fill, so style and color are set again
        // before each use; the stroke is centred on the radius, so half of it lies inside the
        // hole.
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(borderColor);
        paint.setStrokeWidth(borderWidth);
        canvas.drawCircle(cx, cy, radius, paint);
    }

    public void setHorizontalPadding(int horizontalPadding) {
        this.horizontalPadding = horizontalPadding;
        invalidate();
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        invalidate();
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
        invalidate();
    }

    public void setMaskColor(int maskColor) {
        this.maskColor = maskColor;
        invalidate();
    }
}
