/*
 * Hosts an X5 web page and answers the base class's bridge hooks with app behavior: session
 * values, opening more pages, scanning, picking photos, speech input, module navigation and Baidu
 * location. A location request starts a fresh LocationClient whose listener stops it after the
 * first fix and hands a LocationParam back through requestLocation. The activity subscribes to
 * EventBus in initView and unsubscribes in onDestroy, feeding scan codes to the page and reloading
 * data after login. It also builds HTTP handlers that parse the common
 * responseCode/responseMsg/isSuccess envelope and route each outcome to the IHttpResponse
 * callbacks, whose defaults here show error messages or toasts.
 */
package cn.com.daltator.om.common;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.ViewGroup;

import bluemoon.com.lib_x5.base.BaseX5WebViewActivity;
import bluemoon.com.lib_x5.bean.LocationParam;
import bluemoon.com.lib_x5.bean.TitleStyle;
import bluemoon.com.lib_x5.utils.ToastUtil;
import bluemoon.com.lib_x5.widget.WebViewActionBar;

import cn.com.daltator.lib.utils.LibFileUtil;
import cn.com.daltator.lib.view.TakePhotoPopView;
import cn.com.daltator.liblog.NetLogUtils;
import cn.com.daltator.om.AppContext;
import cn.com.daltator.om.R;
import cn.com.daltator.om.api.ApiHttpClient;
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
import cn.com.daltator.om.utils.manager.ActivityManager;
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

/**
 * 系统级基本Webview
 */
public class WebViewActivity extends BaseX5WebViewActivity implements IHttpResponse {

    public static void startAction(Context context, String url, String title) {
        // Opens the page in normal (not full) mode with no title style by going through the
        // five-argument overload.
        startAction(context, url, title, false, null);
    }

    public static void startAction(Context context, String url, String title, boolean isFull, TitleStyle titleStyle) {
        // Passes null for the extra argument and names WebViewActivity.class explicitly, so even a
        // subclass calling this launches this class.
        startAction(context, url, title, isFull, titleStyle, null, WebViewActivity.class);
    }

    @Override
    public String getSource() {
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
        // Every request for a new page opens another WebViewActivity instead of loading the URL
        // into this one.
        startAction(aty, url, title, isFull, titleStyle);
    }

