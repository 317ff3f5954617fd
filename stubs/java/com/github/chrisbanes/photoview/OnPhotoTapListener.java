// Stand-in for PhotoView 2.x (com.github.chrisbanes.photoview): only the members this app calls. Not the
// library's code.
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

/** A single tap on the photo. */
public interface OnPhotoTapListener {
    /**
     * @param x where the tap fell, as a fraction (0..1) of the displayed photo's width
     * @param y where the tap fell, as a fraction (0..1) of the displayed photo's height
     */
    void onPhotoTap(ImageView view, float x, float y);
}
