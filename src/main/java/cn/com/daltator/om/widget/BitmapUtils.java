/*
 * Image helpers on top of LibImageUtil: they decode a file to fit a requested size with its JPEG
 * rotation applied, and compress files through one shared Compressor. decodeSampledBitmapFromSD
 * decodes in two passes. The first reads only the bounds to pick a sample size, and the second
 * decodes, rotates and then scales to the exact ratio. The compressor is created lazily once and
 * reused by every getCompressedToFile call.
 */
package cn.com.daltator.om.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import cn.com.daltator.lib.utils.LibImageUtil;
import cn.com.daltator.liblog.LogUtils;
import cn.com.daltator.om.AppContext;
import cn.com.daltator.om.R;
import cn.com.daltator.om.utils.FileUtil;
import cn.com.daltator.om.utils.ViewUtil;

import id.zelory.compressor.Compressor;

import java.io.File;

public class BitmapUtils extends LibImageUtil {

    private static Compressor defCompressor;

    /**
     * Return the Inbetween Sample size.
     *
     * @param options
     * @param reqWidth
     * @param reqHeight
     * @return
     */
    private static float calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
                                               int reqHeight) {
        return calculateInSampleSize(options.outWidth, options.outHeight, reqWidth, reqHeight);
    }

    /**
     * Return the inbetween sample size.
     *
     * @param realWidth
     * @param realHeight
     * @param reqWidth
     * @param reqHeight
     * @return
     */
    private static float calculateInSampleSize(int realWidth, int realHeight, int reqWidth,
                                               int reqHeight) {
        // Returns the larger of the two shrink ratios, so both sides fit inside the request. For
        // 4000x3000 into 800x600, both ratios are 5. Images already within bounds keep 1, so
        // nothing is enlarged.
        float inbetweenSize = 1;
        if (realHeight > reqHeight || realWidth > reqWidth) {
            // Calculate ratios of height and width to requested height and
            // width
            float heightRatio = (float) realHeight / reqHeight;
            float widthRatio = (float) realWidth / reqWidth;
            inbetweenSize = Math.max(heightRatio, widthRatio);
        }
        return inbetweenSize;
    }

    private static Bitmap createScaleBitmap(Bitmap src, int dstWidth, int dstHeight) {
        Bitmap dst = Bitmap.createScaledBitmap(src, dstWidth, dstHeight, false);
        // createScaledBitmap may return the source itself when the size is unchanged. Recycling it
        // then would destroy the result, so only a distinct source is recycled.
        if (src != dst) {
            src.recycle();
        }
        return dst;
    }

    public static Bitmap decodeSampledBitmapFromSD(String pathName, int reqWidth, int reqHeight) {
        // First decode with inJustDecodeBounds=true to check dimensions
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels are
        // allocated.
        BitmapFactory.decodeFile(pathName, options);

        // Calculate inSampleSize
        options.inSampleSize = (int) calculateInSampleSize(options, reqWidth, reqHeight);
        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;

        // The float ratio was truncated to int, and the decoder rounds the sample size down to a
        // power of two. In the 4000x3000 example, 5 becomes 4 and gives 1000x750, still above the
        // request.
        Bitmap bitmap = BitmapFactory.decodeFile(pathName, options);
        Matrix m;
        try {
            int mRotate = getJpgRotation(pathName);
            if (mRotate != 0) {
                m = new Matrix();
                m.setRotate(mRotate);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, false);
            }

            int imgHeight = bitmap.getHeight();
            int imgWidth = bitmap.getWidth();
            // The exact ratio is recomputed on the rotated bitmap, so a 90 degree turn is measured
            // with its swapped sides. For 1000x750 the ratio is 1.25, and the compound divisions
            // truncate to int, giving 800x600.
            float rate = calculateInSampleSize(imgWidth, imgHeight, reqWidth, reqHeight);
            imgWidth /= rate;
            imgHeight /= rate;
            bitmap = createScaleBitmap(bitmap, imgWidth, imgHeight);
        } catch (Exception ex) {
            // Any failure, including a null bitmap from an undecodable file, shows the err_pic
            // toast and returns null.
            LogUtils.e("获取图片错误：" + ex.getMessage());
            ViewUtil.toast(AppContext.getInstance().getString(R.string.err_pic));
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * 获取默认全局压缩器
     *
     * @return
     */
    public static Compressor getDefaultCompressor() {
        // Double-checked locking on Compressor.class makes concurrent first calls build a single
        // instance. Its 720 by 1028 limits and temp output directory apply to every caller.
        if (defCompressor == null) {
            synchronized (Compressor.class) {
                if (defCompressor == null) {
                    defCompressor = new Compressor(AppContext.getInstance())
                            .setMaxHeight(1028).setMaxWidth(720).setDestinationDirectoryPath(FileUtil.getPathTemp());
                }
            }
        }
        return defCompressor;
    }

    /**
     * 压缩文件到保存目录
     *
     * @param filePath
     * @return
     */
    public static File getCompressedToFile(String filePath) throws java.io.IOException {
        File f = new File(filePath);
        LogUtils.e("UPLOAD", f.exists() + ", " + filePath);
        // An IOException from compression propagates to the caller; the existence check is only
        // logged.
        return getDefaultCompressor().compressToFile(f);
    }
}