    @Override
    public void openScanView(String title, boolean isContinue, boolean isScanner, int requestCode) {
        // The scanned code comes back separately as a ScanEvent, which onMessageEvent forwards to
        // the page.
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
    public void openPhotoView2(int requestCode, int takeReqCode) {
        // The popup is built only on the first call and keeps the takeReqCode and requestCode
        // given then; later calls reuse it with those codes.
        if (takePhotoPop == null) {
            takePhotoPop = new TakePhotoPopView(WebViewActivity.this, takeReqCode, requestCode,
                    new TakePhotoPopView.DismissListener() {
                        @Override
                        public void cancelReceiveValue() {
                            // Dismissing the popup without a choice is passed on to the base
                            // class's cancelReceiveValue.
                            WebViewActivity.this.cancelReceiveValue();
                        }
                    });
        }

        takePhotoPop.getPic(webView);

    }

    @Override
    public Uri getChooseImagePath(int requestCode, Intent data) {
        Uri result = data == null ? null : data.getData();
        Uri uri = null;
        if (result != null) {
            String path = LibFileUtil.getPath(WebViewActivity.this, result);
            if (!TextUtils.isEmpty(path)) {
                uri = Uri.fromFile(new File(path));
            }
        }
        return uri;
    }

    @Override
    public Uri getTakeImagePath(int requestCode, Intent data) {
        // The camera result is held by the popup, so data is ignored; takePhotoPop is only set
        // once openPhotoView2 has run.
        return takePhotoPop.getTakeImageUri();
    }

    @Override
    public void share(String topic, String content, String imgUrl, String reqUrl, String callback) {

    }

    @Override
    public void publicLink(WebView view, String code, String columnCode, int type) {

    }

    @Override
    public void logout(WebView view, String callback) {

    }

    @Override
    public void setToken(WebView view, String token, String callback) {

    }

    @Override
    public void scanFeedback(WebView view, boolean isScanSuccess, boolean isIntentionFinish, String callback) {
        // The page's scan verdict is broadcast as a ScanResultEvent; nothing is written back
        // through callback.
        EventBus.getDefault().post(new ScanResultEvent(isScanSuccess, isIntentionFinish));
    }

    @Override
    public void voiceReminder(WebView view, String content, String callback) {

    }

    @Override
    public void toast(String content, String position, String callback) {
        // Position and callback are ignored; the text is always shown as a plain toast.
        ToastUtil.toast(this, content);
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
        // Navigation uses only code and pageCode; columnCode and callback are ignored.
        ModuleManager.gotoPage(this, code, pageCode);
    }

    @Override
    public void mapNavigation(WebView view, float lng, float lat, String siteName, String address, String callback) {

    }

    @Override
    public void getLocation() {
        // Each call restarts location from scratch, even if a lookup is already running.
        startLocation();
    }

    /**
     * 百度自带定位
     **/
    public LocationClient mLocationClient = null;

    /**
     * Handles exactly one fix per start: it stops the client, normalizes the values and passes
     * them to requestLocation.
     */
    private BDLocationListener locationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Stopping first keeps the client from delivering further fixes after this one is
            // reported.
            mLocationClient.stop();
            double gPSLatitude = location.getLatitude();
            double gPSLongitude = location.getLongitude();
            double gpsHeight = 0;
            boolean isSuccess = true;

            // The unknown-value sentinel becomes 999 and marks the result as failed; e.g. an
            // unknown latitude with a known longitude gives latitude 999, the real longitude and
            // result false.
            if (gPSLatitude == Constants.UNKNOW_VALUE) {
                gPSLatitude = 999;
                isSuccess = false;
            }
            if (gPSLongitude == Constants.UNKNOW_VALUE) {
                gPSLongitude = 999;
                isSuccess = false;
            }
            String gpsType;
            // Only GPS fixes carry altitude; network and other fixes keep gpsHeight at 0.
            if (location.getLocType() == BDLocation.TypeGpsLocation) {
                // 百度locType=61， GPS定位结果
                if (location.getAltitude() != Constants.UNKNOW_VALUE) {
                    gpsHeight = location.getAltitude();
                }
                gpsType = "GPS_GPS";
            } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
                // 百度locType=161， 网络定位结果
                gpsType = "WIFI_GPS";
            } else {
                // Every locType other than GPS or network, failure codes included, is labelled
                // GPRS_GPS.
                gpsType = "GPRS_GPS";
            }

