/*
 * Shows a photo for circular cropping and returns the path of the saved crop to whoever started
 * the screen. A caller starts it with actStart, passing the source photo path.
 * onBeforeSetContentLayout reads that path into oriPath, and initData hands it to the
 * ClipImageLayout for display. Tapping the right action bar button crops on a background thread,
 * writes a PNG file, and returns its path under EXTRA_RESULT with RESULT_OK before finishing.
 */
package cn.com.daltator.om.widget.photoclip;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import butterknife.Bind;

import cn.com.daltator.lib.utils.LibImageUtil;
import cn.com.daltator.om.R;
import cn.com.daltator.om.api.model.ResultBase;
import cn.com.daltator.om.module.base.BaseFragmentActivity;
import cn.com.daltator.om.utils.FileUtil;
import cn.com.daltator.om.widget.actionbar.CommonActionBar;

public class CirclePhotoClipActivity extends BaseFragmentActivity {

    public static final String EXTRA_ORI_PHOTO = "EXTRA_ORI_PHOTO";
    public static final String EXTRA_RESULT = "CLIP_PATH";

    @Bind(R.id.main)
    ClipImageLayout main;

    public static void actStart(Activity context, String oriPhoto, int requestCode) {
        Intent intent = new Intent(context, CirclePhotoClipActivity.class);
        intent.putExtra(EXTRA_ORI_PHOTO, oriPhoto);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Builds the intent from the host activity but starts it through the fragment, so the result
     * is delivered to the fragment's onActivityResult and not to the activity's.
     */
    public static void actStart(Fragment context, String oriPhoto, int requestCode) {
        Intent intent = new Intent(context.getActivity(), CirclePhotoClipActivity.class);
        intent.putExtra(EXTRA_ORI_PHOTO, oriPhoto);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Holds the path from the EXTRA_ORI_PHOTO extra, which is null when the caller left that extra
     * out.
     */
    private String oriPath;

    @Override
    protected String getTitleString() {
        return getString(R.string.clip_Photo_title);
    }

    @Override
    protected void setActionBar(CommonActionBar titleBar) {
        super.setActionBar(titleBar);
        titleBar.getTvRightView().setVisibility(View.VISIBLE);
        titleBar.getTvRightView().setText(R.string.use);
    }

    @Override
    protected void onActionBarBtnRightClick() {
        showWaitDialog();
        // Clipping and writing the file run on a new worker thread. The wait dialog is hidden, and
        // the result is set and the screen finished, from that same thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = main.clip();
                // The file is named by the current time in milliseconds with a .png suffix, placed
                // in the photo directory.
                String path = FileUtil.getPathPhoto() + "/" + System.currentTimeMillis() + ".png";
                LibImageUtil.savaBitmap(bitmap, path);
                hideWaitDialog();

                Intent intent = new Intent();
                intent.putExtra(EXTRA_RESULT, path);
                setResult(RESULT_OK, intent);
                finish();
            }
        }).start();
    }

    @Override
    public void onSuccessResponse(int requestCode, String jsonString, ResultBase result) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_clip_photo;
    }

    @Override
    protected void onBeforeSetContentLayout(Bundle savedInstanceState) {
        oriPath = getIntent().getStringExtra(EXTRA_ORI_PHOTO);
    }

    @Override
    public void initView(View contentView) {

    }

    @Override
    public void initData() {
        // Passes the stored path to the layout, which decodes the image and shows it in the zoom
        // view.
        main.setBitmap(oriPath);
    }
}
