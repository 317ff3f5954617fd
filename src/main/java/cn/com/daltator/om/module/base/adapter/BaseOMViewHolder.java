/*
 * Helpers that a BaseQuickAdapter row holder uses to bind data. The helpers find the data index of
 * a row without the header rows, load images from a URL string or an IconBean, and set left or
 * right margins. setLineView uses the row's place in the adapter to choose a margin for its
 * divider. Each setter returns the holder, so calls can be chained.
 */
package cn.com.daltator.om.module.base.adapter;

import android.support.annotation.IdRes;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.com.daltator.lib_widget.utils.WidgeUtil;
import cn.com.daltator.om.AppContext;
import cn.com.daltator.om.api.model.IconBean;
import cn.com.daltator.om.utils.ImageGlideUtil;
import cn.com.daltator.om.widget.ReplaceImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class BaseOMViewHolder extends BaseViewHolder {

    public BaseOMViewHolder(View view) {
        super(view);
    }

    public final int getItemPosition(BaseQuickAdapter adapter) {
        // getAdapterPosition counts header rows, so they are subtracted to get the data index. For
        // example, with one header, adapter position 3 gives data index 2. When the holder has no
        // adapter position (-1), the result is negative.
        return getAdapterPosition() - adapter.getHeaderLayoutCount();
    }

    public BaseViewHolder setRoundedImageUrl(@IdRes int viewId, String imageUrl) {
        if (imageUrl != null) {
            // replace drops every space in the URL, not just leading or trailing ones, so "a
            // b.png" becomes "ab.png". A null URL is still passed on to displayHeadImage.
            imageUrl = imageUrl.replace(" ", "");
        }
        ImageView imageView = this.getView(viewId);
        ImageGlideUtil.displayHeadImage(imageUrl, imageView);

        return this;
    }

    public BaseViewHolder setRoundedImageUrl(@IdRes int viewId, IconBean imageUrl) {
        if (imageUrl != null) {
            // A null IconBean leaves the image view as it is. The String overload, by contrast,
            // still hands a null URL to the loader.
            return setRoundedImageUrl(viewId, imageUrl.picUrl);
        }
        return this;
    }

    public BaseViewHolder setImageUrl(@IdRes int viewId, String imageUrl) {
        if (imageUrl != null) {
            imageUrl = imageUrl.replace(" ", "");
        }
        // The generic getView result is cast here, so the view with this id must be a
        // ReplaceImageView or a ClassCastException follows.
        ReplaceImageView imageView = this.getView(viewId);
        imageView.setImageUrl(imageUrl);

        return this;
    }

    public BaseViewHolder setImageUrl(@IdRes int viewId, IconBean imageUrl) {
        if (imageUrl != null) {
            return setImageUrl(viewId, imageUrl.picUrl);
        }
        return this;
    }

    /**
     * 设置左边距
     *
     * @param viewId
     * @param padding
     * @return
     */
    public BaseOMViewHolder setMarginLeft(@IdRes int viewId, int padding) {
        View view = this.getView(viewId);
        // This cast needs the view's parent layout to give MarginLayoutParams, otherwise it
        // throws.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // The value is passed through WidgeUtil.dip2px with the application context before it is
        // stored as the margin.
        layoutParams.leftMargin = WidgeUtil.dip2px(AppContext.getInstance(), padding);
        // The changed params are set again so that the new margin is applied to the view.
        view.setLayoutParams(layoutParams);
        return this;
    }

    /**
     * 设置右边距
     *
     * @param viewId
     * @param padding
     * @return
     */
    public BaseOMViewHolder setMarginRight(@IdRes int viewId, int padding) {
        View view = this.getView(viewId);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        layoutParams.rightMargin = WidgeUtil.dip2px(AppContext.getInstance(), padding);
        view.setLayoutParams(layoutParams);
        return this;
    }

    /**
     * 设置分割线
     *
     * @param viewId
     * @return
     */
    public BaseOMViewHolder setLineView(@IdRes int viewId, int padding, BaseQuickAdapter adapter) {
        // The condition holds for every data row except the last. With 2 headers and 5 items, the
        // adapter positions are 2 to 6 and the limit is 5+2-1=6. So positions 2 to 5 get the given
        // margin and position 6 gets 0.
        if (getAdapterPosition() < adapter.getData().size() + adapter.getHeaderLayoutCount() - 1) {
            return setMarginLeft(viewId, padding);
        } else {
            return setMarginLeft(viewId, 0);
        }
    }
}
