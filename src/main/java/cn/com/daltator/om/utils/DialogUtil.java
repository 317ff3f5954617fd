/*
 * Builds dialogs of three kinds: CommonAlertDialog builders, support AlertDialog builders and
 * MultiChoiceDialog instances. Short overloads fill in defaults and delegate to the fuller ones.
 * On top of these sit an update prompt, an exit confirmation and a token-expiry flow. That flow
 * clears client state, refreshes the API token header, posts TokenExpireEvent and opens
 * LoginActivity.
 */
package cn.com.daltator.om.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import cn.com.daltator.lib.utils.LibDialogUtil;
import cn.com.daltator.lib.view.CommonAlertDialog;
import cn.com.daltator.om.R;
import cn.com.daltator.om.api.ApiHttpClient;
import cn.com.daltator.om.api.model.Version;
import cn.com.daltator.om.event.TokenExpireEvent;
import cn.com.daltator.om.module.login.LoginActivity;
import cn.com.daltator.om.utils.manager.ActivityManager;
import cn.com.daltator.om.utils.manager.ClientStateManager;
import cn.com.daltator.om.widget.MultiChoiceDialog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DialogUtil extends LibDialogUtil {

    public static CommonAlertDialog.Builder getCommonDialog(Context context, String title, String msg,
                                                 String posBtnTxt, String negBtnTxt,
                                                 DialogInterface.OnClickListener onPosClickListener,
                                                 DialogInterface.OnClickListener onNegClickListener) {
        CommonAlertDialog.Builder dialog = new CommonAlertDialog.Builder(context);
        // With an empty title, setTitle is never called, so the dialog has no title.
        if (!TextUtils.isEmpty(title))
            dialog.setTitle(title);
        dialog.setMessage(msg);
        dialog.setPositiveButton(posBtnTxt, onPosClickListener);
        // With an empty negBtnTxt the dialog has only the positive button, and onNegClickListener
        // is ignored.
        if (!TextUtils.isEmpty(negBtnTxt)) {
            dialog.setNegativeButton(negBtnTxt, onNegClickListener);
        }
        return dialog;
    }

    public static CommonAlertDialog.Builder getCommonDialog(Context context, String title, String msg,
                                                            String posBtnTxt,
                                                            DialogInterface.OnClickListener onPosClickListener) {
        // This overload always adds a cancel button labelled R.string.btn_cancel_space with a null
        // listener.
        return getCommonDialog(context, title, msg, posBtnTxt, context.getString(R.string.btn_cancel_space),
                onPosClickListener, null);
    }

    public static CommonAlertDialog.Builder getCommonDialog(Context context) {
        return new CommonAlertDialog.Builder(context);
    }

    public static AlertDialog.Builder getAlertDialog(Context context) {
        return new AlertDialog.Builder(context);
    }

    public static AlertDialog.Builder getAlertDialog(Context context, String msg) {
        // The OK button has a null listener; AlertDialog still dismisses the dialog on any button
        // click.
        return getAlertDialog(context).setMessage(msg).setPositiveButton(R.string.btn_ok, null);
    }

    public static AlertDialog.Builder getAlertDialog(Context context, String title, String msg) {
        // Reuses the message-and-OK overload and adds the title to it.
        return getAlertDialog(context, msg).setTitle(title);
    }

    public static MultiChoiceDialog getMultiChoiceDialog(Context activity) {
        return new MultiChoiceDialog(activity);
    }

    /**
     * The three overloads differ only in the item type: a string list, string resource IDs as
     * Integer[], or a String array. Each passes the items to setItems and attaches the listener.
     */
    public static MultiChoiceDialog getMultiChoiceDialog(Context activity, List<String> commons, MultiChoiceDialog.ClickItemListener listener) {
        MultiChoiceDialog dialog = getMultiChoiceDialog(activity);
        dialog.setItems(commons);
        dialog.setClickItemListener(listener);
        return dialog;
    }

    public static MultiChoiceDialog getMultiChoiceDialog(Context activity, Integer[] commons, MultiChoiceDialog.ClickItemListener listener) {
        MultiChoiceDialog dialog = getMultiChoiceDialog(activity);
        dialog.setItems(commons);
        dialog.setClickItemListener(listener);
        return dialog;
    }

    public static MultiChoiceDialog getMultiChoiceDialog(Context activity, String[] commons, MultiChoiceDialog.ClickItemListener listener) {
        MultiChoiceDialog dialog = getMultiChoiceDialog(activity);
        dialog.setItems(commons);
        dialog.setClickItemListener(listener);
        return dialog;
    }

    public static void showUpdateDialog(final Context context, Version.LatestVersionBean checkBean, DialogInterface.OnClickListener onPosClickListener, DialogInterface.OnClickListener onNegClickListener) {
        // The localized header is built from version and fileSize, with the description on a new
        // line. The whole text then goes through PublicUtil.getCheckVersionDescription.
        String msg = context.getString(R.string.new_version, checkBean.version,
                checkBean.fileSize) + "\n" + checkBean.description;
        // The positive button set here replaces the OK button added by getAlertDialog(context,
        // msg). Because the dialog is not cancelable, the user must pick one of the two buttons;
        // it is shown at once and nothing is returned.
        DialogUtil.getAlertDialog(context,
                        checkBean.title,
                        PublicUtil.getCheckVersionDescription(msg))
                .setNegativeButton(R.string.new_version_no, onNegClickListener)
                .setPositiveButton(R.string.new_version_yes, onPosClickListener)
                .setCancelable(false)
                .show();
    }

    /**
     * Confirming exit is wired to the negative slot, labelled OK, which finishes every activity
     * through ActivityManager. The positive slot, labelled cancel, only dismisses.
     */
    public static AlertDialog.Builder getExitDialog(final Activity aty){
        return DialogUtil
                .getAlertDialog(aty,
                        aty.getString(R.string.app_name),
                        aty.getString(R.string.exit_app_msg, aty.getString(R.string.app_name)))
                .setNegativeButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityManager.getInstance().finishAllActivity();
                    }
                })
                .setPositiveButton(R.string.btn_cancel, null);
    }

    /**
     * Set back to null when the login button of the expiry dialog is pressed.
     */
    private static CommonAlertDialog tokenDialog;

    /**
     * @param context
     * @description:登录失效提示框，点击后跳转到登录界面
     */
    private static CommonAlertDialog.Builder getTokenExpireDialog(final Activity context) {
        // Going through the five-argument getCommonDialog also adds a cancel button with no
        // listener. The login button clears tokenDialog, starts LoginActivity and posts
        // TokenExpireEvent.
        CommonAlertDialog.Builder dialog = getCommonDialog(context, null, context.getString(R.string.token_out), context.getString(R.string.now_login), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        tokenDialog = null;
                        LoginActivity.actStart(context);
                        EventBus.getDefault().post(new TokenExpireEvent());
                    }
                }
        );
        // Not cancelable, so back or an outside touch cannot dismiss it without pressing a button.
        dialog.setCancelable(false);
        return dialog;

    }

    /**
     * @param context
     * @description:跳转到登录界面
     */
    public static void showTokenExpireDialog(final Activity context) {
        // Despite the name, no dialog is shown. Client data is cleared first and the token header
        // refreshed after it. Then TokenExpireEvent reaches subscribers, and LoginActivity is
        // started last.
        ClientStateManager.clearData();
        ApiHttpClient.refreshTokenHeader();
        EventBus.getDefault().post(new TokenExpireEvent());
        LoginActivity.actStart(context);
    }


    public static MultiChoiceDialog getSavePictureDialog(Context activity, MultiChoiceDialog.ClickItemListener listener) {
        // A single item, the save_picture string resource, passed by ID to the Integer[] overload.
        Integer[] savePictures = new Integer[]{R.string.save_picture};
        return DialogUtil.getMultiChoiceDialog(
                activity
                , savePictures
                , listener);
    }

    /**
     * Both showMessage overloads build an OK-only dialog and show it at once.
     */
    public static void showMessage(Context activity, String title, String msg) {
        DialogUtil.getAlertDialog(activity, title, msg).show();
    }

    public static void showMessage(Context activity, String msg) {
        DialogUtil.getAlertDialog(activity, msg).show();
    }
}
