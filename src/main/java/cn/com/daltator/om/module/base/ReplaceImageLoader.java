/*
 * Gives each Banner page a new ReplaceImageView; subclasses only load the picture into it.
 */
package cn.com.daltator.om.module.base;

import android.content.Context;

import cn.com.daltator.om.widget.ReplaceImageView;

import com.youth.banner.loader.ImageLoaderInterface;

/**
 * Banner 的图片加载器：每页是一个 {@link ReplaceImageView}，由子类在 displayImage 中加载图片
 */
public abstract class ReplaceImageLoader implements ImageLoaderInterface<ReplaceImageView> {

    @Override
    public ReplaceImageView createImageView(Context context) {
        // Returns a new view on every call; nothing is cached.
        return new ReplaceImageView(context);
    }
}
