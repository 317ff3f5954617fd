/*
 * Full-screen viewer with horizontal swiping, a scroll handle that can hide the tools, and a tool
 * layer with a page counter, a rotate button and a close button. After the first page renders, the
 * host activity is locked to that page's orientation. The rotate button flips the requested
 * orientation and close finishes the activity, while any other click falls through to the base
 * retry handling.
 */
package cn.com.daltator.om.module.document;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.daltator.om.R;

public class FullPDFViewFragment extends BasePDFViewFragment {

    private TextView txtPage;
    private ImageView imgChange;
    private ImageView imgClose;

    public static FullPDFViewFragment newInstance(Context context, Bundle bundle) {
        return (FullPDFViewFragment) Fragment.instantiate(context, FullPDFViewFragment.class.getName(), bundle);
    }

    @Override
    public int getToolLayoutId() {
        return R.layout.layout_pdf_tool_full;
    }

    @Override
    protected void initToolView(View view) {
        txtPage = (TextView) view.findViewById(R.id.txt_page);
        imgChange = (ImageView) view.findViewById(R.id.img_change);
        imgClose = (ImageView) view.findViewById(R.id.img_close);
        imgChange.setOnClickListener(this);
        imgClose.setOnClickListener(this);
    }

    @Override
    public boolean isHorizontal() {
        return true;
    }

    @Override
    public boolean isScrollHandle() {
        return true;
    }

    @Override
    public boolean isFixScroll() {
        return false;
    }

    @Override
    public boolean isToNext() {
        return false;
    }

    @Override
    protected boolean isCanHideTool() {
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v == imgChange) {
            changeLayout();
        } else if (v == imgClose) {
            back();
        } else {
            super.onClick(v);
        }
    }

    /**
     * The page is zero-based, so page 0 of 12 shows 1 / 12.
     */
    @Override
    public void onPageChanged(int page, int pageCount) {
        txtPage.setText(String.format("%s / %s", (page + 1), pageCount));
    }

    @Override
    public void onInitiallyRendered(int nbPages, float pageWidth, float pageHeight) {
        super.onInitiallyRendered(nbPages, pageWidth, pageHeight);
        // Runs after super, so isLandscape already holds the first page's shape.
        setOrientation(isLandscape);
    }

    private void setOrientation(boolean isLandscape) {
        getActivity().setRequestedOrientation(isLandscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    private void changeLayout() {
        // Any requested orientation other than landscape, including one never set, switches to
        // landscape; landscape switches to portrait.
        setOrientation(getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }
}
