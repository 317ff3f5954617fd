/*
 * Scans a code and hands the decoded text back in one of two modes, chosen by the isContinue
 * extra. In single mode the text goes back through setResult and the screen closes at once. In
 * continuous mode each text is posted as a ScanEvent, and the screen stays open until a
 * ScanResultEvent reply either closes it or restarts scanning. actStart writes the extras that
 * getTitleString and onScanResult later read from the same Intent.
 */
package cn.com.daltator.om.module.scan;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import cn.com.daltator.om.api.model.ResultBase;
import cn.com.daltator.om.event.ScanEvent;
import cn.com.daltator.om.event.ScanResultEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 网页调用的扫码界面。
 * 单次扫码：识别出的内容以 extra "result" 和 RESULT_OK 返回。
 * 连续扫码：每次识别出的内容以 {@link ScanEvent} 发给网页，网页处理后回 {@link ScanResultEvent}：
 * 要求关闭则关闭，否则稍后继续扫。
 */
public class ScanActivity extends BaseScanActivity {

    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_CONTINUE = "isContinue";
    private static final String EXTRA_SCANNER = "isScanner";
    private static final String EXTRA_RESULT = "result";

    /**
     * @param title      标题，null 时不显示标题栏
     * @param isContinue 是否连续扫码
     * @param isScanner  网页传入的扫码方式标志，随 Intent 传入
     */
    public static void actStart(Activity activity, String title, boolean isContinue, boolean isScanner, int requestCode) {
        Intent intent = new Intent(activity, ScanActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_CONTINUE, isContinue);
        intent.putExtra(EXTRA_SCANNER, isScanner);
        // The caller's requestCode comes back in onActivityResult; in single mode the data carries
        // the extra "result".
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutId() {
        // 没有内容布局：预览铺满界面，标题栏在上面
        return 0;
    }

    @Override
    protected String getTitleString() {
        return getIntent().getStringExtra(EXTRA_TITLE);
    }

    @Override
    protected String[] getPermissions() {
        return new String[]{Manifest.permission.CAMERA};
    }

    @Override
    protected boolean isUseEventBus() {
        // Turned on because onMessageEvent subscribes to ScanResultEvent, the reply used in
        // continuous scanning.
        return true;
    }

    @Override
    protected void onScanResult(String result) {
        // The extra defaults to false, so a start without it behaves as a single scan.
        if (getIntent().getBooleanExtra(EXTRA_CONTINUE, false)) {
            // Here the screen neither finishes nor restarts scanning; that waits for the reply
            // handled in onMessageEvent.
            EventBus.getDefault().post(new ScanEvent(result));
        } else {
            Intent data = new Intent();
            data.putExtra(EXTRA_RESULT, result);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    /**
     * 连续扫码时网页对上一次结果的处理
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ScanResultEvent event) {
        // ThreadMode.MAIN delivers the reply on the main thread whichever thread posted it, so
        // finish and startDelay run on the UI thread.
        if (event.isClose) {
            finish();
        } else {
            startDelay();
        }
    }

    @Override
    public void onSuccessResponse(int requestCode, String jsonString, ResultBase result) {
    }
}
