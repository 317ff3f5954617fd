/*
 * A form row with a title, a content text with a hint, a right image and a bottom line, configured
 * once from XML in the constructor. init inflates the layout given by getLayoutId and looks up the
 * four views by id. It then applies the subclass's default hint and walks the attributes present
 * in the TypedArray, so any attribute not given keeps the layout's look. The class shown has no
 * public setters; subclasses change it through the two protected hooks.
 */
package cn.com.daltator.lib_widget.module.form;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.daltator.lib_widget.R;
import cn.com.daltator.lib_widget.base.BaseBMView;

/**
 * 选择项：标题、内容（为空时显示提示文字）、右侧箭头和底部线。
 * 子类通过 getLayoutId、getDefaultHint 换布局和默认提示
 */
public class BMFieldArrow1View extends BaseBMView {

    private TextView txtTitle;
    private TextView txtContent;
    private ImageView imgRight;
    private View lineBottom;

    public BMFieldArrow1View(Context context) {
        super(context);
        init(null);
    }

    public BMFieldArrow1View(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    /**
     * Runs from the constructor, so subclass hooks must not read the subclass's own fields. The
     * layout must provide txt_title, txt_content, img_right and line_bottom.
     */
    private void init(AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(getLayoutId(), this, true);
        txtTitle = (TextView) findViewById(R.id.txt_title);
        txtContent = (TextView) findViewById(R.id.txt_content);
        imgRight = (ImageView) findViewById(R.id.img_right);
        lineBottom = findViewById(R.id.line_bottom);
        // The default hint goes first, so an XML hint replaces it.
        txtContent.setHint(getDefaultHint());
        initAttrs(attrs);
    }

    private void initAttrs(AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.BMFieldArrow1View);
        // getIndexCount and getIndex visit only the attributes that are present, so each default
        // passed below applies only when a present value cannot be resolved.
        int n = a.getIndexCount();
        for (int i = 0; i < n; i++) {
            int attr = a.getIndex(i);
            if (attr == R.styleable.BMFieldArrow1View_field_arrow_title) {
                txtTitle.setText(a.getText(attr));
            } else if (attr == R.styleable.BMFieldArrow1View_field_arrow_title_color) {
                txtTitle.setTextColor(a.getColor(attr, 0));
            } else if (attr == R.styleable.BMFieldArrow1View_field_arrow_title_size) {
                // getDimensionPixelSize already returns pixels, hence COMPLEX_UNIT_PX. Passing the
                // value as sp would scale it twice; for example, 14sp at scale 2 is 28 px.
                txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimensionPixelSize(attr, 0));
            } else if (attr == R.styleable.BMFieldArrow1View_field_arrow_title_isBold) {
                // A false value resets the title to Typeface.DEFAULT, which replaces any typeface
                // set in the layout.
                txtTitle.setTypeface(a.getBoolean(attr, false) ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            } else if (attr == R.styleable.BMFieldArrow1View_field_arrow_hint) {
                txtContent.setHint(a.getText(attr));
            } else if (attr == R.styleable.BMFieldArrow1View_field_arrow_hint_color) {
                txtContent.setHintTextColor(a.getColor(attr, 0));
            } else if (attr == R.styleable.BMFieldArrow1View_field_arrow_content) {
                txtContent.setText(a.getText(attr));
            } else if (attr == R.styleable.BMFieldArrow1View_field_arrow_content_color) {
                txtContent.setTextColor(a.getColor(attr, 0));
            } else if (attr == R.styleable.BMFieldArrow1View_field_arrow_content_size) {
                txtContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimensionPixelSize(attr, 0));
            } else if (attr == R.styleable.BMFieldArrow1View_field_arrow_line_color) {
                lineBottom.setBackgroundColor(a.getColor(attr, 0));
            } else if (attr == R.styleable.BMFieldArrow1View_field_arrow_line_padding_left) {
                // The "padding" attributes become left and right margins of the line inside its
                // parent.
                setLineMargin(a.getDimensionPixelOffset(attr, 0), true);
            } else if (attr == R.styleable.BMFieldArrow1View_field_arrow_line_padding_right) {
                setLineMargin(a.getDimensionPixelOffset(attr, 0), false);
            } else if (attr == R.styleable.BMFieldArrow1View_field_arrow_img) {
                // ic_arrow is used only when the resource id cannot be read.
                imgRight.setImageResource(a.getResourceId(attr, R.drawable.ic_arrow));
            } else if (attr == R.styleable.BMFieldArrow1View_field_arrow_img_clickable) {
                // A clickable image consumes its own touches, so taps on it no longer reach the
                // row behind it.
                imgRight.setClickable(a.getBoolean(attr, false));
            }
        }
        // The TypedArray must not be read after recycle.
        a.recycle();
    }

    private void setLineMargin(int margin, boolean isLeft) {
        // The cast requires the parent of line_bottom to give MarginLayoutParams; any other type
        // throws ClassCastException.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) lineBottom.getLayoutParams();
        if (isLeft) {
            lp.leftMargin = margin;
        } else {
            lp.rightMargin = margin;
        }
        // Setting the params again requests a layout, so the new margin takes effect.
        lineBottom.setLayoutParams(lp);
    }

    /**
     * Called from the constructor, before any subclass field is initialised.
     */
    protected int getLayoutId() {
        return R.layout.layout_bm_field_arrow1;
    }

    /** 内容为空时的提示，默认“请选择” */
    protected String getDefaultHint() {
        return getContext().getString(R.string.please_select);
    }
}
