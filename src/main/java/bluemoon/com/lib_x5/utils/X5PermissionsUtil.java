/*
 * Runtime permission helpers built on the support library. Permission groups are declared as
 * string arrays. lacksPermission checks one permission, and lacksPermissions stops at the first
 * one missing. checkPermissions either reports that everything is granted or starts a system
 * request and returns false, and the answer later arrives in the Activity's or Fragment's
 * onRequestPermissionsResult under the given request code. hasAllPermissionsGranted interprets
 * that answer, and showMissingPermissionDialog offers a quit action or a jump to this app's
 * settings page.
 */
package bluemoon.com.lib_x5.utils;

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

import bluemoon.com.lib_x5.R;
import bluemoon.com.lib_x5.widget.X5AlertDialog;

public class X5PermissionsUtil
{
    public static final int PERMISSION_REQUEST_CODE_TODO = 0x333;

    public static final int PERMISSION_REQUEST_CODE_UNDO = 0x444;
    private static final String PACKAGE_URL_SCHEME = "package:";
    /**
     * Groups requested together. For example, PERMISSION_CAMERA_FILE asks for the camera and both
     * storage permissions in one dialog.
     */
    public static final String[] PERMISSION_CAMERA = new String[] {Manifest.permission.CAMERA};
    public static final String[] PERMISSION_STATE = new String[] {Manifest.permission.READ_PHONE_STATE};
    public static final String[] PERMISSION_FILE = new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    public static final String[] PERMISSION_CAMERA_FILE = new String[] {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    public static final String[] PERMISSION_CONTACTS = new String[] {Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS, Manifest.permission.GET_ACCOUNTS};
    public static final String[] PERMISSION_LOCATION = new String[] {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
    public static final String[] PERMISSION_MICROPHONE = new String[] {Manifest.permission.RECORD_AUDIO};
    public static final String[] PERMISSION_PHONE = new String[] {Manifest.permission.CALL_PHONE};
    public static final String[] PERMISSION_SENSORS = new String[] {Manifest.permission.BODY_SENSORS};
    public static final String[] PERMISSION_SMS = new String[] {Manifest.permission.SEND_SMS, Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_WAP_PUSH, Manifest.permission.RECEIVE_MMS};

    /**
     * 启动应用的缺失权限的设置页面
     * @param context
     */
    public static void startAppSettings(Context context)
    {
        // The "package:" URI built from this app's package name opens the system details page for
        // this app, where the user can grant permissions by hand.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse(PACKAGE_URL_SCHEME + context.getPackageName()));
        context.startActivity(intent);
    }

    /**
     * 显示缺失权限提示
     */
    public static void showMissingPermissionDialog(final Context context, DialogInterface.OnClickListener cancelListener)
    {
        // The dialog cannot be dismissed with back or an outside tap, so the user must pick quit
        // or settings.
        X5AlertDialog.Builder builder = new X5AlertDialog.Builder(context);
        builder.setTitle(R.string.help);
        builder.setMessage(R.string.string_help_text);
        // 拒绝, 退出应用
        builder.setPositiveButton(R.string.quit, cancelListener);
        builder.setNegativeButton(R.string.settings, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                startAppSettings(context);
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * 判断权限是否全部授予
     */
    public static boolean hasAllPermissionsGranted(@NonNull int[] grantResults)
    {
        // An empty grantResults array returns true, which is what a request cancelled by the
        // system produces.
        for (int grantResult : grantResults)
        {
            if (grantResult == PackageManager.PERMISSION_DENIED)
            {
                return false;
            }
        }
        return true;
    }

    /**
     * 判断权限是否全部授予
     *
     * @param permissions
     * 需要检测的权限
     *
     * @return true-->没有全部授予
     */
    public static boolean lacksPermissions(Context context, String... permissions)
    {
        // Returns true as soon as one permission is denied. An empty argument list returns false.
        for (String permission : permissions)
        {
            if (lacksPermission(context, permission))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否缺少权限
     */
    public static boolean lacksPermission(Context context, String permission)
    {
        // Checks only for PERMISSION_DENIED. Any other result is treated as granted.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED;
    }

    /**
     * 请求权限
     */
    public static void requestPermissions(Activity aty, String[] permission, int requestCode)
    {
        ActivityCompat.requestPermissions(aty, permission, requestCode);
    }

    /**
     * 权限检测
     */
    public static boolean checkPermissions(Activity aty, String[] permission, int requestCode)
    {
        // A null or empty array counts as granted, and no request is made.
        if (permission == null || permission.length <= 0)
            return true;
        if (lacksPermissions(aty, permission))
        {
            // The whole array is requested, including permissions already granted, and false tells
            // the caller to wait for the result callback.
            requestPermissions(aty, permission, requestCode);
            return false;
        }
        return true;
    }

    /**
     * 权限检测，请求由 Fragment 发起，结果回到 fragment.onRequestPermissionsResult
     */
    public static boolean checkPermissions(Fragment fragment, String[] permission, int requestCode)
    {
        if (permission == null || permission.length <= 0)
            return true;
        // The check uses the hosting Activity, but the request goes through the Fragment, so its
        // own onRequestPermissionsResult receives the answer.
        if (lacksPermissions(fragment.getActivity(), permission))
        {
            fragment.requestPermissions(permission, requestCode);
            return false;
        }
        return true;
    }

    public static boolean checkPermissionsUndo(Activity aty, String[] permission)
    {
        // Same check with the fixed request code PERMISSION_REQUEST_CODE_UNDO (0x444).
        return checkPermissions(aty, permission, PERMISSION_REQUEST_CODE_UNDO);
    }

    public static boolean checkPermissionsTodo(Activity aty, String[] permission)
    {
        // Same check with the fixed request code PERMISSION_REQUEST_CODE_TODO (0x333).
        return checkPermissions(aty, permission, PERMISSION_REQUEST_CODE_TODO);
    }

}
