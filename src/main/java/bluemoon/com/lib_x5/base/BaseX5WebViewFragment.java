/*
 * Connects an X5 WebView page to native features such as scanning, contacts, the file chooser,
 * downloads, location, speech, card and asset recognition, and sharing, then sends each result
 * back to the page as a JavaScript call. Most bridge methods store the page's callback name in a
 * field, then either start an activity with a request code or wait for a permission request.
 * onActivityResult or onSuccessPermissions later switches on that code and passes the result to
 * JsUtil.runJsMethod with the stored name. Subclasses supply the screens, identity values and
 * result parsing through the abstract methods.
 */
package bluemoon.com.lib_x5.base;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import bluemoon.com.lib_x5.R;
import bluemoon.com.lib_x5.bean.AppInfoParam;
import bluemoon.com.lib_x5.bean.BaseParam;
import bluemoon.com.lib_x5.bean.CameraAuthorityParam;
import bluemoon.com.lib_x5.bean.LocationParam;
import bluemoon.com.lib_x5.bean.PhoneParam;
import bluemoon.com.lib_x5.bean.ScanParam;
import bluemoon.com.lib_x5.bean.SpeechParam;
import bluemoon.com.lib_x5.bean.TitleStyle;
import bluemoon.com.lib_x5.interfaces.IX5JsInterface;
import bluemoon.com.lib_x5.utils.JsBridgeUtil;
import bluemoon.com.lib_x5.utils.JsUtil;
import bluemoon.com.lib_x5.utils.ToastUtil;
import bluemoon.com.lib_x5.utils.X5PermissionsUtil;
import bluemoon.com.lib_x5.utils.download.X5DownLoadListener;
import bluemoon.com.lib_x5.utils.download.X5DownloadManager;
import bluemoon.com.lib_x5.widget.WebViewActionBar;

import com.alibaba.fastjson.JSONObject;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;

/**
 * 对X5Fragment的一些接口进行封装
 *
 */
public abstract class BaseX5WebViewFragment extends BaseSimpleWebViewFragment implements IX5JsInterface, X5DownLoadListener {
    /**
     * Request codes tell apart which started activity or permission request a result belongs to.
     * onActivityResult and onSuccessPermissions switch on them, so each value must differ from all
     * the others.
     */
    protected static final int REQUEST_CODE_SCAN = 546;
    protected static final int REQUEST_CODE_CONTRACT = 819;
    protected static final int REQUEST_CODE_CHOSE = 1365;
    protected static final int REQUEST_CODE_TAKE = 1638;
    protected static final int REQUEST_CODE_IMG = 1092;
    protected static final int REQUEST_CODE_SHARE = 1911;
    protected static final int REQUEST_CODE_ASSET = 2451;
    protected static final int REQUEST_CODE_LINK = 2452;
    protected static final int REQUEST_CODE_BANK_CARD = 2453;
    protected static final int REQUEST_CODE_ID_CARD = 2454;
    protected static final int REQUEST_CODE_ID_CARD_FRONT = 2455;
    protected static final int REQUEST_CODE_SPEECH = 2456;
    protected static final int REQUEST_CODE_FILE = 2457;
    protected static final int REQUEST_CODE_LOCATION = 2184;
    protected static final int REQUEST_CODE_SCAN_ALL = 0x1111;
    /**
     * Set by openFileChooser: true when only the Uri[] callback was given. setSelectImage uses it
     * to decide which pending callback must exist.
     */
    private boolean isFiveAbove = false;
    /**
     * Each callback-name field holds the JavaScript function of the latest request of its kind. A
     * second request made before the first is answered overwrites it, so the reply goes to the
     * newer name.
     */
    private String scanCallbackName;
    private String getPhoneCallbackName;
    private String idCardCallbackName;
    private String bankCardCallbackName;
    private String downloadCallbackName;
    private String assetCallbackName;
    private String linkCallbackName;
    private String locationCallbackName;
    private String speechCallbackName;
    /**
     * At most one chooser callback of each form is kept. Each is set to null once answered, so a
     * later result cannot reach it twice.
     */
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mFilePathCallback;
    private X5DownloadManager downloadManager;
    /**
     * Download arguments kept while file permission is requested; onSuccessPermissions replays
     * them for REQUEST_CODE_FILE.
     */
    private String pendingDownUrl;
    private String pendingDownMimetype;
    private boolean pendingDownIsOpen;
    /**
     * Share arguments stored by the bridge share method so the share can be replayed after
     * REQUEST_CODE_SHARE permission is granted.
     */
    private String pendingShareTopic;
    private String pendingShareDescribe;
    private String pendingShareImage;
    private String pendingShareUrl;
    private String pendingShareCallbackName;

