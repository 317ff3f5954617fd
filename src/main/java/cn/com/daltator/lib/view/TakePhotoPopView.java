/*
 * Shows a bottom popup whose first two rows launch a camera or gallery activity for result and
 * whose third row closes it. getPic clears the picked flag and shows the window. A row click calls
 * start, which launches the intent, sets picked if the launch succeeds and then dismisses. The
 * dismiss listener runs on every close and reports a cancel only when picked is still false. After
 * a photo, the activity reads getTakeImageUri to find where the camera wrote the image.
 */
package cn.com.daltator.lib.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;

/**
 * 底部弹出的“拍照 / 从相册选择 / 取消”菜单，供网页的文件选择用。
 * 拍照用 ACTION_IMAGE_CAPTURE 写到一个保留下来的 Uri（7.0 起经 FileProvider，authority 为 包名.fileprovider），
 * 以 takePhotoRequestCode 启动；选图用 ACTION_PICK，以 chooseRequestCode 启动；结果都回到 activity。
 * 未选任何一项就关闭（取消、点外面、返回键）或无法启动时回调 {@link DismissListener#cancelReceiveValue()}。
 */
public class TakePhotoPopView extends PopupWindow {

    public interface DismissListener {
        /** 没有选图也没有拍照 */
        void cancelReceiveValue();
    }

    private final Activity activity;
    private final int takePhotoRequestCode;
    private final int chooseRequestCode;
    private final DismissListener dismissListener;
    /**
     * True only after startActivityForResult has returned without throwing during the current
     * showing.
     */
    private boolean picked;
    /**
     * Replaced on each camera launch and kept after the popup closes, so it still points at the
     * latest file.
     */
    private Uri takeImageUri;

    public TakePhotoPopView(Activity activity, int takePhotoRequestCode, int chooseRequestCode,
                            DismissListener dismissListener) {
        super(activity);
        this.activity = activity;
        this.takePhotoRequestCode = takePhotoRequestCode;
        this.chooseRequestCode = chooseRequestCode;
        this.dismissListener = dismissListener;

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        // The grey background shows through each row's 1px bottom margin as a divider and fills
        // the 8dp gap above the cancel row.
        root.setBackgroundColor(Color.parseColor("#F2F2F2"));
        root.addView(item("拍照", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto();
            }
        }));
        root.addView(item("从相册选择", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choosePhoto();
            }
        }));
        TextView cancel = item("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ((LinearLayout.LayoutParams) cancel.getLayoutParams()).topMargin = dp(8);
        root.addView(cancel);

        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable and outside-touchable let the back key and touches outside close the window,
        // which goes through the dismiss listener below.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setAnimationStyle(android.R.style.Animation_InputMethod);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (!picked && TakePhotoPopView.this.dismissListener != null) {
                    TakePhotoPopView.this.dismissListener.cancelReceiveValue();
                }
            }
        });
    }

    /** 在 anchor 所在窗口的底部弹出 */
    public void getPic(View anchor) {
        // Cleared on every showing, so a pick from an earlier showing does not hide this showing's
        // cancel.
        picked = false;
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    /** 最近一次拍照的输出 Uri */
    public Uri getTakeImageUri() {
        return takeImageUri;
    }

    private void takePhoto() {
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // getExternalFilesDir returns null when external storage is unavailable, and the app's
        // internal files directory is used instead.
        if (dir == null) {
            dir = activity.getFilesDir();
        }
        dir.mkdirs();
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        // From API 24, a file URI passed to another app throws FileUriExposedException, so a
        // content URI from the package's FileProvider is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            takeImageUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        } else {
            takeImageUri = Uri.fromFile(file);
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, takeImageUri);
        // The grant flags let the camera app open the content URI for writing.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        start(intent, takePhotoRequestCode);
    }

    private void choosePhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        start(intent, chooseRequestCode);
    }

    private void start(Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
            // Set only after the launch call returns, so a thrown exception leaves picked false
            // and the dismiss below reports a cancel.
            picked = true;
        } catch (Exception e) {
            // 没有可用的应用或没有权限：按未选择处理
            e.printStackTrace();
        }
        dismiss();
    }

    private TextView item(String text, View.OnClickListener listener) {
        TextView tv = new TextView(activity);
        tv.setText(text);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setTextColor(Color.DKGRAY);
        tv.setGravity(Gravity.CENTER);
        tv.setBackgroundColor(Color.WHITE);
        tv.setOnClickListener(listener);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(50));
        lp.bottomMargin = 1;
        tv.setLayoutParams(lp);
        return tv;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                activity.getResources().getDisplayMetrics());
    }
}
