/*
 * Base for camera-scanning screens that adds a shared title bar, permission handling, a wait
 * dialog and JSON response routing on top of the capture activity. initContentView builds the page
 * in a set order, then checks permissions and creates the handler that delayed rescans use.
 * Network callbacks go through getHandler, which parses the reply into a ResultBase and dispatches
 * it to the IHttpResponse methods. The default error, failure and exception handlers show a toast
 * and restart scanning after a delay. onDestroy undoes the registrations made at start.
 */
package cn.com.daltator.om.module.scan;

import android.content.DialogInterface;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import bluemoon.com.lib_x5.interfaces.IActionBarListener;

import butterknife.ButterKnife;

import cn.com.daltator.lib.qrcode.BaseCaptureActivity;
import cn.com.daltator.lib.utils.PermissionsUtil;
import cn.com.daltator.liblog.NetLogUtils;
import cn.com.daltator.om.R;
import cn.com.daltator.om.api.ApiHttpClient;
import cn.com.daltator.om.api.WithContextTextHttpResponseHandler;
import cn.com.daltator.om.api.model.ResultBase;
import cn.com.daltator.om.module.base.interf.BaseMainInterface;
import cn.com.daltator.om.module.base.interf.IHttpResponse;
import cn.com.daltator.om.utils.DialogUtil;
import cn.com.daltator.om.utils.LogUtil;
import cn.com.daltator.om.utils.PublicUtil;
import cn.com.daltator.om.utils.ViewUtil;
import cn.com.daltator.om.utils.manager.ActivityManager;
import cn.com.daltator.om.widget.WaitingDialog;
import cn.com.daltator.om.widget.actionbar.CommonActionBar;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.Header;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseScanActivity extends BaseCaptureActivity implements BaseMainInterface, IHttpResponse {


    /**
     * Root of the subclass layout inflated from the stub; stays null when getLayoutId returns 0.
     */
    private View mContentView;

    private CommonActionBar mActionBar;

    /**
     * One dialog reused by every showWaitDialog call until hideWaitDialog drops it.
     */
    private WaitingDialog waitDialog;

    /**
     * Created at the end of initContentView; startDelay posts to it, so delayed rescans need that
     * setup to have run.
     */
    private Handler handler;

    @Override
    protected void onBeforeSetContentLayout() {
        super.onBeforeSetContentLayout();
        // Registers the activity with the shared manager; onDestroy pops it again.
        ActivityManager.getInstance().pushOneActivity(this);
    }

    /**
     * Final so the steps keep their order: the stub is inflated before ButterKnife binds to it and
     * before initView(View) runs. The title bar is configured after the subclass views exist, and
     * permissions are checked last.
     */
    @Override
    protected final void initContentView() {
        super.initContentView();
        setContentView(R.layout.activity_base_fragment);
        mActionBar = (CommonActionBar) findViewById(R.id.title_bar);
        if (isTopHead()){
            ViewUtil.initTop(this, mActionBar, true);
        }

        int layoutResID = getLayoutId();
        // A layout id of 0 skips inflation, binding and initView(View) entirely.
        if (layoutResID != 0) {
            ViewStub vsContent = (ViewStub) findViewById(R.id.vs_content);
            if (vsContent != null) {
                vsContent.setLayoutResource(layoutResID);
                mContentView = vsContent.inflate();

                //初始化butterknife
                ButterKnife.bind(this, mContentView);

                //初始化视图
                initView(mContentView);
            }
        }

        initCustomActionBar(mActionBar);

        checkPermissionsTodo(getPermissions());

        checkCameraAuthority();

        handler = new Handler();

        // Registration depends on isUseEventBus, which onDestroy checks again before
        // unregistering.
        if (isUseEventBus())
            EventBus.getDefault().register(this);
    }

    @Override
    protected final void initView() {
        super.initView();

    }

    /**
     * A null title hides the bar and leaves its buttons without a listener; otherwise the left and
     * right buttons forward to the overridable click hooks.
     */
    private void initCustomActionBar(CommonActionBar titleBar) {
        String titleText = getTitleString();
        if (titleText != null) {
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
            TextView titleTv = titleBar.getTitleView();
            titleTv.setText(titleText);
            setActionBar(titleBar);
        } else {
            titleBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Runs the same checks again whenever the activity returns from the stopped state.
        checkPermissionsTodo(getPermissions());
        checkCameraAuthority();
    }

    @Override
    protected void onDestroy() {
        // Removing pending callbacks stops a queued startDelay runnable from hiding the dialog or
        // resuming the scan after destruction.
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
        hideWaitDialog();
        if (isUseEventBus())
            EventBus.getDefault().unregister(this);
        super.onDestroy();
        ApiHttpClient.cancelAll(this);
        ActivityManager.getInstance().popOneActivity(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 819 gets a missing-permission dialog whose click leads to
        // onFailPermissions. onFailPermissions finishes the activity for 819, while other codes
        // fail straight away.
        if (hasAllPermissionsGranted(grantResults)) {
            onSuccessPermissions(requestCode);
        } else {
            // 如果需要进入设置界面需要判断权限
            if ( requestCode == 819) {
                // 显示缺失权限提示
                showMissingPermissionDialog(requestCode);
            }else {
                onFailPermissions(requestCode);
            }
        }
    }

    /**
     * 若给定的权限都已经获取了，则返回true
     */
    private boolean hasAllPermissionsGranted(@NonNull int[] grantResults) {
        return PermissionsUtil.hasAllPermissionsGranted(grantResults);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Builds the response handler used by both getNewHandler overloads. Every callback is ignored
     * once the activity is finishing or when iHttpResponse is null, except the failure log.
     */
    private WithContextTextHttpResponseHandler getHandler(final int requestcode, final Class clazz, final IHttpResponse iHttpResponse, final boolean isShowDialog) {
        WithContextTextHttpResponseHandler handler = new WithContextTextHttpResponseHandler("UTF-8", this, requestcode, clazz) {

            @Override
            public void onFinish() {
                // The dialog is hidden here only when isShowDialog is true, whatever the outcome.
                if (!isFinishing() && iHttpResponse != null) {
                    if (isShowDialog){
                        hideWaitDialog();
                    }
                    iHttpResponse.onFinishResponse(requestcode);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, final String responseString) {
                if (!isFinishing() && iHttpResponse != null) {
                    try {
                        ResultBase resultBase = new ResultBase();
                        JsonParser parser = new JsonParser();
                        // The three header fields must be present; a missing one makes json.get
                        // return null, and the resulting exception is routed to
                        // onSuccessException.
                        JsonObject json = parser.parse(responseString).getAsJsonObject();
                        int responseCode = json.get("responseCode").getAsInt();
                        String responseMsg = json.get("responseMsg").getAsString();
                        boolean isSuccess = json.get("isSuccess").getAsBoolean();
                        // With a result class, a reply without "data" still yields a non-null
                        // instance built from "{}" with default field values.
                        if (getClazz() != null) {
                            JsonElement data = json.get("data");
                            if (data != null) {
                                resultBase.data = new Gson().fromJson(data, getClazz());
                            } else {
                                resultBase.data = new Gson().fromJson("{}", getClazz());
                            }
                        }
                        resultBase.setResponseCode(responseCode);
                        resultBase.setResponseMsg(responseMsg);
                        resultBase.isSuccess = isSuccess;
                        // Only responseCode 0 counts as success. A reply with responseCode 0
                        // reaches onSuccessResponse, and any other code such as 1001 goes to
                        // onErrorResponse with the parsed message.
                        if (resultBase.getResponseCode() == 0) {
                            NetLogUtils.dNetResponse("TAG_HTTP_RESPONSE_SUCCESS", getUuid(), System.currentTimeMillis(), statusCode + " " + responseString);
                            iHttpResponse.onSuccessResponse(getReqCode(), responseString, resultBase);
                        } else {
                            // responseCode不为0，记录错误日志
                            NetLogUtils.eNetResponse("TAG_HTTP_RESPONSE_NOT_SUCCESS", getUuid(), System.currentTimeMillis(), responseString,
                                    new Exception("resultBase.getResponseCode() = " + resultBase.getResponseCode() + "-->" + statusCode + " " + responseString));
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
                // Logged before the finishing check, so failures are recorded even after the
                // screen closes.
                NetLogUtils.eNetResponse("TAG_HTTP_RESPONSE_FAILURE", getUuid(), System.currentTimeMillis(), statusCode + " " + responseString, throwable);
                if (!isFinishing() && iHttpResponse != null) {
                    // A 401 goes to onTokenExpire. A 400 is parsed with fastjson: responseCode
                    // 20002 is treated as a data error, any other body as a failure, and an
                    // unparseable body as an exception. Other statuses such as 500 go to
                    // onFailureResponse.
                    if (401 == statusCode) {
                        onTokenExpire(statusCode);
                    } else if (400 == statusCode) {// status为400时，判断responseCode是否为20002
                        try {
                            ResultBase resultBase = JSON.parseObject(responseString, ResultBase.class);
                            if (resultBase != null) {
                                if (20002 == resultBase.getResponseCode()) {
                                    iHttpResponse.onErrorResponse(getReqCode(), resultBase);
                                } else {
                                    iHttpResponse.onFailureResponse(getReqCode(), statusCode, throwable);
                                }
                            } else {
                                iHttpResponse.onFailureResponse(getReqCode(), statusCode, throwable);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            iHttpResponse.onSuccessException(getReqCode(), e);
                        }
                    }else{
                        iHttpResponse.onFailureResponse(getReqCode(), statusCode, throwable);
                    }
                }
            }
        };

        return handler;
    }

    @Override
    public final AsyncHttpResponseHandler getNewHandler(final int requestcode, final Class clazz) {
        // The activity itself receives the callbacks, and the wait dialog is hidden when the
        // request finishes.
        return getHandler(requestcode, clazz, this, true);
    }

    /**
     * 网络请求，是否需要显示进度条
     * @param requestcode
     * @param clazz
     * @param isShowDialog = true 显示进度条；
     *                       false 不显示；
     * @return
     */
    public final AsyncHttpResponseHandler getNewHandler(final int requestcode, final Class clazz, boolean isShowDialog) {
        return getHandler(requestcode, clazz, this, isShowDialog);
    }

    /***
     * 默认的网络请求tag，以当前的activity名称创建
     * @return
     */
    protected final String getDefaultTag() {
        // For example, a subclass named QrScanActivity gets the tag "QrScanActivity".
        return getClass().getSimpleName();
    }

    @Override
    public final WaitingDialog showWaitDialog() {
        // Defaults to the loading text, the dialog_progress layout and a cancelable dialog.
        return showWaitDialog(true);
    }

    /**
     * 显示采用默认的layout的等待框
     *
     * @param isCancelable 等待时能否取消
     * @return WaitingDialog
     */
    protected final WaitingDialog showWaitDialog(boolean isCancelable) {
        return showWaitDialog(R.string.data_loading, R.layout.dialog_progress, isCancelable);
    }

    @Override
    public final WaitingDialog showWaitDialog(int resId, int viewResId) {
        return showWaitDialog(resId, viewResId, true);
    }

    /**
     * 显示采用自定义的layout的等待框，该方法不允许重载
     *
     * @param resId        等待框显示的信息
     * @param viewResId    等待框layout资源id
     * @param isCancelable 等待时能否取消
     * @return WaitingDialog
     */
    protected final WaitingDialog showWaitDialog(int resId, int viewResId, boolean isCancelable) {
        return showWaitDialog(getString(resId), viewResId, isCancelable);
    }

    @Override
    public final WaitingDialog showWaitDialog(String text, int viewResId) {
        return showWaitDialog(text, viewResId, true);
    }

    /**
     * 显示采用自定义layout的等待框，该方法不允许重载
     *
     * @param text         等待框显示的信息
     * @param viewResId    等待框layout资源id
     * @param isCancelable 等待时能否取消
     * @return WaitingDialog
     */
    protected final WaitingDialog showWaitDialog(String text, int viewResId, boolean isCancelable) {
        // The message and cancel flag are updated on each call. A custom layout is applied after
        // show, and a viewResId of 0 keeps the dialog's own layout.
        if (waitDialog == null) {
            waitDialog = new WaitingDialog(this);
        }
        waitDialog.setMessage(text);
        waitDialog.setCancelable(isCancelable);
        waitDialog.show();
        if (viewResId != 0) {
            waitDialog.setContentView(viewResId);
        }

        return waitDialog;
    }

    @Override
    public final void hideWaitDialog() {
        // Setting the field to null makes the next show create a fresh dialog. If dismiss throws,
        // the exception is printed and the old dialog reference is kept.
        if (waitDialog != null) {
            try {
                waitDialog.dismiss();
                waitDialog = null;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * 延时后恢复扫描
     *
     * @param time delay 时间
     */
    protected final void startDelay(long time) {
        // A zero or negative delay resumes at once with no dialog. Otherwise the wait dialog
        // covers the pause: startDelay() shows it for 1000 ms, then hides it and calls resumeScan.
        if (time <= 0) {
            resumeScan();
        } else {
            showWaitDialog();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideWaitDialog();
                    resumeScan();
                }
            }, time);
        }
    }

    /**
     * 延时1秒后调用resumeScan()
     */
    protected final void startDelay() {
        startDelay(1000);
    }

    /**
     * 改变Actionbar的title
     *
     * @param title
     */
    protected final void updateTitle(String title) {
        if (mActionBar != null) {
            mActionBar.getTitleView().setText(title);
        }
    }

    protected final boolean checkCameraAuthority(){
       return PublicUtil.checkCameraAuthority(this);
    }

    protected final boolean checkPermissions(String[] permissions, int requestCode) {
        return PermissionsUtil.checkPermissions(this, permissions, requestCode);
    }

    protected final boolean checkPermissionsTodo(String[] permissions) {
        // A null list counts as granted without asking; the default getPermissions returns null,
        // so by default no runtime request is made here.
        return permissions == null? true : PermissionsUtil.checkPermissionsTodo(this, permissions);
    }

    protected final boolean checkPermissionsUndo(String[] permissions) {
        return PermissionsUtil.checkPermissionsUndo(this, permissions);
    }

    /**
     * 获取Actionbar控件
     *
     * @return CommonActionBar
     */
    protected final CommonActionBar getAcitonBar() {
        return mActionBar;
    }

    /******************* 需要重写的方法 ************************/

    /**
     * 初始化contentView
     *
     * @param root 子类contentView的根View
     */
    protected void initView(View root) {
    }

    /**
     * 注册EventBus,子类选择性重写
     *
     * @return
     */
    protected boolean isUseEventBus() {
        return false;
    }

    /**
     * 返回数据错误
     *
     * @param requestCode
     * @param resultBase
     */
    @Override
    public void onErrorResponse(int requestCode, ResultBase resultBase) {
        // Each default error path ends in startDelay(), so scanning restarts about a second after
        // the toast. The success path leaves restarting to the onSuccessResponse implementation.
        ViewUtil.toast(resultBase.getResponseMsg());
        startDelay();
    }

    /**
     * 请求失败
     *
     * @param requestCode
     * @param statusCode
     * @param throwable
     */
    @Override
    public void onFailureResponse(int requestCode, int statusCode, Throwable throwable) {
        ViewUtil.toastOvertime();
        startDelay();
    }

    /**
     * 返回数据发生异常
     *
     * @param requestcode
     * @param exception
     */
    @Override
    public void onSuccessException(int requestcode, Throwable exception) {
        ViewUtil.toastBusy();
        startDelay();
    }

    /**
     * 网络请求完成
     *
     * @param requestCode
     */
    @Override
    public void onFinishResponse(final int requestCode) {

    }

    /**
     * 登录时间过期
     *
     * @param statusCode
     */
    protected void onTokenExpire(int statusCode) {
        // Reached only from onFailure on HTTP 401 while the activity is not finishing.
        DialogUtil.showTokenExpireDialog(this);
    }

    /**
     * 获取授权清单
     * @return
     */
    protected String[] getPermissions() {
        // Subclasses return the permissions that initContentView and onRestart check.
        return null;
    }

    protected void showMissingPermissionDialog(final int requestCode) {
        PermissionsUtil.showMissingPermissionDialog(this, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Runs only when the dialog button is clicked, so for request 819 the activity
                // stays open until then.
                onFailPermissions(requestCode);
            }
        });
    }

    /**
     * 成功获取授权做处理
     * @param requestCode
     */
    protected void onSuccessPermissions(int requestCode) {
        LogUtil.d(requestCode + " ==> get permission success");
    }

    /**
     * 失败获取授权做处理
     * @param requestCode
     */
    protected void onFailPermissions(int requestCode) {
        // Request 819 closes the screen; other codes are only logged.
        if (requestCode == 819){
            finish();
        }
        LogUtil.d(requestCode + " ==> get permission fail");
    }

    /**
     * 获取布局文件的id,需要子类重写，若不包含，则返回0
     *
     * @return int
     */
    @Override
    protected abstract int getLayoutId();

    protected String getTitleString() {
        // Returning a title makes the bar visible and wires its buttons; null hides it.
        return null;
    }

    protected void setActionBar(CommonActionBar titleBar) {
    }

    protected void onActionBarBtnLeftClick() {
        // The default back action reports RESULT_CANCELED before closing.
        setResult(RESULT_CANCELED);
        finish();
    }

    protected void onActionBarBtnRightClick() {
    }


    public boolean isTopHead(){
        // True makes initContentView call ViewUtil.initTop on the title bar before the content is
        // inflated.
        return false;
    }

}
