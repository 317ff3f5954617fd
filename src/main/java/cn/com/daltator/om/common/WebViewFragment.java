/*
 * Hosts an X5 web page inside the app and answers its bridge calls: it supplies the login token,
 * client id, app id and download path, and opens native screens for new pages, scanning, photo
 * picking, speech and module pages. A location request starts a fresh location client whose
 * callback turns the first fix into a LocationParam and hands it to requestLocation. Scan codes
 * and login changes arrive over EventBus, so the registration in initView must be matched by the
 * unregister in onDestroyView. It also builds HTTP response handlers that parse a JSON envelope
 * into ResultBase and route each outcome to the IHttpResponse callbacks at the end, which show
 * toasts or error messages.
 */
package cn.com.daltator.om.common;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import bluemoon.com.lib_x5.base.BaseX5WebViewFragment;
import bluemoon.com.lib_x5.bean.LocationParam;
import bluemoon.com.lib_x5.bean.TitleStyle;
import bluemoon.com.lib_x5.utils.ToastUtil;
import bluemoon.com.lib_x5.widget.WebViewActionBar;

import cn.com.daltator.lib.utils.LibFileUtil;
import cn.com.daltator.lib.view.TakePhotoPopView;
import cn.com.daltator.liblog.NetLogUtils;
import cn.com.daltator.om.AppContext;
import cn.com.daltator.om.R;
import cn.com.daltator.om.api.WithContextTextHttpResponseHandler;
import cn.com.daltator.om.api.model.ResultBase;
import cn.com.daltator.om.event.LoginEvent;
import cn.com.daltator.om.event.ScanEvent;
import cn.com.daltator.om.event.ScanResultEvent;
import cn.com.daltator.om.module.base.interf.IHttpResponse;
import cn.com.daltator.om.module.speech.VoiceActivity;
import cn.com.daltator.om.utils.DialogUtil;
import cn.com.daltator.om.utils.FileUtil;
import cn.com.daltator.om.utils.PublicUtil;
import cn.com.daltator.om.utils.StatusBarUtil;
import cn.com.daltator.om.utils.ViewUtil;
import cn.com.daltator.om.utils.manager.ClientStateManager;
import cn.com.daltator.om.utils.manager.ModuleManager;
import cn.com.daltator.om.widget.actionbar.TopXDrawable;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.smtt.sdk.WebView;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.Header;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WebViewFragment extends BaseX5WebViewFragment implements IHttpResponse {

    /**
     * Replaced with a new client on every startLocation call, and stopped both in the listener
     * after the first fix and in onDestroyView.
     */
    public LocationClient mLocationClient = null;
    /**
     * One listener instance is registered on every client that startLocation creates, so all
     * location results arrive here.
     */
    private BDLocationListener locationListener = new BDLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Stopping on the first callback means each getLocation request delivers a single
            // reading.
            mLocationClient.stop();
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            double altitude = 0;
            boolean result = true;
            // An unknown coordinate is replaced by 999 and marks the result as failed, so the page
            // still gets numbers but with result false. Example: latitude unknown and longitude
            // 113.3 give latitude 999, longitude 113.3, result false.
            if (latitude == Constants.UNKNOW_VALUE) {
                latitude = 999;
                result = false;
            }
            if (longitude == Constants.UNKNOW_VALUE) {
                longitude = 999;
                result = false;
            }
            String type = "";
            // Altitude is taken only from GPS fixes, and only when it is known; otherwise it stays
            // 0. Network fixes are labelled WIFI_GPS and every other fix type GPRS_GPS.
            if (location.getLocType() == BDLocation.TypeGpsLocation) {
                type = "GPS_GPS";
                if (location.getAltitude() != Constants.UNKNOW_VALUE) {
                    altitude = location.getAltitude();
                }
            } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
                type = "WIFI_GPS";
            } else {
                type = "GPRS_GPS";
            }

            String address = location.getAddrStr();
            // A null or empty address becomes "", so the parameter never carries null.
            if (TextUtils.isEmpty(address)) {
                address = "";
            }
            LocationParam param = new LocationParam();
            param.setGpsType(type);
            param.setGpsHeight(altitude);
            param.setGpsLatitude(latitude);
            param.setGpsLongitude(longitude);
            param.setGpsAddress(address);
            param.setResult(result);

            // Passes the assembled fix to the inherited requestLocation, which completes the
            // page's getLocation request.
            requestLocation(param);
        }
    };


    @Override
    public String getSource() {
        // Fixed source tag that identifies this app to the web layer.
        return "om";
    }

    @Override
    public String getAppId() {
        return AppContext.getInstance().getAppId();
    }

    @Override
    public String getToken() {
        return ClientStateManager.getLoginToken();
    }

    @Override
    public String getClientId() {
        return ClientStateManager.getClientId();
    }

    @Override
    public String getDownPath() {
        return FileUtil.getPathDown();
    }

    @Override
    public void newWebView(String url, String title, boolean isFull, TitleStyle titleStyle) {
        // Each new page opens in its own WebViewActivity, started from the hosting activity aty.
        WebViewActivity.startAction(aty, url, title, isFull, titleStyle);
    }

    @Override
    public void openScanView(String title, boolean isContinue, boolean isScanner, int requestCode) {
        // The caller's requestCode is passed through unchanged, so the scan result can be matched
        // to the request that opened it.
        PublicUtil.openScanCard(aty, title, isContinue, isScanner, requestCode);
    }

    @Override
    public void openPhotoView(int requestCode) {

    }

    @Override
    public Uri getResultImagePath(int requestCode, Intent data) {
        return null;
    }

    @Override
    public void openPhotoView2(int chooseRequestCode, int takeRequestCode) {
        // The popup is created once and then reused, so the request codes from the first call stay
        // in effect for every later call.
        if (takePhotoPop == null) {
            takePhotoPop = new TakePhotoPopView(aty, takeRequestCode,
                    chooseRequestCode, new TakePhotoPopView.DismissListener() {

                @Override
                public void cancelReceiveValue() {
                    // Closing the popup without a choice is forwarded to the fragment's own
                    // cancelReceiveValue.
                    WebViewFragment.this.cancelReceiveValue();
                }
            });
        }
        takePhotoPop.getPic(webView);
    }

    @Override
    public Uri getChooseImagePath(int requestCode, Intent data) {
        Uri resultUri = null;
        // A null intent or missing data URI yields null. Otherwise the content URI is resolved to
        // a filesystem path and wrapped again as a file URI. A path that cannot be resolved also
        // yields null.
        Uri uri = null == data ? null : data.getData();
        if (null != uri) {
            String path = LibFileUtil.getPath(aty, uri);
            if (!TextUtils.isEmpty(path)) {
                resultUri = Uri.fromFile(new File(path));
            }
        }
        return resultUri;
    }

    @Override
    public Uri getTakeImagePath(int requestCode, Intent data) {
        // Returns the URI the popup recorded for the camera shot, so openPhotoView2 must already
        // have created takePhotoPop.
        return takePhotoPop.getTakeImageUri();
    }

    @Override
    public void share(String topic, String content, String picUrl, String url, String callbackName) {

    }

    @Override
    public void publicLink(WebView view, String data, String event, int requestCode) {

    }

    @Override
    public TitleStyle getTitleStyle() {
        return null;
    }

    @Override
    public void setActionBar(WebViewActionBar titleBar) {
        super.setActionBar(titleBar);
        // Sets up the immersive status bar and adjusts the title bar before its layout height is
        // read for the background drawable.
        StatusBarUtil.immersive(aty, Color.BLACK, 0.1f);
        StatusBarUtil.setPaddingSmart(aty, titleBar);
        ViewGroup.LayoutParams lp = titleBar.getLayoutParams();
        int height = lp.height;
        // View.setBackground exists only from API 16, so older devices fall back to
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= 16) {
            titleBar.setBackground(new TopXDrawable(aty, height));
        } else {
            titleBar.setBackgroundDrawable(new TopXDrawable(aty, height));
        }
        titleBar.getImgLeftView().setImageResource(R.mipmap.ic_back_black);
        titleBar.getTitleView().setTextColor(getResources().getColor(R.color.text_black));
    }

    @Override
    public void logout(WebView webView, String callback) {

    }

    @Override
    public void setToken(WebView webView, String token, String callback) {

    }

    @Override
    public void scanFeedback(WebView webView, boolean isSuccess, boolean isClosePage, String callback) {
        // Posted on EventBus so the scanning screen learns whether the code was accepted and
        // whether it should close.
        EventBus.getDefault().post(new ScanResultEvent(isSuccess, isClosePage));
    }

    @Override
    public void voiceReminder(WebView view, String content, String callback) {

    }

    @Override
    public void toast(String content, String milliSec, String callback) {
        // milliSec and callback are not used, so the toast keeps the utility's own duration.
        ToastUtil.toast(aty, content);
    }

    @Override
    public void startLBSTrack(String entityId, String callback) {

    }

    @Override
    public void closeLBSTrack(String entityId, String callback) {

    }

    @Override
    public void sfaPersonal(String callback) {

    }

    @Override
    public void sfaScan(String callback) {

    }

    @Override
    public void intention(WebView view, String code, String columnCode, String pageCode, String callback) {
        // Only code and pageCode select the native page; columnCode is not passed on.
        ModuleManager.gotoPage(aty, code, pageCode);
    }

    @Override
    public void mapNavigation(WebView view, float gpsLongitude, float gpsLatitude, String placeName, String address,
                              String callback) {

    }

    @Override
    public void getLocation() {
        // Each call restarts location from scratch through startLocation.
        startLocation();
    }

    @Override
    public void openSpeech(int requestCode) {
        // Started from this fragment rather than the activity, so the speech result returns to
        // this fragment with requestCode.
        VoiceActivity.actStart(this, requestCode);
    }

    @Override
    public void openIDCard(boolean isFront, int requestCode) {
    }

    @Override
    protected String getIDCardResult(Intent data, boolean isFrontSide) {
        return null;
    }

    @Override
    public void openBankCard(int requestCode) {

    }

    @Override
    public void openAsset(int requestCode) {

    }

    @Override
    protected String getBankCardResult(Intent data) {
        return null;
    }


    @Override
    protected String getAssetResult(Intent data) {
        return null;
    }

    private void startLocation() {
        // A client still running from an earlier request is stopped before it is replaced, so it
        // cannot deliver a second fix to the shared listener.
        if (mLocationClient != null && mLocationClient.isStarted()) {
            mLocationClient.stop();
        }
        mLocationClient = new LocationClient(aty);     //声明LocationClient类
        mLocationClient.registerLocationListener(locationListener);    //注册监听函数
        LocationClientOption mOption = new LocationClientOption();
        // High accuracy mode with GPS on, bd09ll coordinates, and address lookup enabled so
        // getAddrStr in the listener can return text.
        mOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        mOption.setCoorType("bd09ll");
        mOption.setOpenGps(true);
        mOption.setIsNeedAddress(true);
        mLocationClient.setLocOption(mOption);
        mLocationClient.start();
    }


    /**
     * 判断用户是否登录
     *
     * @return 用户是否登录
     */
    protected boolean isLogin() {
        // The user counts as logged in only when a stored token exists; null and "" both count as
        // logged out.
        return !TextUtils.isEmpty(ClientStateManager.getLoginToken());
    }


    @Override
    protected void initView(View view) {
        // Registered here and unregistered in onDestroyView; EventBus throws if the same
        // subscriber is registered twice without an unregister in between.
        EventBus.getDefault().register(this);
        super.initView(view);
    }


    @Override
    public void onPause() {
        super.onPause();
        // Page tracking end is paired with the start call in onResume, keyed by the same default
        // tag.
        MobclickAgent.onPageEnd(getDefaultTag());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getDefaultTag());
    }

    @Override
    public void onDestroyView() {
        // A location request still running is stopped so its callback does not arrive after the
        // view is gone.
        if (mLocationClient != null && mLocationClient.isStarted()) {
            mLocationClient.stop();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Runs on the main thread because the scanned code is passed into the web view through
     * requestScanCode.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ScanEvent event) {
        requestScanCode(event.code);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginEvent event) {
        // After a login the page data is initialised again, so the page picks up the new token.
        initData();
    }

    public final WithContextTextHttpResponseHandler getNewHandler(final int requestcode,
                                                                  final Class clazz) {
        // Always reports to this fragment and sets the loading flag, so onFinish hides the wait
        // dialog.
        return getHandler(requestcode, clazz, this, true);
    }


    /**
     * handler实现方法
     *
     * @param requestcode    请求码
     * @param clazz          要转换的类类型
     * @param iHttpResponse  HTTP请求返回
     * @param isShowLoadView 是否显示加载进度
     * @return 处理http请求接口
     */
    private WithContextTextHttpResponseHandler getHandler(final int requestcode, final Class clazz,
                                                          final IHttpResponse iHttpResponse, final boolean isShowLoadView) {

        // Decodes response bodies as UTF-8 and carries the request code and target class for each
        // request.
        WithContextTextHttpResponseHandler handler = new WithContextTextHttpResponseHandler("UTF-8",
                getActivity(), requestcode, clazz) {

            @Override
            public void onFinish() {
                // The wait dialog is only hidden when isShowLoadView is set; onFinishResponse is
                // then called whichever success or failure path came first.
                if (iHttpResponse != null) {
                    if (isShowLoadView) {
                        WebViewFragment.this.hideWaitDialog();
                    }
                    iHttpResponse.onFinishResponse(requestcode);
                }
            }

            @Override
            @SuppressWarnings("unchecked")
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (iHttpResponse != null) {
                    try {
                        ResultBase resultBase = new ResultBase();
                        // The body must be a JSON object with responseCode, responseMsg and
                        // isSuccess. A non-object body or a missing field throws and is handled by
                        // the catch below.
                        JsonObject jsonObject = new JsonParser().parse(responseString).getAsJsonObject();
                        int responseCode = jsonObject.get("responseCode").getAsInt();
                        String responseMsg = jsonObject.get("responseMsg").getAsString();
                        boolean isSuccess = jsonObject.get("isSuccess").getAsBoolean();
                        // With a target class, data is parsed into it, and a missing data field is
                        // parsed from "{}" so callers get an empty instance instead of null. A
                        // null clazz leaves data unset.
                        if (clazz != null) {
                            JsonElement je = jsonObject.get("data");
                            Object data;
                            if (je != null) {
                                data = new Gson().fromJson(je, clazz);
                            } else {
                                data = new Gson().fromJson("{}", clazz);
                            }
                            resultBase.data = data;
                        }
                        resultBase.setResponseCode(responseCode);
                        resultBase.setResponseMsg(responseMsg);
                        resultBase.isSuccess = isSuccess;
                        // Only responseCode 0 counts as success; isSuccess is stored but not used
                        // for routing. Example: responseCode 1001 goes to onErrorResponse, which
                        // shows responseMsg.
                        if (resultBase.getResponseCode() == 0) {
                            NetLogUtils.dNetResponse("TAG_HTTP_RESPONSE_SUCCESS", getUuid(), System.currentTimeMillis(),
                                    statusCode + " " + responseString);
                            iHttpResponse.onSuccessResponse(getReqCode(), responseString, resultBase);
                        } else {
                            NetLogUtils.eNetResponse("TAG_HTTP_RESPONSE_NOT_SUCCESS", getUuid(),
                                    System.currentTimeMillis(), responseString, new Exception("resultBase.getResponseCode() = " + resultBase.getResponseCode()
                                            + "-->" + (statusCode + " " + responseString)));
                            iHttpResponse.onErrorResponse(getReqCode(), resultBase);
                        }
                    } catch (Exception ex) {
                        // Any parse or callback exception is logged with the raw body and reported
                        // through onSuccessException.
                        NetLogUtils.eNetResponse("TAG_HTTP_RESPONSE_EXCEPTION", getUuid(), System.currentTimeMillis(),
                                statusCode + " " + responseString, ex);
                        ViewUtil.toastBusy();
                        iHttpResponse.onSuccessException(getReqCode(), ex);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                NetLogUtils.eNetResponse("TAG_HTTP_RESPONSE_FAILURE", getUuid(), System.currentTimeMillis(),
                        statusCode + " " + responseString, throwable);
                if (iHttpResponse != null) {
                    // A 401 shows the token-expiry dialog and calls no IHttpResponse failure
                    // callback. A 400 body is parsed, and responseCode 20002 is treated as a
                    // business error. Any other 400 body, or any other status, is a plain failure,
                    // and a 400 body that cannot be parsed goes to onSuccessException.
                    if (401 == statusCode) {
                        WebViewFragment.this.onTokenExpire(statusCode);
                    } else if (400 == statusCode) {
                        try {
                            ResultBase resultBase = JSON.parseObject(responseString, ResultBase.class);
                            if (resultBase != null
                                    && 20002 == resultBase.getResponseCode()) {
                                iHttpResponse.onErrorResponse(getReqCode(), resultBase);
                            } else {
                                iHttpResponse.onFailureResponse(getReqCode(), statusCode, throwable);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            iHttpResponse.onSuccessException(getReqCode(), ex);
                        }
                    } else {
                        iHttpResponse.onFailureResponse(getReqCode(), statusCode, throwable);
                    }
                }
            }
        };
        return handler;
    }

    @Override
    public void onSuccessResponse(int requestCode, String jsonString, ResultBase result) {

    }

    @Override
    public void onErrorResponse(int requestCode, ResultBase resultBase) {
        // Business errors show the server message carried in resultBase.
        ViewUtil.showErrorMsg(aty, resultBase);
    }

    @Override
    public void onFailureResponse(int requestCode, int statusCode, Throwable throwable) {
        // Any transport failure, including 400 bodies not treated as business errors, shows the
        // overtime toast.
        ViewUtil.toastOvertime();
    }

    @Override
    public void onSuccessException(int requestCode, Throwable ex) {
        // Parse and callback exceptions show the busy toast.
        ViewUtil.toastBusy();
    }

    @Override
    public void onFinishResponse(int requestCode) {

    }

    protected void onTokenExpire(int statusCode) {
        // Protected so a subclass can handle expired tokens differently; the default shows the
        // expiry dialog on the hosting activity.
        DialogUtil.showTokenExpireDialog(aty);
    }

    /**
     * Created lazily in openPhotoView2 and read back in getTakeImagePath.
     */
    private TakePhotoPopView takePhotoPop;
}
