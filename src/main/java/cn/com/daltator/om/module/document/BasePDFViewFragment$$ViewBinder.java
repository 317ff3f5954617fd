/*
 * Connects the PDF fragment's seven view fields to the views with matching ids and clears them
 * again. bind looks each id up in source through the finder and casts it to the field's type.
 * unbind nulls every field; BasePDFViewFragment triggers it from onDestroyView after its own
 * release has used the views.
 */
package cn.com.daltator.om.module.document;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.daltator.om.R;
import cn.com.daltator.om.widget.EmptyView;

public class BasePDFViewFragment$$ViewBinder<T extends BasePDFViewFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails the whole bind when an id is absent from the inflated layout, so
        // every one of these ids must exist there; the quoted field name only labels that failure.
        view = finder.findRequiredView(source, R.id.pdf_view, "field 'pdfView'");
        target.pdfView = finder.castView(view, R.id.pdf_view, "field 'pdfView'");
        view = finder.findRequiredView(source, R.id.txt_progress, "field 'txtProgress'");
        target.txtProgress = finder.castView(view, R.id.txt_progress, "field 'txtProgress'");
        view = finder.findRequiredView(source, R.id.txt_load, "field 'txtLoad'");
        target.txtLoad = finder.castView(view, R.id.txt_load, "field 'txtLoad'");
        view = finder.findRequiredView(source, R.id.txt_content, "field 'txtContent'");
        target.txtContent = finder.castView(view, R.id.txt_content, "field 'txtContent'");
        view = finder.findRequiredView(source, R.id.layout_progress, "field 'layoutProgress'");
        target.layoutProgress = finder.castView(view, R.id.layout_progress, "field 'layoutProgress'");
        view = finder.findRequiredView(source, R.id.layout_tool, "field 'layoutTool'");
        target.layoutTool = finder.castView(view, R.id.layout_tool, "field 'layoutTool'");
        view = finder.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
        target.emptyView = finder.castView(view, R.id.empty_view, "field 'emptyView'");
    }

    @Override
    public void unbind(T target) {
        // Dropping the references lets the old view tree be collected, and lets the handler's
        // txtProgress null check see that the views are gone.
        target.pdfView = null;
        target.txtProgress = null;
        target.txtLoad = null;
        target.txtContent = null;
        target.layoutProgress = null;
        target.layoutTool = null;
        target.emptyView = null;
    }
}
