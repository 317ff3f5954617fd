/*
 * Inflates a fixed title-bar layout into itself and keeps references to its title, left and right
 * image and text buttons, bottom line and progress bar. Callers reach these views through the
 * getters to set text, icons and visibility. The four side buttons share one click handler. It
 * sends left-side clicks to onBtnLeft and right-side clicks to onBtnRight of the
 * IActionBarListener given to setListener. fixTop calls StatusBarUtil.setPaddingSmart on the bar
 * and paints a TopXDrawable background sized from the bar's layout height.
 */
package cn.com.daltator.om.widget.actionbar;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import bluemoon.com.lib_x5.interfaces.IActionBarListener;

import cn.com.daltator.om.R;
import cn.com.daltator.om.utils.StatusBarUtil;

/**
 * 默认的TitleBar 封装
 */
public class CommonActionBar extends FrameLayout implements View.OnClickListener {

    private ImageView imgLeft;
    private ImageView imgRight;
    private TextView tvTitle;
    private TextView tvLeft;
    private TextView tvRight;
    private ProgressBar progressBar;
    private View lineBottom;


    /**
     * Optional; while it is null, clicks on the side buttons do nothing.
     */
    private IActionBarListener listener;


    public CommonActionBar(Context context) {
        super(context);
        init();
    }

    public CommonActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setListener(IActionBarListener listener) {
        this.listener = listener;
    }


    /**
     * Runs from both constructors. The layout must contain every id looked up here, or the
     * setOnClickListener calls below throw a NullPointerException. The text buttons and the right
     * image start hidden, so callers must make them visible through the getters.
     */
    public void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.title_bar_om, this, true);
        tvTitle = (TextView) findViewById(R.id.tv_tbb_title);
        imgLeft = (ImageView) findViewById(R.id.img_back);
        tvLeft = (TextView) findViewById(R.id.tv_left);
        imgRight = (ImageView) findViewById(R.id.img_right);
        tvRight = (TextView) findViewById(R.id.tv_right);
        lineBottom = findViewById(R.id.line_bottom);
        progressBar= (ProgressBar) findViewById(R.id.pro_web);

        imgLeft.setOnClickListener(this);
        tvLeft.setOnClickListener(this);
        imgRight.setOnClickListener(this);
        tvRight.setOnClickListener(this);

        tvRight.setVisibility(View.GONE);
        tvLeft.setVisibility(View.GONE);
        imgRight.setVisibility(View.GONE);

    }

    /**
     * The layout params are used without a null check, so call this only once they are set, for
     * example after the bar has a parent. lp.height may be MATCH_PARENT (-1) or WRAP_CONTENT (-2);
     * TopXDrawable then fills the display height instead.
     */
    public void fixTop() {
        StatusBarUtil.setPaddingSmart(getContext(), this);
        ViewGroup.LayoutParams lp = getLayoutParams();
        int height = lp.height;
        // setBackground exists only from API 16; older devices use the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >=Build.VERSION_CODES.JELLY_BEAN) {
            setBackground(new TopXDrawable(getContext(), height));
        } else {
            setBackgroundDrawable(new TopXDrawable(getContext(), height));
        }
    }

    public TextView getTitleView() {
        return tvTitle;
    }


    public ImageView getImgLeftView() {
        return imgLeft;
    }

    public ImageView getImgRightView() {
        return imgRight;
    }

    public TextView getTvRightView() {
        return tvRight;
    }

    public TextView getTvLeftView() {
        return tvLeft;
    }

    public View getLineBottom() {
        return lineBottom;
    }

    public ProgressBar getProgressBar(){
        return progressBar;
    }

    @Override
    public void onClick(View v) {
        // The identity checks send the image and the text button of each side to the same
        // callback. The clicked view is passed along, so the listener can still tell the two
        // apart.
        if (listener != null) {
            if (v == imgLeft || v == tvLeft) {
                listener.onBtnLeft(v);
            } else if (v == imgRight || v == tvRight) {
                listener.onBtnRight(v);
            }
        }
    }
}