    /**
     * 获取下载路径
     *
     * @return 返回值为空时默认打开浏览器下载
     */
    public abstract String getDownPath();

    /**
     * 获取AppId
     */
    public abstract String getAppId();

    /**
     * 获取source
     */
    public abstract String getSource();

    /**
     * 获取Token
     */
    public abstract String getToken();

    /**
     * 获取ClientId
     */
    public abstract String getClientId();

    /**
     * 启动新界面
     */
    public abstract void newWebView(String url, String title, boolean isFull, TitleStyle titleStyle);

    /**
     * 启动分享功能
     */
    public abstract void share(String topic, String describe, String image, String url, String callbackName);

    /**
     * Receives REQUEST_CODE_LINK from the bridge overload; onActivityResult sends a RESULT_OK
     * under that code to requestLinkResult.
     */
    public abstract void publicLink(WebView webView, String data, String event, int requestCode);

    /**
     * Called by scan with REQUEST_CODE_SCAN; on RESULT_OK the code is read through getQRCode from
     * the "result" extra.
     */
    public abstract void openScanView(String title, boolean isContinue, boolean isAssetsScanner, int requestCode);

    public abstract void openPhotoView(int requestCode);

    /**
     * Results under the choose and take codes are mapped in setSelectImage to getChooseImagePath
     * and getTakeImagePath.
     */
    public abstract void openPhotoView2(int chooseRequestCode, int takeRequestCode);

    /**
     * A null return from these three image hooks makes setSelectImage cancel the pending chooser
     * callback with null.
     */
    public abstract Uri getResultImagePath(int requestCode, Intent data);

    public abstract Uri getChooseImagePath(int requestCode, Intent data);

    public abstract Uri getTakeImagePath(int requestCode, Intent data);

    @Override
    protected void initView(View view) {
        // The download manager exists, and its receiver is registered, only when getDownPath is
        // non-empty. onDownFile and onDestroyView test the same condition before using it.
        super.initView(view);
        if (!TextUtils.isEmpty(getDownPath())) {
            downloadManager = new X5DownloadManager(aty, this);
            downloadManager.registerReceiver();
        }
    }

    @Override
    protected void onSuccessPermissions(int requestCode) {
        super.onSuccessPermissions(requestCode);
        // Replays the action that was deferred under this permission code. The share is rerun from
        // the pending share fields.
        if (requestCode == REQUEST_CODE_SHARE) {
            share(pendingShareTopic, pendingShareDescribe, pendingShareImage, pendingShareUrl, pendingShareCallbackName);
        } else if (requestCode == REQUEST_CODE_FILE && pendingDownUrl != null) {
            // pendingDownUrl is cleared before onDownFile runs, so a later grant cannot replay a
            // stale URL. Example: a download without permission stores the URL; a grant calls
            // onDownFile, whose check now passes and reaches downClick.
            String downUrl = pendingDownUrl;
            pendingDownUrl = null;
            onDownFile(downUrl, pendingDownMimetype, pendingDownIsOpen, downloadCallbackName);
        } else if (requestCode == REQUEST_CODE_LOCATION) {
            // Calls the no-argument getLocation overload; the result is reported through
            // requestLocation to locationCallbackName.
            getLocation();
        }else if (requestCode == REQUEST_CODE_SPEECH) {
            openSpeech(REQUEST_CODE_SPEECH);
        }
    }

    @Override
    protected void onFailPermissions(int requestCode) {
        super.onFailPermissions(requestCode);
        // Only location denial is reported to the page, as result false with status
        // "LOCATION_CLOSE". Other denied codes send nothing back here.
        if (requestCode == REQUEST_CODE_LOCATION) {
            LocationParam locationParam = new LocationParam();
            locationParam.setResult(false);
            locationParam.setStatus("LOCATION_CLOSE");
            requestLocation(locationParam);
        }
    }

