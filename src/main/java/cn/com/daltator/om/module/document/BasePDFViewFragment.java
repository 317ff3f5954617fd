/*
 * Shows a PDF in the bound OMPDFView, either straight from a local file or after downloading it
 * from a URL, and leaves the surrounding layout to subclasses. Arguments are read in
 * onBeforeCreateView, and initView configures the view from the four abstract flags and calls
 * openFile. openFile checks the file permission and then renders the path, starts a download, or
 * shows the retry state. Download callbacks start a one-thread timer that polls progress every 500
 * ms and passes it to a main-looper handler; onDownFinish stops the timer and renders the
 * downloaded file or shows retry. fileUrl, filePath and page keep the last request so a permission
 * grant or the retry text can replay it, and release in onDestroyView undoes the document,
 * receiver and timer.
 */
package cn.com.daltator.om.module.document;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bluemoon.com.lib_x5.utils.download.X5DownLoadListener;
import bluemoon.com.lib_x5.utils.download.X5DownUtil;
import bluemoon.com.lib_x5.utils.download.X5DownloadManager;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.com.daltator.lib.utils.PermissionsUtil;
import cn.com.daltator.om.AppContext;
import cn.com.daltator.om.R;
import cn.com.daltator.om.api.model.ResultBase;
import cn.com.daltator.om.module.base.BaseFragment;
import cn.com.daltator.om.utils.FileUtil;
import cn.com.daltator.om.utils.PublicUtil;
import cn.com.daltator.om.utils.ViewUtil;
import cn.com.daltator.om.widget.EmptyView;

import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnRenderListener;
import com.github.barteksc.pdfviewer.listener.OnTapListener;

