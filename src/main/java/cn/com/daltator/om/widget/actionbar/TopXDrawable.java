/*
 * A background drawable for the title and search bars. It paints a gradient from a light tint to
 * white over the given height, then three translucent slanted shapes that fade to transparent.
 * Horizontal positions are fractions of the display width, computed by getScreen. Gradient lengths
 * come from fixed dp heights plus the status-bar height, so the pattern keeps the same vertical
 * size whatever height the drawable fills. The constructor computes every size and shader once;
 * draw reuses one Paint and one Path and resets them before each shape.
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
import android.os.Build;

import cn.com.daltator.lib_widget.utils.WidgeUtil;
import cn.com.daltator.om.AppContext;
import cn.com.daltator.om.utils.ViewUtil;

/**透明度hex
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
public class TopXDrawable extends Drawable {

    private int screenWidth;
    private  int viewHeight;
    private  int height;
    private  int height2;

    private Shader shader;
    private Shader shader1;
    private Shader shader2;
    private Shader shader3;
    private Paint paint;
    private Path path;

    /**
     * Fills the whole display height.
     */
    public TopXDrawable(Context context) {
        this(context, AppContext.getInstance().getDisplayHeight());
    }

    /**
     * @param viewHeight 填充高度
     */
    public TopXDrawable(Context context, int viewHeight) {
        this.viewHeight=viewHeight;

        screenWidth = AppContext.getInstance().getDisplayWidth();
        // Example: if dp2px maps 1 dp to 3 px and the status bar is 72 px, then height = 594 + 72
        // = 666 and height2 = 456 + 72 = 528.
        int statusHeight= getStatusHeight(context);
        //真实边框高度
        height=dp2px(198)+statusHeight;
        //真实斜坡高度
        height2=dp2px(152)+statusHeight;

        //viewHeight 为填充高度
        if (this.viewHeight<=0){
            // Zero or negative values fall back to the display height. These include MATCH_PARENT
            // (-1) and WRAP_CONTENT (-2) read from layout params.
            this.viewHeight=AppContext.getInstance().getDisplayHeight();
        }
        // The background gradient ends at height; below that, CLAMP keeps its end color, white.
        // The three slanted gradients end at height2, where their end colors have alpha 0.
        paint = new Paint();
        path = new Path();

        //表头白色渐变色
        this.shader = new LinearGradient(0, 0, 0, height,
                0xFFD3FFF3,
                0xFFFFFFFF, Shader.TileMode.CLAMP);

        //斜边，边框渐变色 01
        this.shader1 = new LinearGradient(getScreen(0.36f), 0, getScreen(0.36f), height2,
                0x7258f0ff ,
                0x0000e9ff , Shader.TileMode.CLAMP);

        //斜边，边框渐变色 02
        this.shader2 = new LinearGradient(getScreen(0.944f), 0, getScreen(0.882f), height2,
                0x720090fe ,
                0x0000eaff , Shader.TileMode.CLAMP);

        //斜边，边框渐变色 03
        this.shader3 = new LinearGradient(0, 0, 0, height2,
                0x729affef,
                0x0076ffa0, Shader.TileMode.CLAMP);

    }

    @Override
    public void draw(Canvas canvas) {

        //背景
        paint.reset();
        paint.setShader(shader);
        // Fills down to viewHeight, which can be larger than the gradient length height;
        // everything below height gets the clamped end color.
        canvas.drawRect(0, 0, screenWidth, viewHeight, paint);

        //左中
        paint.reset();
        path.reset();
        paint.setShader(shader1);
        // Example on a 1080px-wide screen: the top edge runs from x 388.8 to 874.8, and at height2
        // the bottom edge runs from x 0 to 604.8.
        path.moveTo( getScreen(0.36f), 0);
        path.lineTo( getScreen(0.81f), 0);
        path.lineTo( getScreen(0.56f), height2);
        path.lineTo( 0, height2);
        path.close();
        canvas.drawPath(path, paint);

        //右中
        paint.reset();
        path.reset();
        paint.setShader(shader2);
        // Starts at 0.62 of the width at the top and 0.54 at the bottom, so it overlaps the
        // left-middle shape, which reaches 0.81 at the top and 0.56 at the bottom.
        path.moveTo(getScreen(0.62f), 0);
        path.lineTo(screenWidth, 0);
        path.lineTo(screenWidth, height2);
        path.lineTo(getScreen(0.54f), height2);
        path.close();
        canvas.drawPath(path, paint);

        //左边
        paint.reset();
        path.reset();
        paint.setShader(shader3);
        // A triangle in the top-left corner that shares its slanted edge with the left-middle
        // shape.
        path.moveTo(0, 0);
        path.lineTo(getScreen(0.36f), 0);
        path.lineTo(0, height2);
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



    private int dp2px(float dpVal) {
        // Converts using the application context, not the context passed to the constructor.
        return WidgeUtil.dip2px(AppContext.getInstance(), dpVal);
    }

    private float getScreen(float pow){
        // pow is a fraction of the display width; 0.5 gives the middle.
        return screenWidth*pow;
    }

    /**
     * 获取状态栏高度
     */
    private int getStatusHeight(Context context) {
        // Below KitKat this stays 0, so height and height2 are just the dp values.
        int statusBarHeight = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusBarHeight = ViewUtil.getStatusHeight(context);
        }
        return statusBarHeight;
    }
}