    @Override
    public void onActionBarBtnRightClick() {
        toShare();
    }

    @Override
    public void onActionBarBtnLeftClick() {
        onBackPressed();
    }

    @Override
    public void onDestroyView() {
        // Unregisters under the same non-empty download path condition used in initView, before
        // the superclass tears the view down.
        if (!TextUtils.isEmpty(getDownPath())) {
            downloadManager.unregisterReceiver();
        }
        super.onDestroyView();
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> uploadMsg, ValueCallback<Uri[]> valueCallback) {
        // Without camera authority both callbacks get null, which releases the WebView's chooser
        // instead of leaving it waiting.
        if (!JsUtil.checkCameraAuthority(aty)) {
            if (valueCallback != null) {
                valueCallback.onReceiveValue(null);
            }
            if (uploadMsg != null) {
                uploadMsg.onReceiveValue(null);
            }
        } else {
            // A null uploadMsg selects the Uri[] form. An older pending Uri[] callback is answered
            // with null before it is replaced, so the earlier chooser is released.
            isFiveAbove = uploadMsg == null;
            if (isFiveAbove) {
                if (mFilePathCallback != null) {
                    mFilePathCallback.onReceiveValue(null);
                }
                mFilePathCallback = valueCallback;
            } else {
                mUploadMessage = uploadMsg;
            }
            // Both photo hooks are called with their codes; whichever result comes back is sent by
            // onActivityResult to setSelectImage.
            openPhotoView(REQUEST_CODE_IMG);
            openPhotoView2(REQUEST_CODE_CHOSE, REQUEST_CODE_TAKE);
        }
    }


    @Override
    public boolean isResetWebBack() {
        return true;
    }

    @Override
    public void pageLoadFinish() {

    }

    @Override
    public void startLoading() {
        showWaitDialog();
    }

    @Override
    public void endLoading() {
        hideWaitDialog();
    }

    @Override
    public void showErrorView() {
        ToastUtil.setViewVisibility(viewEmpty, View.VISIBLE);
    }

    @Override
    public void hideErrorView() {
        ToastUtil.setViewVisibility(viewEmpty, View.GONE);
    }

    /**
     * 检测是否有相机权限
     */
    @Override
    public void checkCameraAuthority(WebView view, String callbackName) {
        // setResult(true) marks that the query ran; the data field carries whether the camera is
        // actually authorized.
        boolean isSuccess = JsUtil.checkCameraAuthority(view.getContext());
        CameraAuthorityParam cameraAuthorityParam = new CameraAuthorityParam();
        cameraAuthorityParam.data = isSuccess;
        cameraAuthorityParam.setResult(true);
        JsUtil.runJsMethod(view, callbackName, cameraAuthorityParam);
    }

    /**
     * 打开微信
     */
    @Override
    public void openWeChat(WebView view, String callbackName) {
        JsUtil.runJsMethod(view, callbackName, JsUtil.openWeChat(view.getContext(), null));
    }

    /**
     * 设置外部使用信息
     */
    @Override
    public final void setAppInfo(WebView view, String callbackName, String version) {
        // cleanCache runs first with the page-supplied version. The reply is then built from the
        // subclass identity getters, the status bar height in dp and the package version name.
        cleanCache(version);
        AppInfoParam appInfoParam = new AppInfoParam();
        appInfoParam.setSource(getSource());
        appInfoParam.setToken(getToken());
        appInfoParam.setDeviceToken(getClientId());
        appInfoParam.setCuid(getAppId());
        appInfoParam.setBarHeight(ToastUtil.getStatusHeight2dp(view.getContext()));
        appInfoParam.setVersion(JsUtil.getPackageInfo(view.getContext()).versionName);
        appInfoParam.setResult(true);
        JsUtil.runJsMethod(view, callbackName, appInfoParam);
    }


    /**
     * openDocument passes isOpen true and downloadAttachment passes false. An empty URL gets an
     * error reply and no download starts.
     */
    @Override
    public final void openDocument(WebView view, String url, String callbackName) {
        if (TextUtils.isEmpty(url)) {
            JsUtil.runJsMethod(view, callbackName, false, getString(R.string.err_download_url_empty));
        } else {
            onDownFile(url, null, true, callbackName);
        }
    }

