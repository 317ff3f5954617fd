// Stand-in for AndroidPdfViewer 2.8.x (com.github.barteksc.pdfviewer): only the members this app calls.
// Not the library's code.
package com.github.barteksc.pdfviewer.listener;

/** The document was shown for the first time, with the fitted page size in pixels. */
public interface OnRenderListener {
    void onInitiallyRendered(int nbPages, float pageWidth, float pageHeight);
}
