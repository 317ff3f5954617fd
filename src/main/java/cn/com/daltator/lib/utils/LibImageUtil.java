/*
 * Two image helpers: one maps a JPEG's EXIF orientation tag to a clockwise rotation in degrees,
 * the other writes a Bitmap to a path, creating parent directories and choosing PNG or JPEG from
 * the extension.
 */
package cn.com.daltator.lib.utils;

import android.graphics.Bitmap;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片工具基类（om 的 BitmapUtils 继承它）：读 JPG 的旋转角度、保存 Bitmap 到文件。
 */
public class LibImageUtil {

    /**
     * 从 EXIF 读出照片需要旋转的角度：0 / 90 / 180 / 270；读不到 EXIF 时为 0
     */
    public static int getJpgRotation(String path) {
        ExifInterface exif;
        try {
            exif = new ExifInterface(path);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
        // A missing tag reads as ORIENTATION_NORMAL; mirrored and transposed orientations also
        // fall to the default and give 0.
        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }

    /**
     * 把 bitmap 存到 path（按扩展名 .png 存 PNG，否则存 JPEG），目录不存在时先建；成功返回 true
     */
    public static boolean savaBitmap(Bitmap bitmap, String path) {
        if (bitmap == null || path == null) {
            return false;
        }
        FileOutputStream out = null;
        try {
            File file = new File(path);
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                // The mkdirs result is not checked; if the directory still does not exist, the
                // FileOutputStream constructor throws and the method returns false.
                dir.mkdirs();
            }
            out = new FileOutputStream(file);
            // Lower-casing first makes "A.PNG" save as PNG; any other extension, such as .webp, is
            // written as JPEG.
            Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png")
                    ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
            // Quality 100 is the highest JPEG quality; PNG is lossless and ignores it.
            boolean ok = bitmap.compress(format, 100, out);
            out.flush();
            return ok;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
