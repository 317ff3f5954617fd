/*
 * A title bar view that inflates its layout into itself and exposes its title, images and progress
 * bar so the web screen can change them. Clicks on the left image or left text go to onBtnLeft of
 * a single IActionBarListener, and clicks on the right pair go to onBtnRight. setStyle recolours
 * the background, the title and the buttons from a TitleStyle.
 */
package bluemoon.com.lib_x5.widget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import bluemoon.com.lib_x5.R;
import bluemoon.com.lib_x5.bean.TitleStyle;
import bluemoon.com.lib_x5.interfaces.IActionBarListener;
import bluemoon.com.lib_x5.utils.JsUtil;

/**
 * 网页标题栏：返回图标、标题、右侧图标（分享）、左右文字和加载进度条；点击交给 IActionBarListener，
 * setStyle 设置渐变背景、标题颜色和按钮颜色
 */
public class WebViewActionBar extends FrameLayout implements View.OnClickListener {

    private ImageView imgLeft;
    private ImageView imgRight;
    private TextView tvTitle;
    private TextView tvLeft;
    private TextView tvRight;
    private ProgressBar progressBar;

    private IActionBarListener listener;

    public WebViewActionBar(Context context) {
        super(context);
        init();
    }

    public WebViewActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * The layout's views become children of this FrameLayout. Only the back image and the title
     * show by default; the progress bar is shown while a page loads.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.title_bar_x5, this, true);
        tvTitle = (TextView) findViewById(R.id.tv_tbb_title);
        imgLeft = (ImageView) findViewById(R.id.img_back);
        tvLeft = (TextView) findViewById(R.id.tv_left);
        imgRight = (ImageView) findViewById(R.id.img_right);
        tvRight = (TextView) findViewById(R.id.tv_right);
        progressBar = (ProgressBar) findViewById(R.id.pro_web);

        // All four controls route through onClick below, which tells left from right by identity.
        imgLeft.setOnClickListener(this);
        tvLeft.setOnClickListener(this);
        imgRight.setOnClickListener(this);
        tvRight.setOnClickListener(this);

        // Of these three hidden views, only imgRight has a getter, so it is the only one outside
        // code can show.
        tvLeft.setVisibility(View.GONE);
        tvRight.setVisibility(View.GONE);
        imgRight.setVisibility(View.GONE);
    }

    public void setListener(IActionBarListener listener) {
        this.listener = listener;
    }

    /**
     * Null keeps the layout's own look. A colour of 0 leaves that part unchanged.
     */
    public void setStyle(TitleStyle style) {
        if (style == null) {
            return;
        }
        // The gradient replaces any background from the layout; start and end colours of 0 give a
        // fully transparent bar.
        JsUtil.setBackgrounds(this, style.startColor, style.endColor);
        if (style.titleTextColor != 0) {
            tvTitle.setTextColor(style.titleTextColor);
        }
        if (style.btnTextColor != 0) {
            tvLeft.setTextColor(style.btnTextColor);
            tvRight.setTextColor(style.btnTextColor);
            // SRC_IN keeps each icon's shape and paints it entirely in the button colour.
            imgLeft.setColorFilter(style.btnTextColor, PorterDuff.Mode.SRC_IN);
            imgRight.setColorFilter(style.btnTextColor, PorterDuff.Mode.SRC_IN);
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

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    @Override
    public void onClick(View v) {
        // Without a listener every click does nothing, the back image included.
        if (listener != null) {
            // Views are compared by reference, so only these four are routed and any other view
            // passed in is ignored.
            if (v == imgLeft || v == tvLeft) {
                listener.onBtnLeft(v);
            } else if (v == imgRight || v == tvRight) {
                listener.onBtnRight(v);
            }
        }
    }
}
