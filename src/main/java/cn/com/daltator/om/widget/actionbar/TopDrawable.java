/*
 * A background drawable that paints a vertical two-color gradient rectangle and then three
 * trapezoids, each with its own gradient, across the screen width. Horizontal positions are given
 * on a 320-unit design width, and getValue scales them to the display width, so the pattern
 * stretches with the screen. The vertical extent is the height passed to the constructor. The
 * constructor builds all shaders once; draw reuses one Paint and one Path and resets them before
 * each shape.
 */
package cn.com.daltator.om.widget.actionbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.view.WindowManager;

/**
 * 透明度hex
 * 类别	透明度%	透明度进制	hex
 100%	255	FF
 95%	242	F2
 90%	229	E5
 85%	216	D8
 80%	204	CC
 75%	191	BF
 70%	178	B2
 65%	165	A5
 60%	153	99
 55%	140	8C
 50%	128	80
 45%	115	73
 40%	102	66
 35%	89	59
 30%	76	4C
 25%	64	40
 20%	51	33
 15%	38	26
 10%	25	19
 5%	13	0D
 0%	0	00

 */
public class TopDrawable extends Drawable {

    /**
     * Read once at construction. draw never looks at the drawable's bounds, so the pattern spans
     * the display width starting at x = 0.
     */
    private int screenWidth;
    private  int height;

    private Shader shader;
    private Shader shader1;
    private Shader shader2;
    private Shader shader3;
    private Paint paint;
    private Path path;

    public TopDrawable(Context context, int height) {
        this.screenWidth = getDisplayWidth(context);
        this.height=height;
        paint = new Paint();
        path = new Path();
        // The gradients are fixed to this height when they are created, so the colors do not
        // stretch if the drawable is later drawn at a different height.
        this.shader = new LinearGradient(0, 0, 0, height,
                0xffd4fff3,
                0xffd8fff8, Shader.TileMode.CLAMP);

        this.shader1 = new LinearGradient(getValue(162), 0, getValue(167), height,
                0xff58f0ff,
                0x5b20ecff, Shader.TileMode.CLAMP);

        this.shader2 = new LinearGradient(getValue(303), 0, getValue(285), height,
                0xff0090fe,
                0x7f00bdfe, Shader.TileMode.CLAMP);

        this.shader3 = new LinearGradient(getValue(37), 0, getValue(53), height,
                0xff9affef,
                0x7576ffa0, Shader.TileMode.CLAMP);
    }

    @Override
    public void draw(Canvas canvas) {

        //背景
        paint.reset();
        paint.setAlpha(255);
        paint.setShader(shader);
        canvas.drawRect(0, 0, screenWidth, height, paint);

        //左中
        paint.reset();
        path.reset();
        // paint.reset clears the previous shader and alpha, so each shape sets both again. 114 of
        // 255 (about 45%) lets the shape blend over the background.
        paint.setAlpha(114);
        paint.setShader(shader1);
        // Example on a 1080px-wide screen: design x 117 maps to 1080*117/320 = 394.875, and 261
        // maps to 880.875.
        path.moveTo(getValue(117), 0);
        path.lineTo(getValue(261), 0);
        path.lineTo(getValue(231), height);
        path.lineTo(getValue(73), height);
        path.close();
        canvas.drawPath(path, paint);

        //右中
        paint.reset();
        path.reset();
        paint.setAlpha(114);
        paint.setShader(shader2);
        path.moveTo(getValue(198), 0);
        // Runs to the right edge. Its slanted left side goes from design x 198 at the top to 189
        // at the bottom.
        path.lineTo(screenWidth, 0);
        path.lineTo(screenWidth, height);
        path.lineTo(getValue(189), height);
        path.close();
        canvas.drawPath(path, paint);

        //左边
        paint.reset();
        path.reset();
        paint.setAlpha(114);
        paint.setShader(shader3);
        // Fills the strip from the left edge and shares the slanted edge (design x 117 at the top
        // to 73 at the bottom) with the left-middle shape.
        path.moveTo(0, 0);
        path.lineTo(getValue(117), 0);
        path.lineTo(getValue(73), height);
        path.lineTo(0, height);
        path.close();
        canvas.drawPath(path, paint);


    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }


    /**
     * 按设计图宽度320换算
     */
    private float getValue(float value) {
        // Uses float division, so fractions are kept. A value of 320 returns the full screenWidth,
        // and 160 returns its middle.
        return screenWidth * value / 320;
    }

    /**
     * 获取屏幕宽度
     */
    @SuppressWarnings("deprecation")
    private int getDisplayWidth(Context context) {
        // Returns the default display's full width, not this drawable's bounds.
        return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
    }
}
