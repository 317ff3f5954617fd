/*
 * Embedded horizontal viewer in next-page mode that talks to its host over EventBus. It posts
 * PdfEvent codes 0 and 1 after the previous or next dialog is confirmed, 2 or 3 when a page first
 * renders landscape or portrait, and 4, 5 or 6 from the full-screen button; the share button posts
 * PdfShareEvent. The host answers with PdfSelfEvent, where code 0 opens a new URL and code 1
 * reports whether full-screen is on. stop() recycles the document and marks the fragment stopped
 * until the next openFile.
 */
package cn.com.daltator.om.module.document;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.daltator.om.R;
import cn.com.daltator.om.event.PdfEvent;
import cn.com.daltator.om.event.PdfSelfEvent;
import cn.com.daltator.om.event.PdfShareEvent;
import cn.com.daltator.om.utils.DialogUtil;
import cn.com.daltator.om.utils.StatusBarUtil;
import cn.com.daltator.om.utils.ViewUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HorizontalPDFViewFragment extends BasePDFViewFragment implements OMPDFView.PDFListener {

    private TextView txtPage;
    private FrameLayout layoutBottom;
    private FrameLayout layoutNav;
    private ImageView imgFull;
    private ImageView imgBack;
    private ImageView imgShare;

    /**
     * Set only through onChangeLayout; in full-screen a tap on the PDF toggles the tool layer.
     */
    private boolean isFull;
    /**
     * Set by stop and cleared by every openFile, so a render that finishes after stop posts no
     * orientation event.
     */
    private boolean isStop;

    public static HorizontalPDFViewFragment newInstance(Context context, Bundle bundle) {
        return (HorizontalPDFViewFragment) Fragment.instantiate(context, HorizontalPDFViewFragment.class.getName(), bundle);
    }

    public static HorizontalPDFViewFragment newInstance(Context context) {
        return newInstance(context, null);
    }

    @Override
    public int getToolLayoutId() {
        return R.layout.layout_pdf_tool_horizontal;
    }

    @Override
    protected void initToolView(View view) {
        layoutBottom = (FrameLayout) view.findViewById(R.id.layout_bottom);
        layoutNav = (FrameLayout) view.findViewById(R.id.layout_nav);
        StatusBarUtil.setPaddingSmart(getActivity(), layoutNav);
        txtPage = (TextView) view.findViewById(R.id.txt_page);

        imgFull = (ImageView) view.findViewById(R.id.img_full);
        imgBack = (ImageView) view.findViewById(R.id.img_back);
        imgShare = (ImageView) view.findViewById(R.id.img_share);
        imgFull.setOnClickListener(this);
        imgBack.setOnClickListener(this);
        imgShare.setOnClickListener(this);
        // The PDF view reports to this fragment both as next-page listener and as a click source
        // for toggling the tools.
        pdfView.setPDFListener(this);
        pdfView.setOnClickListener(this);

        setToolViewVisible(true);
    }

    public void stop() {
        isStop = true;
        releasePdf();
    }

    @Override
    protected void openFile(String url, String path, int defaultPage) {
        isStop = false;
        super.openFile(url, path, defaultPage);
    }

    /**
     * Returns true so this fragment takes part in the event bus, which onMessageEvent depends on.
     */
    @Override
    protected boolean isUseEventBus() {
        return true;
    }

    @Override
    public boolean isHorizontal() {
        return true;
    }

    @Override
    public boolean isScrollHandle() {
        return false;
    }

    @Override
    public boolean isFixScroll() {
        return false;
    }

    @Override
    public boolean isToNext() {
        return true;
    }

    @Override
    protected boolean isCanHideTool() {
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v == imgFull) {
            // Ignored until the first render. Code 4 when already full-screen, otherwise 5 for a
            // landscape page and 6 for a portrait one, e.g. not full with an 842 by 595 page posts
            // 5.
            if (isLoadFinish) {
                EventBus.getDefault().post(new PdfEvent(isFull ? 4 : (isLandscape ? 5 : 6)));
            }
        } else if (v == imgBack) {
            back();
        } else if (v == pdfView) {
            //如果全屏状态&加载完成&layoutTool有添加 再处理
            if (isFull && isLoadFinish && layoutTool != null) {
                // Flips the tool layer: visible becomes gone and any other state becomes visible.
                setToolViewVisible(layoutTool.getVisibility() != View.VISIBLE);
            }
        } else if (v == imgShare) {
            EventBus.getDefault().post(new PdfShareEvent());
        } else {
            super.onClick(v);
        }
    }

    /**
     * Zero-based page, so page 4 of 10 shows 5 / 10.
     */
    @Override
    public void onPageChanged(int page, int pageCount) {
        txtPage.setText(String.format("%s / %s", (page + 1), pageCount));
    }

    @Override
    public void onInitiallyRendered(int nbPages, float pageWidth, float pageHeight) {
        super.onInitiallyRendered(nbPages, pageWidth, pageHeight);
        // The bottom bar appears only after the document renders.
        ViewUtil.setViewVisibility(layoutBottom, View.VISIBLE);
        if (!isStop) {
            EventBus.getDefault().post(new PdfEvent(isLandscape ? 2 : 3));
        }
    }

    /**
     * Leaving full-screen forces the tool layer back on so an earlier tap cannot leave it hidden;
     * entering hides only the navigation bar.
     */
    public void onChangeLayout(boolean isFull) {
        this.isFull = isFull;
        if (isFull) {
            imgFull.setImageResource(R.mipmap.player_esc_full_screen_blue);
            ViewUtil.setViewVisibility(layoutNav, View.GONE);
        } else {
            imgFull.setImageResource(R.mipmap.player_full_screen_blue);
            setToolViewVisible(true);
            ViewUtil.setViewVisibility(layoutNav, View.VISIBLE);
        }
    }

    /**
     * Only the positive button posts code 0; cancelling closes the dialog without an event.
     */
    @Override
    public void onPrevious(View view) {
        DialogUtil.getAlertDialog(getActivity())
                .setMessage(getString(R.string.doc_message_previous))
                .setNegativeButton(getString(R.string.doc_cancel), null)
                .setPositiveButton(getString(R.string.doc_previous), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        EventBus.getDefault().post(new PdfEvent(0));
                    }
                })
                .show();
    }

    /**
     * Same confirmation as onPrevious, posting code 1 for the next document.
     */
    @Override
    public void onNext(View view) {
        DialogUtil.getAlertDialog(getActivity())
                .setMessage(getString(R.string.doc_message_next))
                .setNegativeButton(getString(R.string.doc_cancel), null)
                .setPositiveButton(getString(R.string.doc_next), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        EventBus.getDefault().post(new PdfEvent(1));
                    }
                })
                .show();
    }

    /**
     * Delivered on the main thread. Code 0 with an empty URL and any other code do nothing. A new
     * URL opens through openFile(url), which clears the path, starts at page 0 and resets isStop.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PdfSelfEvent event) {
        switch (event.code) {
            case 0: {
                if (!TextUtils.isEmpty(event.url)) {
                    fileUrl = event.url;
                    openFile(fileUrl);
                }
                break;
            }
            case 1: {
                onChangeLayout(event.isFull);
                break;
            }
        }
    }
}
