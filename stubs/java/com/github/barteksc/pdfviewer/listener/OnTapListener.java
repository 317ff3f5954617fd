// Stand-in for AndroidPdfViewer 2.8.x (com.github.barteksc.pdfviewer): only the members this app calls.
// Not the library's code.
package com.github.barteksc.pdfviewer.listener;

import android.view.MotionEvent;

/** A single tap on the document; return true to consume it (no scroll handle toggle). */
public interface OnTapListener {
    boolean onTap(MotionEvent e);
}
