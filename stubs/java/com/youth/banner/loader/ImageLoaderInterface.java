// Stand-in for youth Banner 1.4.x (com.youth.banner): only the members this app calls. Not the library's code.
package com.youth.banner.loader;

import android.content.Context;
import android.view.View;

import java.io.Serializable;

/**
 * Creates the page views of a banner and shows one item on each.
 *
 * @param <T> the page view type
 */
public interface ImageLoaderInterface<T extends View> extends Serializable {

    /**
     * @param path the banner list element, passed unchanged
     */
    void displayImage(Context context, Object path, T imageView);

    T createImageView(Context context);
}