    @Override
    public final void downloadAttachment(WebView view, String url, String callbackName) {
        if (TextUtils.isEmpty(url)) {
            JsUtil.runJsMethod(view, callbackName, false, getString(R.string.err_download_url_empty));
        } else {
            onDownFile(url, null, false, callbackName);
        }
    }


    @Override
    public void webview(WebView view, String url, String title, boolean isFull, boolean isTitle, String callback, String customStartGradientColor, String customEndGradientColor, String customTitleTextColor, String customBtnTextColor) {
        // With isTitle false the title becomes null; with isTitle true a null title becomes "".
        title = isTitle ?(null == title ? "" : title):null;
        // Color.parseColor throws IllegalArgumentException on an unknown color string. A null
        // string maps to 0.
        int startGradientColor = null == customStartGradientColor ? 0 : Color.parseColor(customStartGradientColor);
        int endGradientColor = null == customEndGradientColor ? 0 : Color.parseColor(customEndGradientColor);
        int titleTextColor = null == customTitleTextColor ? 0 : Color.parseColor(customTitleTextColor);
        int btnTextColor = null == customBtnTextColor ? 0 : Color.parseColor(customBtnTextColor);
        // A TitleStyle is built only when both gradient colors are non-zero. Example: start
        // "#FF0000" gives a non-zero int, but a null end gives 0, so titleStyle is null.
        // "#00000000" also parses to 0 and counts as absent.
        TitleStyle titleStyle = (startGradientColor == 0 || endGradientColor == 0) ? null : new TitleStyle(startGradientColor, endGradientColor, titleTextColor, btnTextColor);
        newWebView(url, title, isFull, titleStyle);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // jsConnect checks the URL against the getAppType prefix first. A bridge URL returns true
        // and is not loaded; otherwise onLoadUrl decides, and its default false lets the WebView
        // load it.
        boolean isBridge = JsBridgeUtil.jsConnect(view, getAppType(), url, this);
        return isBridge || onLoadUrl(url);
    }

    @Override
    public void otherUrlLoading(WebView view, String url) {

    }

    @Override
    public boolean onLoadUrl(String url) {
        return false;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (isReceivedTitle() && titleBar != null) {
            titleBar.getTitleView().setText(title);
        }
    }

    /**
     * downloadCallbackName is stored before the permission check, so onDownFinish can still answer
     * after a deferred grant. With no download path the URL is opened through JsUtil.openUrl and
     * no JavaScript reply is sent.
     */
    @Override
    public void onDownFile(String url, String mimetype, boolean isOpen, String callbackName) {
        if (!TextUtils.isEmpty(getDownPath())) {
            downloadCallbackName = callbackName;
            if (checkPermissions(X5PermissionsUtil.PERMISSION_FILE, REQUEST_CODE_FILE)) {
                downloadManager.downClick(url, mimetype, getDownPath(), isOpen);
            } else {
                pendingDownUrl = url;
                pendingDownMimetype = mimetype;
                pendingDownIsOpen = isOpen;
                ToastUtil.toast(aty, R.string.no_file_permission);
            }
        } else {
            JsUtil.openUrl(aty, url);
        }
    }


    @Override
    public void onDownStart(long downloadId, String url, String path) {

    }

    @Override
    public void onLoading(long downloadId, String url, String path) {

    }

    @Override
    public void onDownFinish(long downloadId, String url, boolean isSuccess) {
        // Every finished download reports to the most recently stored downloadCallbackName,
        // whichever download set it.
        JsUtil.runJsMethod(webView, downloadCallbackName, isSuccess);
    }


    @Override
    public final void onProgressChanged(WebView view, int newProgress) {
        if (titleBar.getProgressBar() != null) {
            // The bar is shown with the value below 100 and hidden once loading reaches 100.
            if (newProgress < 100) {
                ToastUtil.setViewVisibility(titleBar.getProgressBar(), View.VISIBLE);
                titleBar.getProgressBar().setProgress(newProgress);
            } else {
                ToastUtil.setViewVisibility(titleBar.getProgressBar(), View.GONE);
            }
        }
    }

