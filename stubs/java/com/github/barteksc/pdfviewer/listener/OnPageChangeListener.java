// Stand-in for AndroidPdfViewer 2.8.x (com.github.barteksc.pdfviewer): only the members this app calls.
// Not the library's code.
package com.github.barteksc.pdfviewer.listener;

/** Page changes; page is 0-based. */
public interface OnPageChangeListener {
    void onPageChanged(int page, int pageCount);
}
