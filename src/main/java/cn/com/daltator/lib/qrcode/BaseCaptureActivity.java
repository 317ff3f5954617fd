/*
 * Turns the subclass's screen into a live code scanner by chaining one-shot preview callbacks.
 * Each delivered frame goes to a background HandlerThread for zxing decoding, and the outcome is
 * posted back to the main thread. There it either goes to onScanResult or leads to a request for
 * the next frame. Because a new frame is requested only after the previous one is handled,
 * normally at most one frame is being decoded. openCamera() is retried on resume, on surface
 * creation and on permission results, and pause or surface loss releases the camera.
 */
package cn.com.daltator.lib.qrcode;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.List;

/**
 * 扫码界面基类：打开后置摄像头预览，逐帧（NV21 的亮度平面）用 zxing 识别二维码/条码，
 * 识别到内容后暂停识别并交给子类的 {@link #onScanResult(String)}，子类处理完调用 {@link #resumeScan()} 继续。
 * <p>
 * 创建顺序：onCreate → {@link #onBeforeSetContentLayout()} → {@link #initContentView()}（子类在这里 setContentView）
 * → {@link #initView()}（基类在这里找内容里的 SurfaceView 作预览；没有就在内容最底层铺一个全屏的）。
 * 摄像头在前台且有 CAMERA 权限时打开；权限在 onRequestPermissionsResult 里获批后也会打开。
 */
public abstract class BaseCaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private static final String TAG = "BaseCaptureActivity";

    private Camera camera;
    private int previewWidth;
    private int previewHeight;
    private SurfaceHolder surfaceHolder;
    /**
     * hasSurface and resumed are two of the four conditions openCamera() checks; each is set
     * before the matching openCamera() call, so whichever event arrives last opens the camera.
     */
    private boolean hasSurface;
    private boolean resumed;
    /** 是否在识别：识别出结果后为 false，直到 resumeScan() */
    private boolean scanning = true;

    /**
     * The thread and all three handlers are created in initContentView(); if decodeHandler is
     * null, onPreviewFrame only re-requests frames.
     */
    private HandlerThread decodeThread;
    private Handler decodeHandler;
    private Handler mainHandler;
    /**
     * Used only on the decode thread and reset after every attempt.
     */
    private final MultiFormatReader reader = new MultiFormatReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The subclass layout must be in place before initView() runs, or the fallback full-screen
        // SurfaceView is added to empty content.
        onBeforeSetContentLayout();
        initContentView();
        initView();
    }

    /** setContentView 之前调用 */
    protected void onBeforeSetContentLayout() {
    }

    /** 准备识别线程并保持屏幕常亮；不涉及内容 View，子类在其后 setContentView */
    protected void initContentView() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mainHandler = new Handler(Looper.getMainLooper());
        decodeThread = new HandlerThread("capture-decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper());
    }

    /** 内容设置好之后调用：接上预览用的 SurfaceView */
    protected void initView() {
        ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
        SurfaceView surfaceView = findSurfaceView(content);
        if (surfaceView == null) {
            surfaceView = new SurfaceView(this);
            // Index 0 puts the fallback preview behind every subclass view, so overlays from the
            // layout stay drawn above the camera image.
            content.addView(surfaceView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
    }

    /** 子类的布局 id，没有时返回 0 */
    protected abstract int getLayoutId();

    /**
     * 识别出内容，在主线程调用；此后识别暂停，需要继续时调用 {@link #resumeScan()}
     */
    protected abstract void onScanResult(String result);

    /** 继续识别 */
    protected void resumeScan() {
        scanning = true;
        requestFrame();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        openCamera();
    }

    @Override
    protected void onPause() {
        // resumed is cleared before closing, so a surface callback arriving during the pause
        // cannot reopen the camera.
        resumed = false;
        closeCamera();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (decodeThread != null) {
            decodeThread.quit();
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // CAMERA 刚获批时打开摄像头
        openCamera();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
        closeCamera();
    }

    private void openCamera() {
        // Any failed condition returns at once, and an already open camera is never opened a
        // second time.
        if (camera != null || !resumed || !hasSurface
                || ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        try {
            camera = Camera.open();
            if (camera == null) {
                return;
            }
            Camera.Parameters parameters = camera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            // Continuous focus is set only when it is listed as supported, since setParameters
            // rejects unsupported values; otherwise the default focus mode stays.
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
            Camera.Size size = camera.getParameters().getPreviewSize();
            previewWidth = size.width;
            previewHeight = size.height;
            camera.setDisplayOrientation(getDisplayOrientation());
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
            requestFrame();
        } catch (Exception e) {
            Log.e(TAG, "open camera failed", e);
            // A failure at any step releases whatever was opened, so the next openCamera() starts
            // again from a null camera.
            closeCamera();
        }
    }

    private void closeCamera() {
        if (camera != null) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /** 后置摄像头相对当前屏幕方向需要转的角度 */
    private int getDisplayOrientation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(0, info);
        int degrees;
        switch (getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                degrees = 0;
        }
        // Uses the info of camera id 0. Example: sensor orientation 90 with the display at
        // ROTATION_0 gives (90-0+360)%360 = 90, and at ROTATION_90 gives 0; adding 360 keeps the
        // value non-negative before the modulo.
        return (info.orientation - degrees + 360) % 360;
    }

    private void requestFrame() {
        if (camera != null && scanning) {
            // The one-shot callback fires for a single frame and is then cleared, so every further
            // frame needs another call here.
            camera.setOneShotPreviewCallback(this);
        }
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera cam) {
        if (data == null || decodeHandler == null) {
            requestFrame();
            return;
        }
        // The size is copied now, so the decode task uses the dimensions from when this frame
        // arrived even if the camera is reopened meanwhile.
        final int width = previewWidth;
        final int height = previewHeight;
        decodeHandler.post(new Runnable() {
            @Override
            public void run() {
                final String text = decode(data, width, height);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // scanning is checked again on the main thread, where onScanResult runs,
                        // so one result is reported and later ones are dropped until resumeScan()
                        // sets it true.
                        if (text != null && scanning) {
                            scanning = false;
                            onScanResult(text);
                        } else {
                            requestFrame();
                        }
                    }
                });
            }
        });
    }

    /**
     * 识别一帧；竖屏时条码在传感器画面里是竖的，原图识别不出再转 90° 试一次
     */
    private String decode(byte[] data, int width, int height) {
        // The luminance source reads only the first width*height bytes, which hold the Y plane of
        // an NV21 frame, so a shorter buffer is rejected.
        if (width <= 0 || height <= 0 || data.length < width * height) {
            return null;
        }
        Result result = decode(new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false));
        if (result == null) {
            // Rotates the Y plane 90 degrees clockwise into a height-wide, width-tall image, so
            // pixel (x, y) lands at row x, column height-1-y. Example with width 4 and height 2:
            // pixel (3, 1) goes to index 3*2+2-1-1 = 6, which is row 3, column 0.
            byte[] rotated = new byte[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    rotated[x * height + height - y - 1] = data[x + y * width];
                }
            }
            result = decode(new PlanarYUVLuminanceSource(rotated, height, width, 0, 0, height, width, false));
        }
        return result == null ? null : result.getText();
    }

    private Result decode(PlanarYUVLuminanceSource source) {
        try {
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            return null;
        } finally {
            // reset() in finally clears reader state after success and failure alike, so each
            // attempt starts fresh.
            reader.reset();
        }
    }

    private static SurfaceView findSurfaceView(View view) {
        if (view instanceof SurfaceView) {
            return (SurfaceView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                SurfaceView found = findSurfaceView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
