// Stand-in for the Umeng share SDK 6.x (com.umeng.socialize): only the members this app calls. The share board
// is a plain dialog; sharing hands the link to the platform's app when it is installed.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

/** An image to share. */
public class UMImage {

    private final Bitmap bitmap;

    public UMImage(Context context, Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