import java.io.File;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public abstract class BasePDFViewFragment extends BaseFragment implements OnPageChangeListener, OMPDFView.PDFListener, OnRenderListener,
        OnErrorListener, X5DownLoadListener, OnTapListener, View.OnClickListener, OMScrollHandle.ScrollHandleListener {

    /**
     * Page gap used by setSpacing in fixed-scroll or next-page mode and by every load in
     * displayFromPath.
     */
    protected static final int SPACING = 10;

    @Bind(R.id.pdf_view)
    OMPDFView pdfView;
    @Bind(R.id.txt_progress)
    TextView txtProgress;
    @Bind(R.id.txt_load)
    TextView txtLoad;
    @Bind(R.id.txt_content)
    TextView txtContent;
    @Bind(R.id.layout_progress)
    RelativeLayout layoutProgress;
    @Bind(R.id.layout_tool)
    FrameLayout layoutTool;
    @Bind(R.id.empty_view)
    EmptyView emptyView;

    /**
     * The last requested source; openFile overwrites all three before checking permission, so the
     * no-argument openFile() replays that request after a grant or a retry tap.
     */
    protected String fileUrl;
    protected String filePath;
    protected int page;

    /**
     * False from the moment a permitted openFile starts loading until onInitiallyRendered;
     * HorizontalPDFViewFragment reads it to ignore the full-screen button until then.
     */
    protected boolean isLoadFinish;
    /**
     * Copied once from the abstract flags in onBeforeCreateView, so later changes in what those
     * methods return do not affect this instance.
     */
    private boolean isHorizontal;
    private boolean isScrollHandle;
    protected boolean isLandscape;
    /**
     * Created on the first URL download and reused for later ones; release unregisters it and sets
     * it to null, which also makes startTimer and updateView do nothing.
     */
    private X5DownloadManager downloadManager;
    private ScheduledExecutorService scheduledExecutorService;
    /**
     * Zero until a download callback reports an id; updateView polls nothing while it is zero.
     */
    private long downloadId;


    public BasePDFViewFragment() {
        page = 0;
    }

    /**
     * Builds the arguments onBeforeCreateView reads under the keys url, path and page; the URL
     * form opens at page 0 and the path form leaves the URL null, and openFile prefers a non-empty
     * path.
     */
    public static Bundle getBundle(String url) {
        return getBundle(url, null, 0);
    }

    public static Bundle getBundle(String filePath, int page) {
        return getBundle(null, filePath, page);
    }

    public static Bundle getBundle(String fileUrl, String filePath, int page) {
        Bundle bundle = new Bundle();
        bundle.putString("url", fileUrl);
        bundle.putString("path", filePath);
        bundle.putInt("page", page);
        return bundle;
    }

    @Override
    protected void onBeforeCreateView() {
        super.onBeforeCreateView();
        // Without arguments the source stays empty and page keeps the constructor's 0, so initView
        // opens nothing until a public openFile is called.
        if (getArguments() != null) {
            fileUrl = getArguments().getString("url");
            filePath = getArguments().getString("path");
            page = getArguments().getInt("page");
        }
        isHorizontal = isHorizontal();
        isScrollHandle = isScrollHandle();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_pdfview;
    }

    @Override
    public void initView(View contentView) {
        // txtLoad is the retry control that downResult(false) shows; tapping it reruns the stored
        // request.
        txtLoad.setOnClickListener(this);
        // Runs before pdfView is configured, so a subclass's initToolView can already wire the PDF
        // view.
        addToolView();

        pdfView.setFixScroll(isFixScroll());

        // The page listener is set here only in next-page mode; other subclasses that want it set
        // it themselves.
        if (isToNext()) {
            pdfView.setToNext(isToNext());
            pdfView.setPDFListener(this);
        }

        if (isFixScroll() || isToNext()) {
            pdfView.setSpacing(SPACING);
        }

        if (!TextUtils.isEmpty(fileUrl) || !TextUtils.isEmpty(filePath)) {
            openFile();
        }
    }

    @Override
    public void initData() {

    }

    private void addToolView() {
        if (getToolLayoutId() > 0) {
            View contenView = LayoutInflater.from(getContext()).inflate(getToolLayoutId(), layoutTool, false);
            layoutTool.addView(contenView);
            initToolView(contenView);
        }
    }

    public void openFile(String url) {
        openFile(url, null, 0);
    }

    public void openFile(String path, int defaultPage) {
        openFile(null, path, defaultPage);
    }

    private void openFile() {
        openFile(fileUrl, filePath, page);
    }

    /**
     * When neither source is given only the empty view shows. A non-empty path wins over the URL,
     * and a URL is downloaded only with a network connection. When the permission check fails
     * nothing loads now; onSuccessPermissions with code 0 calls openFile() again with the values
     * stored here.
     */
    protected void openFile(String url, String path, int defaultPage) {
        if (TextUtils.isEmpty(url) && TextUtils.isEmpty(path)) {
            showEmptyView();
        } else {
            hideEmptyView();
            fileUrl = url;
            filePath = path;
            page = defaultPage;

            if (checkPermissions(PermissionsUtil.PERMISSION_FILE, 0)) {
                isLoadFinish = false;
                if (!TextUtils.isEmpty(path)) {
                    displayFromPath(path);
                } else if (!TextUtils.isEmpty(url) && PublicUtil.hasIntenet(getActivity())) {
                    // The receiver is registered once per manager, so repeated URL opens reuse it.
                    if (downloadManager == null) {
                        downloadManager = new X5DownloadManager(getActivity(), this);
                        downloadManager.registerReceiver();
                    }
                    down(url);
                } else {
                    // Reached only when there is no path, the URL is set and hasIntenet is false,
                    // so an offline start shows the same retry state as a failed download.
                    downResult(false);
                }
            }
        }
    }

    @Override
    protected void onSuccessPermissions(int code) {
        super.onSuccessPermissions(code);
        if (code == 0) {
            openFile();
        }
    }

    private void down(String url) {
        if (downloadManager != null) {
            downloadManager.downClick(url, FileUtil.getPathDown(), false);
        }
    }

    /**
     * A path with no file behind it is handled like a failed download. Any previous document is
     * recycled before the new one loads at the stored page. A scroll handle is built only when
     * isScrollHandle was true, and it gets this fragment as its show and hide listener only when
     * isCanHideTool allows.
     */
    protected void displayFromPath(String path) {
        File file = new File(path);
        if (!file.exists()) {
            downResult(false);
        } else if (pdfView != null) {
            releasePdf();
            pdfView.fromFile(file)
                    .defaultPage(page)
                    .onPageChange(this)
                    .enableAnnotationRendering(true)
                    .onError(this)
                    .scrollHandle(isScrollHandle
                            ? new OMScrollHandle(getActivity(), isHorizontal, isCanHideTool() ? this : null)
                            : null)
                    .swipeHorizontal(isHorizontal)
                    .onTap(this)
                    .spacing(SPACING)
                    .onRender(this)
                    .load();
        }
    }

    /**
     * Passed to setFixScroll; when true it also turns on page spacing.
     */
    protected abstract boolean isFixScroll();

    /**
     * Sets horizontal swiping for the document and the scroll handle; when false the first render
     * fits pages to the width.
     */
    protected abstract boolean isHorizontal();

    protected abstract boolean isScrollHandle();

    /**
     * When true the view goes into next-page mode with this fragment as listener, and page spacing
     * is set.
     */
    protected abstract boolean isToNext();

    /**
     * Default false, so scroll-handle drags never hide or show the tool layer.
     */
    protected boolean isCanHideTool() {
        return false;
    }

    @Override
    public void onSuccessResponse(int requestCode, String jsonString, ResultBase result) {

    }

    @Override
    public void onClick(View v) {
        if (v == txtLoad) {
            openFile();
        }
    }

    /**
     * release runs before unbinding because it recycles pdfView, which unbind sets to null.
     */
    @Override
    public void onDestroyView() {
        release();
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    /**
     * The isRecycled guard keeps repeated calls from displayFromPath, release or a subclass from
     * recycling one document twice.
     */
    public void releasePdf() {
        if (pdfView != null && !pdfView.isRecycled()) {
            pdfView.recycle();
        }
    }

    public void showEmptyView() {
        ViewUtil.setViewVisibility(emptyView, View.VISIBLE);
    }

    public void hideEmptyView() {
        ViewUtil.setViewVisibility(emptyView, View.GONE);
    }

    /**
     * downloadManager becomes null, so a later URL open builds and registers a fresh one.
     */
    public void release() {
        releasePdf();
        if (downloadManager != null) {
            downloadManager.unregisterReceiver();
            downloadManager = null;
        }
        stopTimer();
    }

    public void back() {
        getActivity().finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Both download callbacks restart the timer; startTimer shuts down any running executor first,
     * so repeated onLoading calls still leave one polling thread.
     */
    @Override
    public void onDownStart(long id, String url, String filePath) {
        this.downloadId = id;
        startTimer();
    }

    @Override
    public void onLoading(long id, String url, String filePath) {
        this.downloadId = id;
        startTimer();
    }

    @Override
    public void onDownFinish(long id, String url, boolean isSuc) {
        stopTimer();
        downResult(isSuc);
    }

    /**
     * On success the local file name is derived from the download folder and fileUrl and then
     * rendered. On failure filePath is cleared so a retry tap goes back to the URL, and the
     * progress number gives way to the retry text and a failure message.
     */
    private void downResult(boolean isSuc) {
        if (isSuc) {
            filePath = X5DownUtil.getFilePath(FileUtil.getPathDown(), fileUrl);
            displayFromPath(filePath);
        } else {
            filePath = null;
            ViewUtil.setViewVisibility(txtProgress, View.INVISIBLE);
            ViewUtil.setViewVisibility(txtLoad, View.VISIBLE);
            if (txtContent != null) {
                txtContent.setText(R.string.down_fail);
            }
        }
    }

    /**
     * Does nothing once the manager is released. Resets the progress text to 0 and schedules
     * updateView after 100 ms, then every 500 ms on one background thread.
     */
    private void startTimer() {
        if (downloadManager != null) {
            ViewUtil.setViewVisibility(layoutProgress, View.VISIBLE);
            ViewUtil.setViewVisibility(txtProgress, View.VISIBLE);
            ViewUtil.setViewVisibility(txtLoad, View.GONE);
            txtProgress.setText(getString(R.string.down_progress, "0"));
            txtContent.setText(R.string.down_loading);
            if (scheduledExecutorService != null && !scheduledExecutorService.isShutdown()) {
                scheduledExecutorService.shutdownNow();
            }
            scheduledExecutorService = Executors.newScheduledThreadPool(1);
            scheduledExecutorService.scheduleAtFixedRate(new Runnable() {
                public void run() {
                    updateView();
                }
            }, 100, 500, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * shutdown lets a tick that is already running finish, so one more progress message may still
     * reach the handler.
     */
    private void stopTimer() {
        if (scheduledExecutorService != null) {
            scheduledExecutorService.shutdown();
            scheduledExecutorService = null;
        }
    }

    /**
     * Runs on the timer thread, so it only posts the value to the handler. Index 0 over index 1
     * gives the fraction done, e.g. 250 and 1000 give 0.25 and a progress of 25.
     */
    private void updateView() {
        if (downloadManager != null && downloadId != 0) {
            int[] bytesAndStatus = downloadManager.getBytesAndStatus(downloadId);
            int progress = (int) ((float) bytesAndStatus[0] / bytesAndStatus[1] * 100);
            Message msg = new Message();
            msg.what = 1;
            msg.obj = String.valueOf(progress);
            handler.sendMessage(msg);
        }
    }

    /**
     * Runs on the main looper, so progress text is set on the UI thread; message code 1 carries
     * the percentage as text.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // An update queued before the screen was left finds no views.
            if (msg.what == 1 && txtProgress != null) {
                txtProgress.setText(AppContext.getInstance().getString(R.string.down_progress, msg.obj));
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Rendering failures show the same retry state as a failed download.
     */
    @Override
    public void onError(Throwable t) {
        downResult(false);
    }

    /**
     * The progress layer is hidden and the tool layer shown only once rendering succeeds.
     * Landscape means the first page is wider than tall, e.g. 842 by 595 gives true.
     */
    @Override
    public void onInitiallyRendered(int nbPages, float pageWidth, float pageHeight) {
        if (!isHorizontal) {
            pdfView.fitToWidth();
        }
        ViewUtil.setViewVisibility(layoutProgress, View.GONE);
        isLoadFinish = true;

        isLandscape = pageWidth > pageHeight;
        setToolViewVisible(true);
    }

    @Override
    public boolean onTap(MotionEvent e) {
        return false;
    }

    /**
     * Empty next-page hooks; a subclass supplies the prompts.
     */
    @Override
    public void onPrevious(View view) {
    }

    @Override
    public void onNext(View view) {
    }

    /**
     * 0 means no tool layout is inflated; subclasses return a layout id above 0 to get one.
     */
    public int getToolLayoutId() {
        return 0;
    }

    protected void initToolView(View view) {

    }

    /**
     * Called by the scroll handle only when isCanHideTool gave it this listener.
     */
    @Override
    public void showHandle() {
        setToolViewVisible(true);
    }

    @Override
    public void hideHandle() {
        setToolViewVisible(false);
    }

    public void setToolViewVisible(boolean isVisible) {
        ViewUtil.setViewVisibility(layoutTool, isVisible ? View.VISIBLE : View.GONE);
    }

    public boolean isLoadFinish() {
        return isLoadFinish;
    }

    public boolean isLandscape() {
        return isLandscape;
    }
}
