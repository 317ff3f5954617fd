/*
 * Base fragment that inflates the layout a subclass names, binds its views and then runs the
 * subclass's initView and initData hooks. Title bar and waiting-dialog calls are forwarded to the
 * host BaseFragmentActivity, which is captured in onCreateView, so those helpers work only after
 * the view has been created. The getNewHandler overloads build HTTP response handlers that parse
 * the JSON envelope and route each outcome to this fragment's own IHttpResponse callbacks, whose
 * defaults show toasts or messages. Lifecycle hooks also pair analytics page tracking, optional
 * EventBus registration and runtime-permission results.
 */
package cn.com.daltator.om.module.base;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import cn.com.daltator.lib.utils.PermissionsUtil;
import cn.com.daltator.liblog.LogUtils;
import cn.com.daltator.liblog.NetLogUtils;
import cn.com.daltator.om.api.ApiHttpClient;
import cn.com.daltator.om.api.WithContextTextHttpResponseHandler;
import cn.com.daltator.om.api.model.ResultBase;
import cn.com.daltator.om.module.base.interf.BaseMainInterface;
import cn.com.daltator.om.module.base.interf.BaseViewInterface;
import cn.com.daltator.om.module.base.interf.IHttpResponse;
import cn.com.daltator.om.utils.DialogUtil;
import cn.com.daltator.om.utils.ViewUtil;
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

/**
 * Fragment 的基类,封闭了关于网络请求、页面显示、基础的对接口返回值的解析<br>
 * <ul>
 * 子类的使用步骤
 * <li>1. 继承自本类
 * <li>2. 重写 {@link #getLayoutId} 方法
 * <li>3. 初始化view 重写 {@link #initView(View)}
 * <li>4. 初始化数据 重写 {@link #initData()}
 * </ul>
 * 
 */
public abstract class BaseFragment extends Fragment implements BaseMainInterface,BaseViewInterface,IHttpResponse {
    /** Activity 之间传递数据时的 BUNDLE 的 KEY */
    public static final String EXTRA_BUNDLE_DATA = "EXTRA_BUNDLE_DATA";

    /** 获得布局文件ID */
    protected abstract int getLayoutId();

    /** 此Fragment的主View，由 getLayoutId() 的布局生成 */
    protected View mainView;

