/*
 * A custom view that draws a layered gradient pattern: a background rectangle and three gradient
 * trapezoids, positioned on a 320-unit design width scaled to the display width. init recomputes
 * the width, height and shaders. It runs from the constructors, while getHeight is still 0, and
 * again from onSizeChanged once layout has set a real height, so onDraw uses shaders that match
 * the current height. Unlike TopDrawable, transparency comes from the alpha bytes of the shader
 * colors rather than from the Paint's alpha.
 */
package cn.com.daltator.om.widget.actionbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;

/**
 * This View draws the same pattern as TopDrawable, with the size taken in init.
 */
public class TopView extends View {

    private int screenWidth;
    private int height;
    private Shader shader;
    private Shader shader1;
    private Shader shader2;
    private Shader shader3;
    private Paint paint;
    private Path path;

    public TopView(Context context) {
        super(context);
        init();
    }

    public TopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Also creates a new paint and path, so each size change allocates new objects.
     */
    private void init() {
        screenWidth = getDisplayWidth();
        paint = new Paint();
        path = new Path();
        // Height is read here, and init runs again from onSizeChanged so the shaders below
        // follow the laid-out height.
        height = getHeight();
        // Before the first layout the height is 0, so this gradient has zero length; it is
        // replaced when onSizeChanged runs init.
        shader = new LinearGradient(0, 0, 0, height,
                0xffd4fff3,
                0xffd8fff8, Shader.TileMode.CLAMP);

        // The shader3 field colors the left-middle shape and shader1 colors the left shape in
        // onDraw. An alpha byte of 0x72 is about 45% opacity.
        this.shader3 = new LinearGradient(getValue(162), 0, getValue(167), height,
                0x7258f0ff,
                0x2920ecff, Shader.TileMode.CLAMP);

        this.shader2 = new LinearGradient(getValue(303), 0, getValue(285), height,
                0x720090fe,
                0x3900bdfe, Shader.TileMode.CLAMP);

        this.shader1 = new LinearGradient(getValue(37), 0, getValue(53), height,
                0x729affef,
                0x3476ffa0, Shader.TileMode.CLAMP);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Rebuilding here ties the gradients to h. w is not used; the width still comes from the
        // display.
        init();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //背景
        paint.setShader(shader);
        canvas.drawRect(0, 0, screenWidth, height, paint);

        //左中
        paint.reset();
        path.reset();
        paint.setShader(shader3);
        // Same coordinates as TopDrawable. On a 720px-wide screen, design x 117 maps to
        // 720*117/320 = 263.25.
        path.moveTo(getValue(117), 0);
        path.lineTo(getValue(261), 0);
        path.lineTo(getValue(231), height);
        path.lineTo(getValue(73), height);
        path.close();
        canvas.drawPath(path, paint);

        //右中
        paint.reset();
        path.reset();
        paint.setShader(shader2);
        path.moveTo(getValue(198), 0);
        path.lineTo(screenWidth, 0);
        path.lineTo(screenWidth, height);
        path.lineTo(getValue(189), height);
        path.close();
        canvas.drawPath(path, paint);

        //左边
        paint.reset();
        path.reset();
        paint.setShader(shader1);
        path.moveTo(0, 0);
        path.lineTo(getValue(117), 0);
        path.lineTo(getValue(73), height);
        path.lineTo(0, height);
        path.close();
        canvas.drawPath(path, paint);
    }

    private float getValue(float value) {
        return screenWidth * value / 320;
    }

    @SuppressWarnings("deprecation")
    private int getDisplayWidth() {
        // The display width, not the view's own width, sets every x position.
        return ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
    }

}
