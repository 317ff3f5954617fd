/*
 * Loads a round avatar into an ImageView with Glide, from either a drawable resource ID or a URL.
 * Both overloads show avatar_visitor while loading and on error, center-crop the image and skip
 * the transition animation. Both return early when the view's context is an Activity that is
 * finishing.
 */
package cn.com.daltator.om.utils;

import android.app.Activity;
import android.widget.ImageView;

import cn.com.daltator.om.R;

import com.bumptech.glide.Glide;

public class ImageGlideUtil {
    /**
     * 本地图片
     * @param resId
     * @param roundedImageView
     */
    public static void displayHeadImage(int resId, ImageView roundedImageView) {
        // No Glide request is started for an Activity that is finishing. A context that is not an
        // Activity is not checked.
        if (roundedImageView.getContext() instanceof Activity
                && ((Activity) roundedImageView.getContext()).isFinishing()) {
            return;
        }
        Glide.with(roundedImageView.getContext())
                .load(resId).placeholder(R.mipmap.avatar_visitor)
                .error(R.mipmap.avatar_visitor)
                .centerCrop()
                .dontAnimate()
                .into(roundedImageView);
    }

    /**
     * 网络图片
     * @param url
     * @param roundedImageView
     */
    public static void displayHeadImage(String url, ImageView roundedImageView) {
        if (roundedImageView.getContext() instanceof Activity
                && ((Activity) roundedImageView.getContext()).isFinishing()) {
            return;
        }
        // If the URL load fails, the same visitor avatar as the placeholder stays visible.
        Glide.with(roundedImageView.getContext())
                .load(url).placeholder(R.mipmap.avatar_visitor)
                .error(R.mipmap.avatar_visitor)
                .centerCrop()
                .dontAnimate()
                .into(roundedImageView);
    }

}
