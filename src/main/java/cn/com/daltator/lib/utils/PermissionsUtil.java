package cn.com.daltator.lib.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import cn.com.daltator.lib.view.CommonAlertDialog;

/**
 * 运行时权限工具：检测、请求权限，以及缺少权限时引导去设置页的提示框。
 * 它跟随 lib_x5 的孪生类 bluemoon.com.lib_x5.utils.X5PermissionsUtil：同样的请求码
 * (0x333 / 0x444) 与同样的提示框；只写调用方用到的成员，另加 Fragment 重载与 PERMISSION_READ_SMS。
 */
public class PermissionsUtil {

    /** 缺少时须引导用户去设置（调用方对 819 = 0x333 的拒绝弹提示框） */
    private static final int PERMISSION_REQUEST_CODE_TODO = 0x333;

    private static final int PERMISSION_REQUEST_CODE_UNDO = 0x444;

    private static final String PACKAGE_URL_SCHEME = "package:";

    public static final String[] PERMISSION_STATE = new String[] {Manifest.permission.READ_PHONE_STATE};
    public static final String[] PERMISSION_FILE = new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    public static final String[] PERMISSION_READ_SMS = new String[] {Manifest.permission.READ_SMS};

    /**
     * 启动应用的设置页面
     */
    private static void startAppSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package:" Uri tells the settings screen which app's details to show.
        intent.setData(Uri.parse(PACKAGE_URL_SCHEME + context.getPackageName()));
        context.startActivity(intent);
    }

    /**
     * 显示缺失权限提示：“退出”回调 cancelListener，“设置”打开应用设置页
     */
    public static void showMissingPermissionDialog(final Context context, DialogInterface.OnClickListener cancelListener) {
        CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(context);
        builder.setTitle("帮助");
        builder.setMessage("当前应用缺少必要权限，请点击\"设置\"-\"权限\"打开所需权限。");
        // 拒绝, 退出应用
        builder.setPositiveButton("退出", cancelListener);
        builder.setNegativeButton("设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startAppSettings(context);
            }
        });
        // Back presses and outside touches do nothing, so the user must pick one of the two
        // buttons.
        builder.setCancelable(false);
        builder.create().show();
    }

    /**
     * 判断权限是否全部授予
     */
    public static boolean hasAllPermissionsGranted(@NonNull int[] grantResults) {
        // 空结果是被打断的请求（取消），不是授予
        if (grantResults.length == 0) {
            return false;
        }
        for (int grantResult : grantResults) {
            // Only PERMISSION_DENIED fails the check, so e.g. {GRANTED, DENIED} gives false.
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    /**
     * @return true-->没有全部授予
     */
    private static boolean lacksPermissions(Context context, String... permissions) {
        // Returns true at the first denied permission; an empty list yields false.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED) {
                return true;
            }
        }
        return false;
    }

    /**
     * 权限检测：全部已授予返回 true；否则发起请求（结果回到 aty.onRequestPermissionsResult）并返回 false
     */
    public static boolean checkPermissions(Activity aty, String[] permission, int requestCode) {
        // A null or empty list counts as granted, and no request is made.
        if (permission == null || permission.length <= 0)
            return true;
        if (lacksPermissions(aty, permission)) {
            ActivityCompat.requestPermissions(aty, permission, requestCode);
            return false;
        }
        return true;
    }

    /**
     * 同上，请求由 Fragment 发起，结果回到 fragment.onRequestPermissionsResult
     */
    public static boolean checkPermissions(Fragment fragment, String[] permission, int requestCode) {
        if (permission == null || permission.length <= 0)
            return true;
        // The check runs against the hosting activity, while the request goes through the
        // fragment, so the fragment's own callback receives the result.
        if (lacksPermissions(fragment.getActivity(), permission)) {
            fragment.requestPermissions(permission, requestCode);
            return false;
        }
        return true;
    }

    public static boolean checkPermissionsUndo(Activity aty, String[] permission) {
        return checkPermissions(aty, permission, PERMISSION_REQUEST_CODE_UNDO);
    }

    public static boolean checkPermissionsTodo(Activity aty, String[] permission) {
        return checkPermissions(aty, permission, PERMISSION_REQUEST_CODE_TODO);
    }
}
