/*
 * An image view that loads a URL with Glide, center-cropped and without the fade animation, using
 * the same drawable as both the placeholder and the error image.
 */
package cn.com.daltator.om.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.com.daltator.om.R;

import com.bumptech.glide.Glide;

/**
 * 网络图片控件：用 Glide 加载图片地址，加载中和失败时显示替代图
 */
public class ReplaceImageView extends ImageView {

    public ReplaceImageView(Context context) {
        super(context);
    }

    public ReplaceImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReplaceImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 加载图片；地址为空时显示替代图。所在界面正在关闭时不加载
     */
    public void setImageUrl(String url) {
        // Skips the load while the hosting activity is finishing; a view whose context is not an
        // Activity always loads.
        if (getContext() instanceof Activity && ((Activity) getContext()).isFinishing()) {
            return;
        }
        // Glide binds the request to this context's lifecycle and targets this view, so a later
        // call replaces an earlier load still in progress.
        Glide.with(getContext())
                .load(url)
                .placeholder(R.drawable.ic_image_loading_s)
                .error(R.drawable.ic_image_loading_s)
                .centerCrop()
                .dontAnimate()
                .into(this);
    }
}
