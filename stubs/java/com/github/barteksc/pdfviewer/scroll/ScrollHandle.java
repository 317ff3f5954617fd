// Stand-in for AndroidPdfViewer 2.8.x (com.github.barteksc.pdfviewer): only the members this app calls.
// Not the library's code.
package com.github.barteksc.pdfviewer.scroll;

import com.github.barteksc.pdfviewer.PDFView;

/**
 * A handle the PDFView moves along its edge with the scroll position and which shows the page
 * number.
 */
public interface ScrollHandle {

    /**
     * @param position scroll position of the document, 0 (start) to 1 (end)
     */
    void setScroll(float position);

    /** Adds the handle to the view; called once the document is loaded. */
    void setupLayout(PDFView pdfView);

    /** Removes the handle; called when the view is recycled. */
    void destroyLayout();

    /** @param pageNum 1-based page number */
    void setPageNum(int pageNum);

    boolean shown();

    void show();

    void hide();

    /** Hides the handle after a short delay (after a touch ends). */
    void hideDelayed();
}
