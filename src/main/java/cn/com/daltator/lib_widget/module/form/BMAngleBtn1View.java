/*
 * Draws a TextView as a rounded button with normal, pressed and disabled fill colors and an
 * elevation that drops while pressed. Construction runs init: initColor sets defaults, initAttrs
 * lets XML attributes override them, and the results are applied once to text, padding, background
 * and elevation. Height and margins are not applied there. Instead, setLayoutParams writes them
 * into whatever params the view receives, and setMargins runs it again. drawableStateChanged
 * switches elevation between the two stored heights as the pressed state changes.
 */
package cn.com.daltator.lib_widget.module.form;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.daltator.lib_widget.R;
import cn.com.daltator.lib_widget.utils.WidgeUtil;

/**
 * 圆角按钮：正常、按下、不可用三种底色，带阴影（按下时变低），以及内外边距和高度。
 * initColor() 给出默认值（子类覆写得到不同样式），XML 的 BMAngleBtn1View 属性再覆盖它们
 */
public class BMAngleBtn1View extends TextView {

    /** btn_type 的取值 */
    private static final int TYPE_RED = 0;
    /**
     * Any btn_type value other than TYPE_RED, including the default, gives the blue colors.
     */
    private static final int TYPE_BLUE = 1;

    /** 底色的默认值在这里给出，覆写 initColor 而不改颜色的子类也有底色 */
    protected int colorNormal = 0xFF1FA3F0;
    protected int colorPressed = 0xFF1787C9;
    protected int colorDisable = 0xFFC0C0C0;
    protected int textColor;
    /** 文字大小，px */
    protected float textSize;
    protected int paddingLeft;
    protected int paddingRight;
    protected int paddingTop;
    protected int paddingBottom;
    protected int marginLeft;
    protected int marginRight;
    protected int marginTop;
    /**
     * Margins default to 0, which setLayoutParams treats as keeping the params' own margin.
     */
    protected int marginBottom;
    /** 阴影高度，px */
    protected float translationZ;
    /** 按下时的阴影高度，px */
    protected float translationZDown;
    /** 圆角，px */
    protected int radius;
    /** 按钮高度，px；0 为不限定 */
    protected int height;

    public BMAngleBtn1View(Context context) {
        super(context);
        // Without attributes, the button keeps the initColor defaults.
        init(null);
    }