            String address = location.getAddrStr();
            // A null or empty address is replaced by an empty string so the parameter never holds
            // null.
            if (TextUtils.isEmpty(address)) {
                address = "";
            }
            LocationParam locationParam = new LocationParam();
            locationParam.setGpsType(gpsType);
            locationParam.setGpsHeight(gpsHeight);
            locationParam.setGpsLatitude(gPSLatitude);
            locationParam.setGpsLongitude(gPSLongitude);
            locationParam.setGpsAddress(address);
            locationParam.setResult(isSuccess);
            requestLocation(locationParam);
        }
    };

    private void startLocation() {
        // A running client is stopped before its reference is replaced, since the old one could
        // not be reached afterwards.
        if (mLocationClient != null && mLocationClient.isStarted()) {
            mLocationClient.stop();
        }
        // A new client is built on each start, and the listener is registered on it again.
        mLocationClient = new LocationClient(aty);
        mLocationClient.registerLocationListener(locationListener); // 注册监听函数
        LocationClientOption mOption = new LocationClientOption();
        mOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
        // Results come in Baidu bd09ll coordinates, not the gcj02 default.
        mOption.setCoorType("bd09ll");// 返回的定位结果是百度经纬度,默认值 gcj02
        mOption.setOpenGps(true);
        // Address lookup must be requested here, or getAddrStr has nothing and the address falls
        // back to an empty string.
        mOption.setIsNeedAddress(true);
        mLocationClient.setLocOption(mOption);

        // 启动定位
        mLocationClient.start();

    }

    @Override
    public TitleStyle getTitleStyle() {
        return null;
    }


    @Override
    public void openSpeech(int requestCode) {
        // VoiceActivity is started for a result under requestCode, which the base class matches
        // when the result returns.
        VoiceActivity.actStart(this, requestCode);
    }

    @Override
    public void openIDCard( boolean isfront, int requestCode) {

    }

    @Override
    protected String getIDCardResult(Intent data, boolean isfront) {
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

    @Override
    protected void onBeforeSetContentLayout() {
        super.onBeforeSetContentLayout();
        // Registered before the layout is set and removed in onDestroy after super.onDestroy, so
        // the manager tracks the activity for its whole life.
        ActivityManager.getInstance().pushOneActivity(this);
    }

    /**
     * Shared between openPhotoView2, which creates it, and getTakeImagePath, which reads the
     * captured image from it.
     */
    private TakePhotoPopView takePhotoPop;

    @Override
    protected void initView() {
        // Subscribes to ScanEvent and LoginEvent before the base view setup; the matching
        // unregister is in onDestroy.
        EventBus.getDefault().register(this);
        super.initView();
    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        // Stops a running location client so its listener cannot report into a destroyed page.
        if (mLocationClient != null && mLocationClient.isStarted()) {
            mLocationClient.stop();
        }
        // Cancels HTTP requests tied to this context unless a subclass overrides
        // isCancelAllRequest to return false.
        if (isCancelAllRequest()) {
            ApiHttpClient.cancelAll(this);
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        ActivityManager.getInstance().popOneActivity(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ScanEvent event) {
        // Pushes the scanned code into the page through the base class's requestScanCode.
        requestScanCode(event.code);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginEvent event) {
        // After a login event the page data is reloaded, so calls made from then on use the new
        // token returned by getToken.
        initData();
    }

    public final WithContextTextHttpResponseHandler getNewHandler(int requestCode, Class clazz) {
        // The handler reports back to this activity and hides the wait dialog when the request
        // finishes.
        return getHandler(requestCode, clazz, this, true);
    }

    @Override
    public void setActionBar(WebViewActionBar actionBar) {
        super.setActionBar(actionBar);
        // Makes the status bar immersive, then pads the action bar so it sits below the status
        // bar.
        StatusBarUtil.immersive(this, Color.BLACK, 0.1F);
        StatusBarUtil.setPaddingSmart(this, actionBar);
        ViewGroup.LayoutParams lp = actionBar.getLayoutParams();
        // The drawable is sized from the layout height, which may also be a negative MATCH_PARENT
        // or WRAP_CONTENT constant rather than pixels.
        int height = lp.height;
        // setBackground exists only from API 16; older versions use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            actionBar.setBackground(new TopXDrawable(this, height));
        } else {
            actionBar.setBackgroundDrawable(new TopXDrawable(this, height));
        }
        actionBar.getImgLeftView().setImageResource(R.mipmap.ic_back_black);
        actionBar.getTitleView().setTextColor(getResources().getColor(R.color.text_black));
    }

    /**
     * 业务逻辑：更新请求状态到UI
     */
    private WithContextTextHttpResponseHandler getHandler(final int requestcode, final Class clazz,
                                                          final IHttpResponse iHttpResponse, final boolean isShowDialog) {
        // The response is decoded as UTF-8, and the request code and model class travel with the
        // handler for the callbacks.
        WithContextTextHttpResponseHandler handler = new WithContextTextHttpResponseHandler("UTF-8",
                this, requestcode, clazz) {

            @Override
            public void onFinish() {
                // Once the activity is finishing, or there is no listener, nothing happens, not
                // even hiding the dialog.
                if (isFinishing() || iHttpResponse == null) {
                    return;
                }
                if (isShowDialog) {
                    hideWaitDialog();
                }
                iHttpResponse.onFinishResponse(requestcode);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (isFinishing() || iHttpResponse == null) {
                    return;
                }
                try {
                    // A body that is not a JSON object, or lacks responseCode, responseMsg or
                    // isSuccess, throws here and ends in onSuccessException.
                    ResultBase resultBase = new ResultBase();

                    // JSON STRING
                    JsonObject jsonObject = new JsonParser().parse(responseString).getAsJsonObject();
                    // 直接取属性
                    int responseCode = jsonObject.get("responseCode").getAsInt();
                    String responseMsg = jsonObject.get("responseMsg").getAsString();
                    boolean isSuccess = jsonObject.get("isSuccess").getAsBoolean();
                    //检测是否需要传Model
                    if (getClazz() != null) {
                        //GSON
                        JsonElement data = jsonObject.get("data");
                        // With no data field, an empty model is parsed from "{}", so a caller that
                        // passes a class always gets a non-null data object.
                        if (data != null) {
                            resultBase.data = (new Gson()).fromJson(data, getClazz());
                        } else {
                            resultBase.data = new Gson().fromJson("{}", getClazz());
                        }
                    }

                    resultBase.setResponseCode(responseCode);
                    resultBase.setResponseMsg(responseMsg);
                    resultBase.isSuccess = isSuccess;

                    // Only responseCode 0 counts as success; isSuccess is stored but not checked,
                    // so code 0 with isSuccess false still reaches onSuccessResponse.
                    if (resultBase.getResponseCode() == 0) {
                        // net log
                        NetLogUtils.dNetResponse("TAG_HTTP_RESPONSE_SUCCESS", getUuid(),
                                System.currentTimeMillis(), statusCode + " " + responseString);
                        // logic
                        iHttpResponse.onSuccessResponse(getReqCode(), responseString, resultBase);
                    } else {
                        // net log
                        Exception e = new Exception("resultBase.getResponseCode() = " + resultBase.getResponseCode() + "-->" + statusCode
                                + " " + responseString);
                        // Any other code, e.g. 20002, is logged with a synthetic exception and
                        // passed to onErrorResponse.
                        NetLogUtils.eNetResponse("TAG_HTTP_RESPONSE_NOT_SUCCESS", getUuid(), System.currentTimeMillis(),
                                responseString, e);
                        // logic
                        iHttpResponse.onErrorResponse(getReqCode(), resultBase);
                    }
                } catch (Exception e) {
                    // net log
                    NetLogUtils.eNetResponse("TAG_HTTP_RESPONSE_EXCEPTION", getUuid(), System.currentTimeMillis(),
                            statusCode + " " + responseString, e);
                    // logic
                    iHttpResponse.onSuccessException(getReqCode(), e);
                }

            }

            // The failure is logged before the finishing check, so it is recorded even when no
            // callback runs.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // net log
                NetLogUtils.eNetResponse("TAG_HTTP_RESPONSE_FAILURE", getUuid(), System.currentTimeMillis(),
                        statusCode + " " + responseString, throwable);

                // logic
                if (isFinishing() || iHttpResponse == null) {
                    return;
                }

                //http status 异常
                if (401 == statusCode) {
                    // A 401 goes only to onTokenExpire; onFailureResponse is not called.
                    onTokenExpire(statusCode);
                } else if(400 == statusCode){
                    try{
                        // A 400 body is parsed with fastjson; only responseCode 20002 goes to
                        // onErrorResponse, any other code or an empty parse counts as a failure,
                        // and a parse error goes to onSuccessException.
                        ResultBase resultBase = JSON.parseObject(responseString,ResultBase.class);
                        if(resultBase != null && 20002 == resultBase.getResponseCode()){
                            iHttpResponse.onErrorResponse(getReqCode(), resultBase);
                        }else {
                            iHttpResponse.onFailureResponse(getReqCode(), statusCode, throwable);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        iHttpResponse.onSuccessException(getReqCode(), e);
                    }
                }else {
                    // Every other HTTP status, including 0 when no response arrived, is passed to
                    // onFailureResponse.
                    iHttpResponse.onFailureResponse(getReqCode(), statusCode, throwable);
                }
            }
        };
        return handler;
    }

    protected boolean isCancelAllRequest() {
        // By default every pending request is cancelled when the activity is destroyed.
        return true;
    }

    @Override
    public void onErrorResponse(int requestCode, ResultBase resultBase) {

        // Shows the server's error message taken from resultBase.
        ViewUtil.showErrorMsg(this, resultBase);
    }

    @Override
    public void onFailureResponse(int requestCode, int statusCode, Throwable throwable) {
        // Whatever the status or cause, failures show the same timeout toast.
        ViewUtil.toastOvertime();
    }

    @Override
    public void onSuccessResponse(int requestCode, String responseString, ResultBase resultBase) {

    }

    @Override
    public void onSuccessException(int requestCode, Throwable throwable) {
        // Response-handling exceptions show a generic busy toast.
        ViewUtil.toastBusy();
    }

    @Override
    public void onFinishResponse(int requestCode) {

    }



    /**
     * Token过期判断，子类有区别继承重写
     *
     * @param statusCode statusCode
     */
    protected void onTokenExpire(int statusCode) {
        // Subclasses can override this to handle a 401 differently; the default shows the
        // token-expired dialog.
        DialogUtil.showTokenExpireDialog(this);
    }

}
