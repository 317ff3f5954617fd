/*
 * Inline, vertically scrolling PDF fragment with a page counter and a full-screen button. Its
 * overrides configure the base viewer: a vertical layout, a scroll handle, and parent-intercept
 * control on, with edge-swipe callbacks off. The file URL may arrive later as an event bus
 * message. It opens at once on Wi-Fi or when the fragment is visible. Otherwise it is stored and
 * opened by setUserVisibleHint the first time the fragment becomes visible, and isOpen prevents a
 * second open.
 */
package cn.com.daltator.om.module.document;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.daltator.om.R;
import cn.com.daltator.om.event.PdfGetUrlEvent;
import cn.com.daltator.om.utils.PublicUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VerticalPDFViewFragment extends BasePDFViewFragment {
    public static VerticalPDFViewFragment newInstance(Context context, Bundle args) {
        // The args bundle is attached through Fragment.instantiate, so it survives fragment
        // recreation.
        return (VerticalPDFViewFragment) Fragment.instantiate(context, VerticalPDFViewFragment.class.getName(), args);
    }

    private TextView txtPage;
    private ImageView imgFull;

    @Override
    public int getToolLayoutId() {
        return R.layout.layout_pdf_tool_vertical;
    }

    @Override
    protected void initToolView(View root) {
        txtPage = root.findViewById(R.id.txt_page);
        imgFull = root.findViewById(R.id.img_full);
        imgFull.setOnClickListener(this);
    }

    @Override
    public void initView(View root) {
        // The empty view is shown before base initialization runs.
        showEmptyView();
        super.initView(root);
    }

    @Override
    public boolean isHorizontal() {
        return false;
    }

    @Override
    public boolean isScrollHandle() {
        return true;
    }

    @Override
    public boolean isFixScroll() {
        return true;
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
        if (v == imgFull) {
            // The current page is passed along so the full-screen view opens where the reader is,
            // from the url or the local path; request code 0.
            PDFViewFragmentActivity.actStart(this, fileUrl, filePath, pdfView.getCurrentPage(), 0);
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void onPageChanged(int page, int pageCount) {
        // Pages are zero-based here, so page 0 of 12 shows "1 / 12".
        txtPage.setText(String.format("%s / %s", (page + 1), pageCount));
    }

    @Override
    protected boolean isUseEventBus() {
        return true;
    }


    /**
     * Records whether fileUrl has been opened, so that visibility changes do not reload it.
     */
    private boolean isOpen;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A deferred URL opens only on the first visible transition after it was stored.
        if (isVisibleToUser && !TextUtils.isEmpty(fileUrl) && !isOpen) {
            isOpen = true;
            openFile(fileUrl);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PdfGetUrlEvent event) {
        // On mobile data with the fragment hidden, the URL is only stored, and loading waits until
        // the fragment becomes visible.
        if (PublicUtil.isWifi(getActivity()) || getUserVisibleHint()) {
            isOpen = true;
            openFile(event.getUrl());
        } else {
            fileUrl = event.getUrl();
            isOpen = false;
        }
    }
}