    public BMAngleBtn1View(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // initColor is called from this constructor, so in a subclass it runs before that
        // subclass's own field initializers.
        initColor();
        initAttrs(attrs);
        setGravity(Gravity.CENTER);
        setClickable(true);
        setTextColor(textColor);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        // The background is built only here, so changing a color field or the radius later does
        // not repaint it.
        setBackgroundDrawable(getStateBackground());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Clearing the state list animator leaves elevation to drawableStateChanged alone.
            setStateListAnimator(null);
            setElevation(translationZ);
        }
    }

    /**
     * 默认样式：蓝底白字 16sp，4dp 圆角，44dp 高
     */
    protected void initColor() {
        // translationZDown has no XML attribute, so only an override of this method can change it.
        textColor = 0xFFFFFFFF;
        textSize = sp2px(16);
        paddingLeft = dip2px(10);
        paddingRight = dip2px(10);
        paddingTop = dip2px(0);
        paddingBottom = dip2px(0);
        translationZ = dip2px(2);
        translationZDown = dip2px(1);
        radius = dip2px(4);
        height = dip2px(44);
    }

    private void initAttrs(AttributeSet attrs) {
        // Null when the one-argument constructor was used, and all defaults then stay.
        if (attrs == null) {
            return;
        }
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.BMAngleBtn1View);
        // getIndexCount counts only attributes present in XML, so absent ones keep their initColor
        // values.
        int n = a.getIndexCount();
        for (int i = 0; i < n; i++) {
            int attr = a.getIndex(i);
            if (attr == R.styleable.BMAngleBtn1View_btn_type) {
                // The type only changes the colours; explicit colour attributes still win.
                int type = a.getInt(attr, TYPE_BLUE);
                if (type == TYPE_RED) {
                    colorNormal = 0xFFF44336;
                    colorPressed = 0xFFD32F2F;
                } else {
                    colorNormal = 0xFF1FA3F0;
                    colorPressed = 0xFF1787C9;
                }
            }
        }
        // A second pass applies the explicit attributes after btn_type, whatever order getIndex
        // returns them in. For example, btn_type red with btn_color_normal black gives a black
        // normal fill and the red pressed fill.
        for (int i = 0; i < n; i++) {
            int attr = a.getIndex(i);
            if (attr == R.styleable.BMAngleBtn1View_btn_color_normal) {
                colorNormal = a.getColor(attr, colorNormal);
            } else if (attr == R.styleable.BMAngleBtn1View_btn_color_pressed) {
                colorPressed = a.getColor(attr, colorPressed);
            } else if (attr == R.styleable.BMAngleBtn1View_btn_color_disable) {
                colorDisable = a.getColor(attr, colorDisable);
            } else if (attr == R.styleable.BMAngleBtn1View_btn_text) {
                setText(a.getText(attr));
            } else if (attr == R.styleable.BMAngleBtn1View_btn_text_color) {
                textColor = a.getColor(attr, textColor);
            } else if (attr == R.styleable.BMAngleBtn1View_btn_text_size) {
                // getDimensionPixelSize turns a value such as 20sp into whole pixels for this
                // screen, and the default is truncated from the float field.
                textSize = a.getDimensionPixelSize(attr, (int) textSize);
            } else if (attr == R.styleable.BMAngleBtn1View_btn_height) {
                height = a.getDimensionPixelSize(attr, height);
            } else if (attr == R.styleable.BMAngleBtn1View_btn_translationZ) {
                // getDimension keeps fractional pixels, unlike the other size attributes.
                translationZ = a.getDimension(attr, translationZ);
            } else if (attr == R.styleable.BMAngleBtn1View_btn_radius) {
                radius = a.getDimensionPixelSize(attr, radius);
            } else if (attr == R.styleable.BMAngleBtn1View_btn_paddingLeft) {
                paddingLeft = a.getDimensionPixelSize(attr, paddingLeft);
            } else if (attr == R.styleable.BMAngleBtn1View_btn_paddingRight) {
                paddingRight = a.getDimensionPixelSize(attr, paddingRight);
            } else if (attr == R.styleable.BMAngleBtn1View_btn_paddingTop) {
                paddingTop = a.getDimensionPixelSize(attr, paddingTop);
            } else if (attr == R.styleable.BMAngleBtn1View_btn_paddingBottom) {
                paddingBottom = a.getDimensionPixelSize(attr, paddingBottom);
            } else if (attr == R.styleable.BMAngleBtn1View_btn_marginLeft) {
                marginLeft = a.getDimensionPixelSize(attr, marginLeft);
            } else if (attr == R.styleable.BMAngleBtn1View_btn_marginRight) {
                marginRight = a.getDimensionPixelSize(attr, marginRight);
            } else if (attr == R.styleable.BMAngleBtn1View_btn_marginTop) {
                marginTop = a.getDimensionPixelSize(attr, marginTop);
            } else if (attr == R.styleable.BMAngleBtn1View_btn_marginBottom) {
                marginBottom = a.getDimensionPixelSize(attr, marginBottom);
            } else if (attr == R.styleable.BMAngleBtn1View_btn_enable) {
                // A false value puts the button in the disabled state, which shows colorDisable.
                setEnabled(a.getBoolean(attr, true));
            }
        }
        a.recycle();
    }

    private StateListDrawable getStateBackground() {
        StateListDrawable drawable = new StateListDrawable();
        // StateListDrawable uses the first matching entry, so disabled comes first and the empty
        // set, which matches any state, comes last. A pressed, enabled button skips the first
        // entry and gets colorPressed, and a disabled button never shows the pressed color.
        drawable.addState(new int[]{-android.R.attr.state_enabled}, getShape(colorDisable));
        drawable.addState(new int[]{android.R.attr.state_pressed}, getShape(colorPressed));
        drawable.addState(new int[]{}, getShape(colorNormal));
        return drawable;
    }

    private GradientDrawable getShape(int color) {
        // Each state gets its own shape with the same radius.
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(color);
        shape.setCornerRadius(radius);
        return shape;
    }

    /** Sets the button's own margins and applies them to its current layout params. */
    public void setMargins(int left, int top, int right, int bottom) {
        marginLeft = left;
        marginTop = top;
        marginRight = right;
        marginBottom = bottom;
        // If the view has no params yet, the values are only stored and take effect when params
        // are set.
        if (getLayoutParams() != null) {
            setLayoutParams(getLayoutParams());
        }
    }

    /**
     * The button's own height and margins (those above 0) replace those of the layout params it is
     * given.
     */
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // height is 44dp by default, so the params height is replaced unless a subclass or XML
        // sets it to 0.
        if (height > 0) {
            params.height = height;
        }
        // Only MarginLayoutParams carry margins; other params get just the height.
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) params;
            // Only positive values are written, so setMargins(0, 0, 0, 0) leaves whatever margins
            // the params already hold.
            if (marginLeft > 0) {
                lp.leftMargin = marginLeft;
            }
            if (marginTop > 0) {
                lp.topMargin = marginTop;
            }
            if (marginRight > 0) {
                lp.rightMargin = marginRight;
            }
            if (marginBottom > 0) {
                lp.bottomMargin = marginBottom;
            }
        }
        super.setLayoutParams(params);
    }

    /** 按下时阴影变低 */
    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Pressed uses translationZDown, 1dp by default, and released uses translationZ, 2dp
            // by default.
            setElevation(isPressed() ? translationZDown : translationZ);
        }
    }

    /**
     * Both helpers delegate to WidgeUtil with this view's context.
     */
    protected int dip2px(int dp) {
        return WidgeUtil.dip2px(getContext(), dp);
    }

    protected int sp2px(int sp) {
        return WidgeUtil.sp2px(getContext(), sp);
    }
}