    /** fragment 所在的activity */
    private BaseFragmentActivity aty;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The cast throws ClassCastException unless the host activity is a BaseFragmentActivity.
        // It is assigned before onBeforeCreateView, so that hook and every method that delegates
        // to aty can already reach the activity.
        aty = (BaseFragmentActivity) getActivity();
        onBeforeCreateView();
        // attachToRoot is false because the framework adds the returned view to the container
        // itself.
        View v = inflater.inflate(getLayoutId(), container, false);
        this.mainView = v;
        showLifeCycle("onCreateView");
        return v;
    }

    /**
     * View创建后绑定控件并初始化
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding to this instance fills the annotated view fields of the concrete subclass. It
        // runs before initView, so those fields are ready when initView and initData use them.
        ButterKnife.bind(BaseFragment.this, view);
        initView(view);
        initData();
        showLifeCycle("onViewCreated");
    }

    protected final CommonActionBar getTitleBar() {
        // Depends on aty, which is set only once onCreateView has run.
        return aty.getTitleBar();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The tag is the runtime class's simple name, so this start and the end in onPause are
        // paired under the same page name.
        MobclickAgent.onPageStart(getDefaultTag());
        showLifeCycle("onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getDefaultTag());
        showLifeCycle("onPause");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Whether to cancel is decided by the activity, and cancelAll is given the activity, not
        // this fragment.
        if (aty.isCancelAllRequest()) {
            /**
             * 注意：取消网络请求可能影响其他年的fragment
             */
            ApiHttpClient.cancelAll(aty);
        }
        if (isUseEventBus()) {
            // Pairs with the registration in onCreate. isUseEventBus must return the same value at
            // both points, or the unregister call does not match a registration.
            EventBus.getDefault().unregister(this);
        }
        showLifeCycle("onDestroy");
    }

    @Override
    public void onDestroyView() {
        /** 销毁View的时候解绑 */
        super.onDestroyView();
        // Unbinding happens when the view is destroyed, not in onDestroy, because the fragment can
        // outlive its view and rebind on the next onViewCreated.
        ButterKnife.unbind(BaseFragment.this);
        showLifeCycle("onDestroyView");
    }

    /**
     * 获得简单的多线程的实例，网络请求成功后直接转换成相应的返回值
     * @param requestcode
     *            请求码，用于识别是哪个网络请求返回值
     * @param clazz
     *            网络请求返回值中data属性的类型 可传入null
     * @param iHttpResponse
     *            得到返回值后执行的方法
     * @param isShowDialog
     *            结束时是否隐藏等待对话框
     * @return
     */
    private WithContextTextHttpResponseHandler getHandler(final int requestcode, final Class clazz,
            final IHttpResponse iHttpResponse, final boolean isShowDialog) {
        // The anonymous handler captures requestcode, clazz, iHttpResponse and isShowDialog, so
        // each request gets its own handler. Every getNewHandler overload passes this fragment as
        // iHttpResponse.
        WithContextTextHttpResponseHandler handler = new WithContextTextHttpResponseHandler("UTF-8", getActivity(),
                requestcode, clazz) {
            @Override
            public void onFinish() {
                if (iHttpResponse != null) {
                    // The waiting dialog is hidden only for handlers created with isShowDialog
                    // true, and only when there is a receiver. onFinishResponse is then called for
                    // every finished request, whatever its outcome.
                    if (isShowDialog) {
                        BaseFragment.this.hideWaitDialog();
                    }
                    iHttpResponse.onFinishResponse(requestcode);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (iHttpResponse != null) {
                    try {
                        ResultBase resultBase = new ResultBase();
                        JsonParser parser = new JsonParser();
                        // The body must be a JSON object with responseCode, responseMsg and
                        // isSuccess. If any key is missing, get returns null, and the resulting
                        // NullPointerException is handled by the catch below like any other parse
                        // error.
                        JsonObject jsonObject = parser.parse(responseString).getAsJsonObject();

                        int responseCode = jsonObject.get("responseCode").getAsInt();
                        String responseMsg = jsonObject.get("responseMsg").getAsString();
                        boolean isSuccess = jsonObject.get("isSuccess").getAsBoolean();

                        // With a null clazz, as in the getNewHandler overloads that take no class,
                        // data is never parsed and resultBase.data keeps its default.
                        if (clazz != null) {
                            JsonElement jsonElement = jsonObject.get("data");
                            if (jsonElement != null) {
                                // 把json文件解析成 data对象
                                resultBase.data = new Gson().fromJson(jsonElement, clazz);
                            } else {
                                // A missing data field is parsed as an empty JSON object, so the
                                // receiver gets an instance of clazz with default field values
                                // rather than no object.
                                resultBase.data = new Gson().fromJson("{}", clazz);
                            }
                        }
                        resultBase.setResponseCode(responseCode);
                        resultBase.setResponseMsg(responseMsg);
                        resultBase.isSuccess = isSuccess;
                        // Only responseCode chooses the branch; isSuccess is copied but not
                        // checked. For example, {"responseCode":0,...} goes to onSuccessResponse
                        // with the raw string and parsed result, while a body with responseCode 5
                        // goes to onErrorResponse.
                        if (resultBase.getResponseCode() == 0) {
                            NetLogUtils.dNetResponse("TAG_HTTP_RESPONSE_SUCCESS", getUuid(),
                                    System.currentTimeMillis(), statusCode + " " + responseString);
                            iHttpResponse.onSuccessResponse(getReqCode(), responseString, resultBase);
                        } else {
                            NetLogUtils.eNetResponse("TAG_HTTP_RESPONSE_NOT_SUCCESS", getUuid(),
                                    System.currentTimeMillis(), responseString, new Exception("resultBase.getResponseCode() = " + resultBase.getResponseCode() + "-->" + statusCode + " " + responseString));
                            iHttpResponse.onErrorResponse(getReqCode(), resultBase);
                        }

                    } catch (Exception e) {
                        NetLogUtils.eNetResponse("TAG_HTTP_RESPONSE_EXCEPTION", getUuid(),
                                System.currentTimeMillis(), statusCode + " " + responseString, e);
                        // This toast comes before onSuccessException, whose default implementation
                        // in this class toasts as well.
                        ViewUtil.toastBusy();
                        iHttpResponse.onSuccessException(getReqCode(), e);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Every HTTP failure is logged before the status is routed, even when there is no
                // receiver.
                NetLogUtils.eNetResponse("TAG_HTTP_RESPONSE_FAILURE", getUuid(), System.currentTimeMillis(), statusCode + " " + responseString, throwable);
                if (iHttpResponse != null) {
                    // 登录过期
                    if (401 == statusCode) {
                        // A 401 status goes to onTokenExpire and not to any IHttpResponse
                        // callback.
                        BaseFragment.this.onTokenExpire(statusCode);
                    } else if (400 == statusCode) {
                        try {
                            // A 400 body is parsed with fastjson, unlike the Gson parsing used for
                            // successful responses. For example, a 400 with responseCode 20002
                            // goes to onErrorResponse, a 400 with any other code or an empty body
                            // goes to onFailureResponse, and a body that cannot be parsed goes to
                            // onSuccessException.
                            ResultBase resultBase = JSON.parseObject(responseString, ResultBase.class);
                            if (resultBase != null && 20002 == resultBase.getResponseCode()) {
                                iHttpResponse.onErrorResponse(getReqCode(), resultBase);
                            } else {
                                iHttpResponse.onFailureResponse(getReqCode(), statusCode, throwable);
                            }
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
     * 创建实例化对象的时候
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isUseEventBus()) {
            // Registering uses the runtime instance, so subscriber methods declared in subclasses
            // receive events. This happens only when a subclass overrides isUseEventBus to return
            // true.
            EventBus.getDefault().register(BaseFragment.this);
        }
        showLifeCycle("onCreate");
    }

    protected final String getToken() {
        return ClientStateManager.getLoginToken();
    }

    protected final boolean isLogin() {
        // Null and empty tokens both count as logged out.
        return !TextUtils.isEmpty(getToken());
    }

    /**
     * 得到网络请求回调
     * @param requestcode
     * @param clazz
     * @return
     */
    @Override
    public final WithContextTextHttpResponseHandler getNewHandler(int requestcode, Class clazz) {
        // Handlers from this overload parse data into clazz and hide the waiting dialog when the
        // request finishes.
        return getHandler(requestcode, clazz, this, true);
    }

    /**
     * 得到网络请求回调
     * @param requestcode
     * @param clazz
     * @param isShowDialog
     *            指定结束时是否隐藏网络请求等待对话框
     * @return
     */
    public final WithContextTextHttpResponseHandler getNewHandler(int requestcode, Class clazz, boolean isShowDialog) {
        return getHandler(requestcode, clazz, this, isShowDialog);
    }

    /**
     * 得到网络请求回调
     * @param requestcode
     * @return
     */
    public final WithContextTextHttpResponseHandler getNewHandler(int requestcode) {
        // Without a class the data field is not parsed; subclasses can still read the raw response
        // string.
        return getHandler(requestcode, null, this, true);
    }

    /**
     * 得到网络请求回调
     * @param requestcode
     * @param isShowDialog
     * @return
     */

    public final WithContextTextHttpResponseHandler getNewHandler(int requestcode, boolean isShowDialog) {
        return getHandler(requestcode, null, this, isShowDialog);
    }

    /** 获得这个Fragment的主要View */
    protected final View getMainView() {
        return mainView;
    }

    /**
     * 显示long时长的文本提示
     * @param msg
     */
    protected final void longToast(String msg) {
        ViewUtil.longToast(msg);
    }

    /**
     * 显示short时长的文本提示
     * @param msg
     */
    protected final void toast(String msg) {
        ViewUtil.toast(msg);
    }

    /**
     * 显示long时长的文本提示
     * @param msg
     */
    protected final void longToast(int msg) {
        ViewUtil.longToast(msg);
    }

    /**
     * 显示short时长的提示信息
     * @param msg
     */
    protected final void toast(int msg) {
        ViewUtil.toast(msg);
    }

    /** 获取umeng的默认标签 */
    protected final String getDefaultTag() {
        // Also serves as the class name printed in lifecycle logs, so a subclass's pages and logs
        // share one name.
        return this.getClass().getSimpleName();
    }

    /**
     * 隐藏等待对话框
     */
    @Override
    public final void hideWaitDialog() {
        // This and the showWaitDialog overloads all use the host activity's dialog, so one dialog
        // is shared by the activity and all of its fragments.
        aty.hideWaitDialog();
    }

    /**
     * 显示等待对话框
     *
     * @return
     */
    @Override
    public final WaitingDialog showWaitDialog() {
        return aty.showWaitDialog();
    }

    /**
     * 显示等待对话框
     *
     * @return
     */
    public final WaitingDialog showWaitDialog(boolean isCancelable) {
        return aty.showWaitDialog(isCancelable);
    }

    /**
     * 显示等待对话框
     *
     * @param textId
     */
    @Override
    public final WaitingDialog showWaitDialog(int textId, int requestId) {
        return aty.showWaitDialog(textId, requestId);
    }

    @Override
    public final WaitingDialog showWaitDialog(String text, int requestId) {
        return aty.showWaitDialog(text, requestId);
    }


    protected final WaitingDialog showWaitDialog(String text, int requestId, boolean isCancelable) {
        return aty.showWaitDialog(text, requestId, isCancelable);
    }


    /**
     * 默认不启用eventBus
     */
    protected boolean isUseEventBus() {
        return false;
    }

    protected void onBeforeCreateView() {
        // empty
    }

    @Override
    public void onErrorResponse(int requestCode, ResultBase resultBase) {
        // Default handling for a response whose responseCode is not 0, or for a 400 carrying code
        // 20002. It passes the whole result to ViewUtil to show its message.
        ViewUtil.showErrorMsg(aty, resultBase);
    }

    @Override
    public void onFailureResponse(int requestCode, int statusCode, Throwable t) {
        // Default for a failed request that is not a 401 or a qualifying 400. It shows the same
        // timeout toast whatever the status code.
        ViewUtil.toastOvertime();
    }

    @Override
    public void onSuccessException(int requestCode, Throwable t) {
        // Default for parse errors and callback exceptions raised while handling a response.
        ViewUtil.toastBusy();
    }

    @Override
    public void onFinishResponse(int requestCode) {
    }

    protected void onTokenExpire(int statusCode) {
        // Default reaction to a 401. Subclasses can override it to log out or redirect instead.
        DialogUtil.showTokenExpireDialog(aty);
    }

    /**
     * 显示声明周期内的log
     *
     * @return
     */
    protected boolean isShowLifeCycle() {
        // Subclasses return true to print each lifecycle step under the LIFE_CYCLE tag.
        return false;
    }

    private void showLifeCycle(String msg) {
        if (isShowLifeCycle()) {
            Log.d("LIFE_CYCLE", getClass().getSimpleName() + "-->" + msg);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        showLifeCycle("onAttach");
    }

    @Override
    public void onDetach() {
        // Logged before super, so the message is written while the fragment is still attached.
        showLifeCycle("onDetach");
        super.onDetach();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        showLifeCycle("onSaveInstanceState");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        showLifeCycle("onActivityCreated");
    }


    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        showLifeCycle("onViewStateRestored");
    }

    @Override
    public void onStart() {
        super.onStart();
        showLifeCycle("onStart");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        showLifeCycle("onHiddenChanged:" + hidden);
    }


    @Override
    public void onStop() {
        super.onStop();
        showLifeCycle("onStop");
    }

    /** 动态权限申请结果 */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // A single denied permission sends the whole request to onFailPermissions. The request
        // code lets subclasses tell concurrent permission requests apart.
        if (hasAllPermissionsGranted(grantResults)) {
            successPermissions(requestCode);
        } else {
            onFailPermissions(requestCode);
        }

    }

    private boolean hasAllPermissionsGranted(@NonNull int[] grantResults) {
        return PermissionsUtil.hasAllPermissionsGranted(grantResults);
    }

    private void successPermissions(int requestCode) {
        onSuccessPermissions(requestCode);

    }

    @TargetApi(23)
    protected void onSuccessPermissions(int requestCode) {
        // The default only logs. Subclasses override it to continue the action that needed the
        // permission.
        LogUtils.d(requestCode + " ==> get permission success");
    }

    /*子类也可以复写*/
    @TargetApi(23)
    protected void onFailPermissions(int requestCode) {
        LogUtils.e(requestCode + " ==> get permission fail");

    }

    @TargetApi(value = 23)
    public final boolean checkPermissions(String[] permissionsArray, int requestCode) {
        // A null or empty array needs no permission, so true is returned without asking. Otherwise
        // the result and any system prompt come from PermissionsUtil, and a prompt's outcome
        // arrives later in onRequestPermissionsResult.
        if (permissionsArray != null && permissionsArray.length != 0) {
            return PermissionsUtil.checkPermissions(BaseFragment.this, permissionsArray, requestCode);
        } else {
            return true;
        }
    }

    /**
     * 读取通讯录（6.0以前版本），能读到至少一条联系人时返回true
     */
    protected final boolean checkContractBelowApi23() {
        boolean isPremark = false;
        Cursor phoneCursor = null;
        try {
            // getContext() is non-null only while the fragment is attached; a NullPointerException
            // here is caught and the method returns false.
            ContentResolver cr = getContext().getContentResolver();
            // Querying the whole phone table is enough, because only the first row is needed to
            // prove the contacts can be read.
            phoneCursor = cr.query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                    null, null, null);
            // If the query returns null, moveToNext throws, and the catch turns this into a false
            // result.
            while (phoneCursor.moveToNext()) {
                // Both column reads are done so that an access failure shows up as an exception
                // here. Their values are discarded.
                phoneCursor
                        .getString(phoneCursor
                                .getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                phoneCursor
                        .getString(phoneCursor
                                .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

                isPremark = true;
                // One readable row is enough, so the loop stops after the first.
                break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // The cursor is closed on every path, including when the read throws.
            if (phoneCursor != null) {
                try {
                    phoneCursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
        return isPremark;
    }

}
