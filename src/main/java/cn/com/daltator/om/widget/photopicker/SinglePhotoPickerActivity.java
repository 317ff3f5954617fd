/*
 * An activity with no layout of its own that gets one image and returns its local file path under
 * EXTRA_RESULT. actionStart launches it. onCreate either shows a camera/album choice or goes
 * straight to the album, and each choice starts a system activity for a result. onActivityResult
 * accepts the prepared camera file, or copies the album's content URI into a temp file, then sets
 * the result and finishes. cameraPath is saved across recreation so that a camera result can still
 * be matched to its file.
 */
package cn.com.daltator.om.widget.photopicker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import cn.com.daltator.om.R;
import cn.com.daltator.om.utils.FileUtil;
import cn.com.daltator.om.utils.LogUtil;
import cn.com.daltator.om.utils.ViewUtil;

/**
 * 选一张图片：拍照或从系统相册选择（没有自己的界面），选好后以 "select_result"（本地文件路径）
 * 返回；取消时不带数据返回
 */
public class SinglePhotoPickerActivity extends Activity {

    /** 返回的图片路径 */
    public static final String EXTRA_RESULT = "select_result";

    /**
     * The request codes only tell the two system results apart inside this activity and have
     * nothing to do with the caller's requestCode.
     */
    private static final String EXTRA_SHOW_CAMERA = "show_camera";
    private static final String STATE_CAMERA_PATH = "camera_path";

    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_ALBUM = 2;

    /** 拍照的输出文件 */
    private String cameraPath;

    /**
     * @param showCamera true 先让用户选拍照或相册，false 直接打开相册
     */
    public static void actionStart(Activity context, boolean showCamera, int requestCode) {
        Intent intent = new Intent(context, SinglePhotoPickerActivity.class);
        intent.putExtra(EXTRA_SHOW_CAMERA, showCamera);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // 系统相机或相册返回前本界面被回收重建，等待结果即可
            cameraPath = savedInstanceState.getString(STATE_CAMERA_PATH);
            return;
        }
        if (getIntent().getBooleanExtra(EXTRA_SHOW_CAMERA, false)) {
            showChoiceDialog();
        } else {
            openAlbum();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the pending camera path, which stays null when the album is used.
        outState.putString(STATE_CAMERA_PATH, cameraPath);
    }

    private void showChoiceDialog() {
        String[] items = {getString(R.string.photo_take), getString(R.string.photo_album)};
        new AlertDialog.Builder(this)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Index 0 is the take-photo entry, matching the order of items.
                        if (which == 0) {
                            openCamera();
                        } else {
                            openAlbum();
                        }
                    }
                })
                .setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Both the cancel button and the dialog's cancel listener finish without
                        // setting a result, so the caller gets RESULT_CANCELED.
                        finish();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finish();
                    }
                })
                .show();
    }

    private void openCamera() {
        FileUtil.init();
        // The current time in milliseconds in the name gives each shot its own file in the temp
        // directory, and the camera writes into that file.
        File file = new File(FileUtil.getPathTemp(), "camera_" + System.currentTimeMillis() + ".jpg");
        cameraPath = file.getAbsolutePath();
        Uri uri;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this, "cn.com.daltator.om.fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        try {
            startActivityForResult(intent, REQUEST_CAMERA);
        } catch (Exception e) {
            LogUtil.e("open camera: " + e.getMessage());
            ViewUtil.toast(R.string.camera_fail);
            finish();
        }
    }

    private void openAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // Falls back to ACTION_GET_CONTENT when no app handles ACTION_PICK on the media store.
        if (intent.resolveActivity(getPackageManager()) == null) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
        }
        try {
            startActivityForResult(intent, REQUEST_ALBUM);
        } catch (Exception e) {
            LogUtil.e("open album: " + e.getMessage());
            ViewUtil.toast(R.string.err_pic);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String path = null;
        // A result counts only when the system activity reported OK; a cancel leaves path null and
        // finishes without a toast.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CAMERA) {
                // The camera can report OK without writing anything; a missing or empty file has
                // length 0 and counts as a failure.
                if (cameraPath != null && new File(cameraPath).length() > 0) {
                    path = cameraPath;
                }
            } else if (requestCode == REQUEST_ALBUM && data != null && data.getData() != null) {
                path = copyToLocal(data.getData());
            }
        }
        if (path != null) {
            Intent intent = new Intent();
            intent.putExtra(EXTRA_RESULT, path);
            setResult(RESULT_OK, intent);
        } else if (resultCode == RESULT_OK) {
            ViewUtil.toast(R.string.err_pic);
        }
        // Finishes on every path, so this activity never stays on screen.
        finish();
    }

    /**
     * 相册返回的是内容地址，复制成本地文件后返回路径；失败时为 null
     */
    private String copyToLocal(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        FileUtil.init();
        File file = new File(FileUtil.getPathTemp(), "pick_" + System.currentTimeMillis() + ".jpg");
        InputStream in = null;
        OutputStream out = null;
        try {
            in = getContentResolver().openInputStream(uri);
            // openInputStream can return null for some providers, and that is reported as a
            // failure.
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(file);
            byte[] buf = new byte[8192];
            int len;
            // Copies in 8 KB chunks until read signals the end of the stream.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            LogUtil.e("copy picked image: " + e.getMessage());
            // Deletes the partly written file so no broken image is left; the finally block closes
            // both streams whatever the outcome.
            file.delete();
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                LogUtil.e(e.getMessage());
            }
        }
    }
}
