/*
 * Downloads an image at its original size through Glide's disk cache, copies it into the gallery
 * with FileUtil, and reports the outcome to an optional ImageDownLoadCallBack. run() blocks on the
 * Glide request, so it is meant to be handed to a background thread or executor, and the callback
 * is invoked on that same thread.
 */
package cn.com.daltator.om.utils.download;

import cn.com.daltator.liblog.LogUtils;
import cn.com.daltator.om.AppContext;
import cn.com.daltator.om.utils.FileUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;

import java.io.File;

public class DownLoadImageRunable implements Runnable {
    private String url ;
    private ImageDownLoadCallBack callBack;

    public DownLoadImageRunable(String url, ImageDownLoadCallBack callBack) {
        this.url = url;
        this.callBack = callBack;
    }

    @Override
    public void run() {
        boolean success = false;  //表示是否保存成功
        boolean downloaded = false;
        File file = null;

        try {
            // get() blocks until Glide has the file on disk or the request fails; any exception
            // leaves downloaded false.
            file = Glide.with(AppContext.getInstance()).load(url).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
            downloaded = true;
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }finally {
            // 下载异常时在此回调结果
            if (!downloaded) {
                if (success){
                    File imgFile =  FileUtil.saveImageToGallery(file);
                    if(imgFile != null && !imgFile.exists()){
                        callBack(false, null);
                    }else{
                        callBack(true, imgFile);
                    }
                }else{
                    callBack(false, null);
                }
            }
        }
        // A failed download was already reported from the finally block, so returning here keeps
        // the callback from firing a second time.
        if (!downloaded) {
            return;
        }
        if (file!=null){
            // The gallery copy counts as failed only when FileUtil returns a file object whose
            // file does not exist on disk.
            File imgFile =  FileUtil.saveImageToGallery(file);
            if(imgFile != null && !imgFile.exists()){
                callBack(false, null);
            }else{
                callBack(true, imgFile);
            }
        }else{
            success = false;  //表示保存失败
            callBack(success, null);
        }
    }
    /**
     * Maps the boolean result onto the two interface methods; with a null callback every report is
     * a no-op.
     */
    private void callBack(boolean isSuccess, File f){
        if (callBack!=null){
            if (isSuccess){
                callBack.onDownLoadSuccess(f);
            }else callBack.onDownLoadFailed();
        }
    }
    public interface ImageDownLoadCallBack{
        void onDownLoadSuccess(File file);
        void onDownLoadFailed();
    }
}
