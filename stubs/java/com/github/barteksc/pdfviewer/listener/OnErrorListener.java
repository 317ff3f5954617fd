// Stand-in for AndroidPdfViewer 2.8.x (com.github.barteksc.pdfviewer): only the members this app calls.
// Not the library's code.
package com.github.barteksc.pdfviewer.listener;

/** The document could not be loaded. */
public interface OnErrorListener {
    void onError(Throwable t);
}