    /**
     * 开启扫描二维码界面
     */
    @Override
    public void scan(WebView view, String title, boolean isContinue, boolean isAssetsScanner, String callbackName) {
        // The callback name is stored only when the camera is authorized. Otherwise the page gets
        // no reply, and a toast appears only below Android M.
        if (JsUtil.checkCameraAuthority(view.getContext())) {
            scanCallbackName = callbackName;
            openScanView(title, isContinue, isAssetsScanner, REQUEST_CODE_SCAN);
        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                ToastUtil.toast(aty, R.string.camera_fail);
            }
        }
    }

    /**
     * 修改标题栏的标题
     */
    @Override
    public void setTitle(WebView view, String name, String callbackName) {
        // callbackName is not called back here.
        if (titleBar != null)
            titleBar.getTitleView().setText(name);
    }

    @Override
    public void getPhoneBook(WebView view, String callbackName) {
        getPhoneCallbackName = callbackName;
        // The picked contact returns under REQUEST_CODE_CONTRACT and is read in setSelectContract.
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(intent, REQUEST_CODE_CONTRACT);
    }

    @Override
    public void call(WebView view, String phoneNumber, String callbackName) {
        boolean isSuccess = JsUtil.callPhone(aty, phoneNumber);
        JsUtil.runJsMethod(view, callbackName, isSuccess);
    }

    @Override
    public void showCustomerService(WebView view, String callbackName) {
        JsUtil.showMessageService(aty);
    }

    @Override
    public final void share(WebView webView,String topic, String describe, String image, String url, String callbackName) {
        pendingShareTopic = topic;
        pendingShareDescribe = describe;
        pendingShareImage = image;
        pendingShareUrl = url;
        pendingShareCallbackName = callbackName;
        if (checkPermissions(X5PermissionsUtil.PERMISSION_FILE, REQUEST_CODE_SHARE)) {
            share(topic, describe,image, url, callbackName);
        }
    }

    @Override
    public void toast(String value, String time, String callback) {
        // An empty or non-numeric time leaves the duration at 0. Example: "abc" throws
        // NumberFormatException, which is caught, so timeShow stays 0.
        long timeShow = 0;
        if (!TextUtils.isEmpty(time)) {
            try {
                timeShow = Long.parseLong(time);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        ToastUtil.toast(aty, value, timeShow);
    }

    /**
     * 获取定位信息
     */
    @Override
    public final void getLocation(WebView webView, String callbackName) {
        // The callback is stored first so that both a grant (getLocation) and a denial
        // (LOCATION_CLOSE) reach it.
        locationCallbackName = callbackName;
        if (checkPermissions(X5PermissionsUtil.PERMISSION_LOCATION, REQUEST_CODE_LOCATION)) {
            getLocation();
        }
    }

    @Override
    public final void speechRecognition(String callbackName) {
        // Stored before the check so the grant path in onSuccessPermissions still reports to this
        // callback.
        speechCallbackName = callbackName;
        if (checkPermissions(X5PermissionsUtil.PERMISSION_MICROPHONE, REQUEST_CODE_SPEECH)) {
            openSpeech(REQUEST_CODE_SPEECH);
        }
    }

    @Override
    public final void scanIDCardIdentify(WebView webView, String identifySide, String callbackName) {
        idCardCallbackName = callbackName;
        // Only "1" selects the non-front side; any other value means front. The request code
        // chosen here sets the isFront flag that onActivityResult passes to getIDCardResult.
        boolean isFront = !identifySide.equals("1");
        openIDCard(isFront, isFront ? REQUEST_CODE_ID_CARD_FRONT : REQUEST_CODE_ID_CARD);
    }

    @Override
    public final void scanBankCardIdentify(WebView webView, String callbackName) {
        bankCardCallbackName = callbackName;
        openBankCard(REQUEST_CODE_BANK_CARD);
    }

    @Override
    public void assetIdentify(WebView webView, String callbackName) {
        assetCallbackName = callbackName;
        openAsset(REQUEST_CODE_ASSET);
    }


    @Override
    public final void publicLink(WebView webView, String data, String event, String callbackName) {
        linkCallbackName = callbackName;
        publicLink(webView, data, event, REQUEST_CODE_LINK);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On cancel only scan (empty failure) and asset (false) reply to the page.
        // cancelReceiveValue runs for every cancelled code, releasing any pending chooser. Result
        // codes other than CANCELED and OK do nothing.
        if (resultCode == Activity.RESULT_CANCELED) {
            if (requestCode == REQUEST_CODE_SCAN) {
                requestScanCode(null);
            } else if (requestCode == REQUEST_CODE_ASSET) {
                JsUtil.runJsMethod(webView, assetCallbackName, false);
            }
            cancelReceiveValue();
        } else if (resultCode == Activity.RESULT_OK) {
            // Each request code maps to its parser and reply; codes not listed are ignored.
            switch (requestCode) {
                case REQUEST_CODE_SCAN:
                    requestScanCode(getQRCode(data));
                    break;
                case REQUEST_CODE_CONTRACT:
                    setSelectContract(data);
                    break;
                case REQUEST_CODE_IMG:
                case REQUEST_CODE_CHOSE:
                case REQUEST_CODE_TAKE:
                    setSelectImage(requestCode, data);
                    break;
                case REQUEST_CODE_LINK:
                    requestLinkResult(getLinkResult(data));
                    break;

                case REQUEST_CODE_ID_CARD_FRONT:
                    requestIDCardResult(getIDCardResult(data, true));
                    break;
                case REQUEST_CODE_ID_CARD:
                    requestIDCardResult(getIDCardResult(data, false));
                    break;
                case REQUEST_CODE_BANK_CARD:
                    requestBankCardResult(getBankCardResult(data));
                    break;
                case REQUEST_CODE_ASSET:
                    requestAssetResult(getAssetResult(data));
                    break;
                case REQUEST_CODE_SPEECH:
                    requestSpeechResult(getSpeechResult(data));
                    break;
            }
        }
    }

    protected void setData(String html) {
        // A null or empty html loads as a blank page.
        if (TextUtils.isEmpty(html)) {
            html = "";
        }
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }

    protected String getQRCode(Intent data) {
        return data != null ? data.getStringExtra("result") : null;
    }

    private void setSelectImage(int requestCode, Intent data) {
        // && binds tighter than ||, so this returns when the callback for the current mode is
        // missing, such as a result arriving after the chooser was already answered.
        if (!isFiveAbove && mUploadMessage == null
                || (isFiveAbove && mFilePathCallback == null)) {
            return;
        }

        Uri result = null;
        if (REQUEST_CODE_IMG == requestCode) {
            result = getResultImagePath(requestCode, data);
        } else if (REQUEST_CODE_CHOSE == requestCode) {
            result = getChooseImagePath(requestCode, data);
        } else if (REQUEST_CODE_TAKE == requestCode) {
            result = getTakeImagePath(requestCode, data);
        }
        if (result == null) {
            cancelReceiveValue();
        } else {
            setReceiveValue(result);
        }

    }

    /**
     * 通讯录回调
     */
    private void setSelectContract(Intent data) {
        // On success phoneParam gets name, phone and result true only when a non-empty number was
        // found; otherwise its result stays unset.
        PhoneParam phoneParam = new PhoneParam();
        try {
            ContentResolver contentResolver = aty.getContentResolver();
            Uri contactData = data.getData();
            @SuppressWarnings("deprecation")
            Cursor cursor = aty.managedQuery(contactData, null, null, null, null);
            // The selection is built by joining the contact id into the string. The loop keeps the
            // first non-empty number, and the phone cursor is closed in finally.
            cursor.moveToFirst();
            String username = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
            String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
            //得到手机号码
            String phoneNum = null;
            Cursor phone = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null, null);
            try {
                while (phone.moveToNext()) {
                    phoneNum = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    if (!TextUtils.isEmpty(phoneNum)) {
                        //得到手机号码
                        break;
                    }
                }
            } finally {
                if (phone != null) {
                    phone.close();
                }
            }
            if (!TextUtils.isEmpty(phoneNum)) {
                phoneParam.setName(username);
                phoneParam.setPhone(phoneNum);
                phoneParam.setResult(true);
            }
        } catch (Exception e) {
            Log.e(getDefaultTag(), e.getMessage());
            phoneParam.setResult(false, getString(R.string.err_no_contract_read_private));
        }
        JsUtil.runJsMethod(webView, getPhoneCallbackName, phoneParam);
    }

    private void toShare() {
        // Sharing from the action bar passes a null callback name and still goes through the
        // permission path.
        if (shareItem != null)
            share(webView,shareItem.getTitle(), shareItem.getDescribe(), shareItem.getIcon(), shareItem.getUrl(), null);
    }


    public void setReceiveValue(Uri result) {
        // result must be non-null; setSelectImage only calls this after its null check. The Uri[]
        // callback is answered first if both are pending.
        Log.i(getDefaultTag(), "onActivityResult after parser uri:" + result.toString());
        if (mFilePathCallback != null) {
            mFilePathCallback.onReceiveValue(new Uri[]{result});
            mFilePathCallback = null;
        } else if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        }
    }

    protected void cancelReceiveValue() {
        // Both forms are checked separately so that each pending callback is released.
        if (mFilePathCallback != null) {
            mFilePathCallback.onReceiveValue(null);
            mFilePathCallback = null;
        }
        if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(null);
            mUploadMessage = null;
        }
    }

    protected abstract String getIDCardResult(Intent data, boolean isFront);

    protected abstract String getBankCardResult(Intent data);

    protected abstract String getAssetResult(Intent data);

    /**
     * Reads the "result" extra, or null for a missing intent; requestSpeechResult turns null into
     * "".
     */
    protected String getSpeechResult(Intent data){
        return data != null ? data.getStringExtra("result"):null;
    }

    protected String getLinkResult(Intent data) {
        // Ignores data and always returns the JSON of a success BaseParam.
        return JSONObject.toJSONString(new BaseParam(true, null));
    }

    /**
     * 通知PH扫描结果
     */
    protected void requestScanCode(String result) {
        ScanParam scanParam = new ScanParam();
        // A null or empty result is sent as data "" with result false.
        if (TextUtils.isEmpty(result)) {
            scanParam.setData("");
            scanParam.setResult(false);
        } else {
            scanParam.setData(result);
            scanParam.setResult(true);
        }
        JsUtil.runJsMethod(webView, scanCallbackName, scanParam);
    }

    protected void requestLocation(LocationParam locationParam) {
        JsUtil.runJsMethod(webView, locationCallbackName, locationParam);
    }

    protected void requestSpeechResult(String result) {
        JsUtil.runJsMethod(webView, speechCallbackName, new SpeechParam(result == null?"":result));
    }

    /**
     * 通知PH二代身份证信息
     */
    protected void requestIDCardResult(String param) {
        JsUtil.runJsMethod(webView, idCardCallbackName, param);
    }

    /**
     * 通知PH银行卡信息
     */
    protected void requestBankCardResult(String param) {
        JsUtil.runJsMethod(webView, bankCardCallbackName, param);
    }

    /**
     * 通知PH资产识别结果
     */
    protected void requestAssetResult(String param) {
        JsUtil.runJsMethod(webView, assetCallbackName, param);
    }

    /**
     * 通知PH链接结果
     */
    protected void requestLinkResult(String param) {
        JsUtil.runJsMethod(webView, linkCallbackName, param);
    }

    @Override
    public String getHomeUrl() {
        return url;
    }

    @Override
    public String getHomeTitle() {
        return title;
    }

    @Override
    public void setActionBar(WebViewActionBar titleBar) {

    }

    protected String getAppType() {
        // Prefix that jsConnect uses to recognise bridge URLs.
        return getSource() + JsBridgeUtil.URL_START;
    }

    /**
     * Empty by default; setAppInfo calls it with the page's version before replying.
     */
    protected void cleanCache(String version) {

    }

    @Override
    public void goBack() {
        // Finishes the host activity, not just the page; closeWebView uses it without calling its
        // callback.
        aty.finish();
    }

    @Override
    public void closeWebView(WebView view, String callbackName) {
        goBack();
    }

    @Override
    public boolean isFixTop() {
        return false;
    }

    @Override
    public boolean isReceivedTitle() {
        // True lets onReceivedTitle copy page titles into the title bar.
        return true;
    }
}
