/*
 * Base activity that gives every screen the same shell, the same HTTP callback routing and the
 * same permission flow. onCreate registers the activity with ActivityManager, sets a fixed
 * container layout, inflates the subclass layout into its ViewStub and binds it, then sets up the
 * status bar and title bar, checks permissions, calls initData and registers with EventBus;
 * onDestroy undoes these steps. Handlers from getNewHandler parse the JSON envelope into a
 * ResultBase and pass it to this activity's own IHttpResponse callbacks, which subclasses override
 * per request code. A single waitDialog field is shared by every show and hide call.
 */
package cn.com.daltator.om.module.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;

import bluemoon.com.lib_x5.interfaces.IActionBarListener;

import butterknife.ButterKnife;

import cn.com.daltator.lib.utils.PermissionsUtil;
import cn.com.daltator.liblog.LogUtils;
import cn.com.daltator.liblog.NetLogUtils;
import cn.com.daltator.om.R;
import cn.com.daltator.om.api.ApiHttpClient;
import cn.com.daltator.om.api.WithContextTextHttpResponseHandler;
import cn.com.daltator.om.api.model.ResultBase;
import cn.com.daltator.om.event.LoginEvent;
import cn.com.daltator.om.event.TokenExpireEvent;
import cn.com.daltator.om.module.base.interf.BaseMainInterface;
import cn.com.daltator.om.module.base.interf.BaseViewInterface;
import cn.com.daltator.om.module.base.interf.IHttpResponse;
import cn.com.daltator.om.utils.DialogUtil;
import cn.com.daltator.om.utils.StatusBarUtil;
import cn.com.daltator.om.utils.ViewUtil;
import cn.com.daltator.om.utils.manager.ActivityManager;
import cn.com.daltator.om.utils.manager.ClientStateManager;
import cn.com.daltator.om.widget.WaitingDialog;
import cn.com.daltator.om.widget.actionbar.CommonActionBar;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.Header;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseFragmentActivity extends FragmentActivity
        implements BaseMainInterface, BaseViewInterface, IHttpResponse {

    /**
     * Assigned in onCreate just after setContentView, so inflateView fails with a
     * NullPointerException if called earlier.
     */
    protected LayoutInflater mInflater;

    /** 标题栏 */
    private CommonActionBar mActionBar;
    /** 内容主视图 */
    private View mContentView;
    /**
     * Created lazily by showWaitDialog and set back to null by hideWaitDialog, so one dialog
     * instance is reused until it is hidden.
     */
    private WaitingDialog waitDialog;

    /**
     * Plain instance fields rather than constants, so a subclass can reassign these request codes.
     */
    protected int DEFAULT_QUERY_CODE = 0x777;
    protected int DEFAULT_SUBMIT_CODE = 0x888;

    /**
     * The dialog is dismissed before super.onDestroy so its window is not left attached to a
     * destroyed activity. isUseEventBus must answer the same way here as in onCreate, so that
     * registration and unregistration pair up.
     */
    @Override
    protected void onDestroy() {
        hideWaitDialog();
        if (isCancelAllRequest())
            ApiHttpClient.cancelAll(this);
        ActivityManager.getInstance().popOneActivity(this);
        if (isUseEventBus())
            EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * The layout returned must contain a CommonActionBar with id title_bar, because
     * initCustomActionBar dereferences it unconditionally. A vs_content ViewStub is optional;
     * without it the subclass layout is simply not inflated.
     */
    protected int getContentViewId() {
        return R.layout.activity_base_fragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.getInstance().pushOneActivity(this);
        // Runs before setContentView, so anything that has to happen before the content exists
        // belongs in this hook.
        onBeforeSetContentLayout(savedInstanceState);
        setContentView(getContentViewId());
        mInflater = getLayoutInflater();
        mActionBar = findViewById(R.id.title_bar);
        // A layout id of 0 means no content: nothing is inflated, ButterKnife is not bound and
        // initView is never called.
        if (getLayoutId() != 0) {
            int layoutId = getLayoutId();
            View viewStub = findViewById(R.id.vs_content);
            if (viewStub != null) {
                ViewStub stub = (ViewStub) viewStub;
                stub.setLayoutResource(layoutId);
                // inflate replaces the stub in the hierarchy and can run only once.
                mContentView = stub.inflate();
                // Binding happens before initView so that annotated fields are already filled when
                // initView reads them.
                ButterKnife.bind(this, mContentView);
                initView(mContentView);
            }
        }
        if (isTopHead()) {
            initStatusBar();
        }
        // Runs after initStatusBar, so the title bar is positioned before its listener and title
        // are set.
        initCustomActionBar(mActionBar);
        initFromSavedInstanceState(savedInstanceState);
        // The boolean result is ignored; outcomes arrive later through onRequestPermissionsResult.
        checkPermissionsTodo(getPermissions());
        initData();
        // Registered only after initData, so events posted during setup are not delivered to this
        // activity.
        if (isUseEventBus())
            EventBus.getDefault().register(this);
    }

    /** 初始化标题栏 */
    private void initCustomActionBar(CommonActionBar titleBar) {
        // Only null hides the bar; an empty string still shows it with a blank title.
        if (getTitleString() != null) {
            titleBar.setVisibility(View.VISIBLE);
            titleBar.setListener(new IActionBarListener() {
                @Override
                public void onBtnRight(View v) {
                    onActionBarBtnRightClick();
                }
                @Override
                public void onBtnLeft(View v) {
                    onActionBarBtnLeftClick();
                }
            });
            titleBar.getTitleView().setText(getTitleString());
            // Called after the listener and title are set, so the subclass hook sees a fully
            // configured bar.
            setActionBar(titleBar);
        } else {
            titleBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics session tracking, paired with the onPause call.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Permissions are checked again on return, so changes made while the activity was stopped
        // are picked up.
        checkPermissionsTodo(getPermissions());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // If every permission was granted, onSuccessPermissions runs. Otherwise code 819 first
        // shows the missing-permission dialog, whose button then calls onFailPermissions, and any
        // other code fails at once.
        if (hasAllPermissionsGranted(grantResults)) {
            onSuccessPermissions(requestCode);
        } else {
            if (requestCode == 819) {
                showMissingPermissionDialog(requestCode);
            } else {
                onFailPermissions(requestCode);
            }
        }
    }

    private boolean hasAllPermissionsGranted(@NonNull int[] grantResults) {
        return PermissionsUtil.hasAllPermissionsGranted(grantResults);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds the response handler shared by every getNewHandler overload. Each callback except the
     * logging in onFailure does nothing when the activity is finishing or iHttpResponse is null,
     * so late responses never touch a closing screen.
     */
    private WithContextTextHttpResponseHandler getHandler(  final int requestcode,
                                                            final Class clazz,
                                                            final IHttpResponse iHttpResponse,
                                                            final boolean isShowDialog) {
        WithContextTextHttpResponseHandler handler = new WithContextTextHttpResponseHandler("UTF-8", this, requestcode, clazz) {
            @Override
            public void onFinish() {
                if (!isFinishing()) {
                    if (iHttpResponse != null) {
                        // Only requests created with isShowDialog hide the dialog, so a silent
                        // request leaves a dialog opened by another request alone.
                        if (isShowDialog) {
                            hideWaitDialog();
                        }
                        iHttpResponse.onFinishResponse(requestcode);
                    }
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (!isFinishing())
                    if (iHttpResponse != null) {
                        try {
                            ResultBase resultBase = new ResultBase();
                            // If the body is not a JSON object, or any of responseCode,
                            // responseMsg or isSuccess is missing (get returns null), an exception
                            // is thrown and the catch below reports it through onSuccessException.
                            JsonObject jsonObject = new JsonParser().parse(responseString).getAsJsonObject();
                            int responseCode = jsonObject.get("responseCode").getAsInt();
                            String responseMsg = jsonObject.get("responseMsg").getAsString();
                            boolean isSuccess = jsonObject.get("isSuccess").getAsBoolean();
                            // With no class (the getNewHandler overloads without clazz), data
                            // stays null. A missing data field is deserialised from "{}", so the
                            // callback receives an empty instance instead of null.
                            if (getClazz() != null) {
                                JsonElement dataElement = jsonObject.get("data");
                                if (dataElement != null) {
                                    resultBase.data = new Gson().fromJson(dataElement, getClazz());
                                } else {
                                    resultBase.data = new Gson().fromJson("{}", getClazz());
                                }
                            }
                            resultBase.setResponseCode(responseCode);
                            resultBase.setResponseMsg(responseMsg);
                            resultBase.isSuccess = isSuccess;
                            // 如果responseCode为0，说明成功
                            if (resultBase.getResponseCode() == 0) {
                                NetLogUtils.dNetResponse("TAG_HTTP_RESPONSE_SUCCESS", getUuid(), System.currentTimeMillis(), statusCode + " " + responseString);
                                iHttpResponse.onSuccessResponse(getReqCode(), responseString, resultBase);
                            } else {
                                NetLogUtils.eNetResponse("TAG_HTTP_RESPONSE_NOT_SUCCESS", getUuid(), System.currentTimeMillis(), responseString, new Exception("resultBase.getResponseCode() = " + resultBase.getResponseCode() + "-->" + statusCode + " " + responseString));
                                iHttpResponse.onErrorResponse(getReqCode(), resultBase);
                            }
                        } catch (Exception e) {
                            NetLogUtils.eNetResponse("TAG_HTTP_RESPONSE_EXCEPTION", getUuid(), System.currentTimeMillis(), statusCode + " " + responseString, e);
                            iHttpResponse.onSuccessException(getReqCode(), e);
                        }
                    }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Logged before the isFinishing check, so failures are recorded even for a closing
                // activity.
                NetLogUtils.eNetResponse("TAG_HTTP_RESPONSE_FAILURE", getUuid(), System.currentTimeMillis(), statusCode + " " + responseString, throwable);
                if (!isFinishing())
                    if (iHttpResponse != null) {
                        // A 401 goes to this activity's onTokenExpire rather than to
                        // iHttpResponse. A 400 body is parsed with fastjson: responseCode 20002
                        // becomes a business error, a null or other result becomes a plain
                        // failure, and a parse exception goes to onSuccessException. Every other
                        // status code goes to onFailureResponse.
                        if (401 == statusCode) {
                            BaseFragmentActivity.this.onTokenExpire(statusCode);
                        } else if (400 == statusCode) {
                            try {
                                ResultBase resultBase = JSON.parseObject(responseString, ResultBase.class);
                                if (resultBase != null && 20002 == resultBase.getResponseCode())
                                    iHttpResponse.onErrorResponse(getReqCode(), resultBase);
                                else
                                    iHttpResponse.onFailureResponse(getReqCode(), statusCode, throwable);
                            } catch (Exception e) {
                                e.printStackTrace();
                                iHttpResponse.onSuccessException(getReqCode(), e);
                            }
                        } else {
                            iHttpResponse.onFailureResponse(getReqCode(), statusCode, throwable);
                        }
                    }
            }
        };
        return handler;
    }

    /**
     * 获取token
     */
    protected final String getToken() {
        // Login state lives in ClientStateManager; this activity stores no token of its own.
        return ClientStateManager.getLoginToken();
    }

    /**
     * 是否登录
     */
    protected final boolean isLogin() {
        // A null or empty token counts as logged out.
        return !TextUtils.isEmpty(getToken());
    }

    /**
     * Every overload routes callbacks to this activity. isShowDialog defaults to true, meaning
     * onFinish hides the wait dialog.
     */
    @Override
    public final WithContextTextHttpResponseHandler getNewHandler(int requestcode, Class clazz) {
        return getHandler(requestcode, clazz, this, true);
    }

    public final WithContextTextHttpResponseHandler getNewHandler(int requestcode, Class clazz, boolean isShowDialog) {
        return getHandler(requestcode, clazz, this, isShowDialog);
    }

    public final WithContextTextHttpResponseHandler getNewHandler(int requestcode) {
        return getHandler(requestcode, null, this, true);
    }

    public final WithContextTextHttpResponseHandler getNewHandler(int requestcode, boolean isShowDialog) {
        return getHandler(requestcode, null, this, isShowDialog);
    }

    // 获取默认TAG日志标识
    protected final String getDefaultTag() {
        // Uses the runtime subclass name, not BaseFragmentActivity.
        return getClass().getSimpleName();
    }

    protected final void longToast(String msg) {
        ViewUtil.longToast(msg);
    }

    protected final void toast(String msg) {
        ViewUtil.toast(msg);
    }

    protected final void longToast(int resId) {
        ViewUtil.longToast(resId);
    }

    protected final void toast(int resId) {
        ViewUtil.toast(resId);
    }

    // view 填充器
    protected final View inflateView(int resId) {
        // With a null parent, the layout_* attributes of the inflated root are not applied until
        // the view is added to a parent.
        return mInflater.inflate(resId, null);
    }

    @Override
    public final WaitingDialog showWaitDialog() {
        // All showWaitDialog overloads end up in the three-argument String version. Defaults are
        // cancelable, the data_loading text and the dialog_progress layout.
        return showWaitDialog(true);
    }

    protected final WaitingDialog showWaitDialog(boolean isCancelable) {
        return showWaitDialog(R.string.data_loading, R.layout.dialog_progress, isCancelable);
    }

    @Override
    public final WaitingDialog showWaitDialog(int resId, int viewId) {
        return showWaitDialog(resId, viewId, true);
    }

    protected final WaitingDialog showWaitDialog(int resId, int viewId, boolean isCancelable) {
        return showWaitDialog(getString(resId), viewId, isCancelable);
    }

    @Override
    public final WaitingDialog showWaitDialog(String message, int viewId) {
        return showWaitDialog(message, viewId, true);
    }

    protected final WaitingDialog showWaitDialog(String message, int viewId, boolean isCancelable) {
        if (waitDialog == null) {
            waitDialog = new WaitingDialog(this);
        }
        // Message and cancelability are set on every call, because the instance may be reused from
        // an earlier call.
        waitDialog.setMessage(message);
        waitDialog.setCancelable(isCancelable);
        waitDialog.show();
        // A viewId of 0 keeps the dialog's own content view.
        if (viewId != 0) {
            waitDialog.setContentView(viewId);
        }
        return waitDialog;
    }

    @Override
    public final void hideWaitDialog() {
        // The field is cleared only when dismiss succeeds; if dismiss throws, the old instance is
        // kept and reused by the next show.
        if (waitDialog != null) {
            try {
                waitDialog.dismiss();
                waitDialog = null;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public final CommonActionBar getTitleBar() {
        return mActionBar;
    }

    /**
     * Changes only the text; it does not reveal a bar that initCustomActionBar hid.
     */
    public final void updateTitle(String title) {
        if (mActionBar != null)
            mActionBar.getTitleView().setText(title);
    }

    /*******************************************
     Interface implements
     ******************************************/

    protected void onTokenExpire(int statusCode) {
        // Default reaction to an HTTP 401 from any handler; subclasses may override it.
        DialogUtil.showTokenExpireDialog(this);
    }

    /**
     * @see PermissionsUtil#checkPermissions(Activity, String[], int)
     */
    protected final boolean checkPermissions(String[] needPermissions, final int requestCode) {
        return PermissionsUtil.checkPermissions(this, needPermissions, requestCode);
    }

    /**
     * @see PermissionsUtil#checkPermissionsTodo(Activity, String[])
     */
    protected final boolean checkPermissionsTodo(String[] needs) {
        return PermissionsUtil.checkPermissionsTodo(this, needs);
    }

    /**
     * @see PermissionsUtil#checkPermissionsUndo(Activity, String[])
     */
    protected final boolean checkPermissionsUndo(String[] needs) {
        return PermissionsUtil.checkPermissionsUndo(this, needs);
    }

    private void showMissingPermissionDialog(final int requestCode) {
        PermissionsUtil.showMissingPermissionDialog(this, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Forwards the same request code, so for 819 onFailPermissions finishes the
                // activity after the dialog is clicked.
                BaseFragmentActivity.this.onFailPermissions(requestCode);
            }
        });
    }

    /** 是否使用EventBus */
    protected boolean isUseEventBus() {
        // EventBus rejects registering an object with no @Subscribe methods; the two handlers
        // declared below keep registration valid even for subclasses that declare none.
        return true;
    }

    /** 是否在onDestroy时取消所有请求 */
    protected boolean isCancelAllRequest() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TokenExpireEvent event) {
        // Every registered activity receives this event on the main thread and finishes.
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginEvent event) {
    }

    /**
     * 内容布局之前 <br>
     * 1. 标题 <br>
     * 2. 底部菜单
     */
    protected void onBeforeSetContentLayout(Bundle savedInstanceState) {
    }

    /** 初始化savedinstancestate数据 */
    protected void initFromSavedInstanceState(Bundle savedInstanceState) {
    }

    /*******************************************
     implements
     ******************************************/

    @Override
    public void onErrorResponse(int requestCode, ResultBase result) {
        // Default handlers show a message or a toast only. Subclasses switch on requestCode to add
        // their own handling.
        ViewUtil.showErrorMsg(this, result);
    }

    @Override
    public void onFailureResponse(int requestCode, int statusCode, Throwable t) {
        ViewUtil.toastOvertime();
    }

    @Override
    public void onSuccessException(int requestCode, Throwable t) {
        ViewUtil.toastBusy();
    }

    /**
     * By the time this runs, the handler has already hidden the wait dialog when isShowDialog was
     * set.
     */
    @Override
    public void onFinishResponse(int requestCode) {

    }

    /*****************************************
     get layout id
     *******************************************/
    protected abstract int getLayoutId();

    /*******************************************
     title bar
     ******************************************/
    protected String getTitleString() {
        // Returning null hides the title bar entirely.
        return null;
    }

    protected void setActionBar(CommonActionBar titleBar) {
    }

    /** action bar left button click listener */
    protected void onActionBarBtnLeftClick() {
        // The left button reports RESULT_CANCELED to the caller before closing.
        this.setResult(RESULT_CANCELED);
        finish();
    }

    /** action bar menu item click listener */
    protected void onActionBarBtnRightClick() {
    }

    /*****************************************
     status bar
     *******************************************/
    public boolean isTopHead() {
        // When true, onCreate calls initStatusBar before the title bar is initialised.
        return true;
    }

    protected void initStatusBar() {
        StatusBarUtil.immersive(this, Color.BLACK, 0.1f);
        // Relies on mActionBar, which onCreate has already looked up before this is called.
        mActionBar.fixTop();
    }

    /*******************************************
     welcome permissions
     ******************************************/
    protected String[] getPermissions() {
        // Default permission set checked in onCreate and onRestart; subclasses override this to
        // request others.
        return PermissionsUtil.PERMISSION_FILE;
    }

    protected void onSuccessPermissions(int requestCode) {
        LogUtils.d(requestCode + " ==> get permission success");
    }

    protected void onFailPermissions(int requestCode) {
        // Only code 819 closes the activity; other codes are only logged.
        if (requestCode == 819) {
            this.finish();
        }
        LogUtils.d(requestCode + " ==> get permission fail");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
}
