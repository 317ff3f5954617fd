/*
 * Serves JavaScript bridge calls from an X5 WebView page by starting native actions: scanning,
 * contact picking, card and asset recognition, speech, location, downloads, sharing and file
 * choosing. Most calls store the page's callback name in a field, then start the action through an
 * abstract hook, startActivityForResult or a permission request. The answer comes back later in
 * onActivityResult, onSuccessPermissions, onFailPermissions or the download listener, and goes to
 * the page through JsUtil.runJsMethod with the stored name. The request codes are what tie each
 * returned result to the action that started it. Downloads only run when getDownPath is non-empty,
 * and the download manager lives from initView to onDestroy.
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

public abstract class BaseX5WebViewActivity extends BaseSimpleWebViewActivity implements IX5JsInterface, X5DownLoadListener {
    /** 上传图片的回调*/
    private ValueCallback<Uri> mUploadMessage;
    /* 5.0以上使用这个 */
    private ValueCallback<Uri[]> mFilePathCallback;

    /**
     * Each callback name field holds the JS function name from the latest request of its kind. A
     * second request made before the first result arrives overwrites it, so only the newer caller
     * is answered.
     */
    private String getPhoneCallbackName;

    private String scanCallbackName;

    private String locationCallbackName;

    private String speechCallbackName;

    private String idCardCallbackName;

    private String bankCardCallbackName;

    private String assetCallbackName;

    private String downloadCallbackName;

    private String linkCallbackName;

    /**
     * Share arguments are saved so the share can be run again in onSuccessPermissions once the
     * REQUEST_CODE_SHARE permission is granted.
     */
    private String pendingShareTitle;

    private String pendingShareContent;

    private String pendingShareIcon;

    private String pendingShareUrl;

    private String pendingShareCallbackName;

    /**
     * The download that waits for file permission. A null pendingDownUrl means nothing is waiting.
     */
    private String pendingDownUrl;

    private String pendingDownMimetype;

    private boolean pendingDownIsOpen;

    /**
     * Created only when getDownPath is non-empty. Each use sits behind the same check.
     */
    private X5DownloadManager downloadManager;

    /**
     * True when the last chooser call passed no single-Uri callback. setSelectImage reads it to
     * decide which callback must still be pending.
     */
    private boolean isFiveAbove = false;

    /**
     * These codes must stay distinct because onActivityResult and the permission callbacks branch
     * on them. LOCATION, SPEECH, FILE and SHARE also serve as permission request codes.
     */
    protected static final int REQUEST_CODE_CONTRACT = 0x333;
    protected static final int REQUEST_CODE_SCAN = 0x222;
    protected static final int REQUEST_CODE_LOCATION = 0x888;
    protected static final int REQUEST_CODE_SPEECH = 0x998;
    protected static final int REQUEST_CODE_ID_CARD = 0x996;
    protected static final int REQUEST_CODE_ID_CARD_FRONT = 0x997;
    protected static final int REQUEST_CODE_BANK_CARD = 0x995;
    protected static final int REQUEST_CODE_ASSET = 0x993;
    protected static final int REQUEST_CODE_LINK = 0x994;

    protected static final int REQUEST_CODE_FILE = 0x999;
    protected static final int REQUEST_CODE_SHARE = 0x777;

    protected static final int REQUEST_CODE_IMG = 0x444;
    protected static final int REQUEST_CODE_CHOSE = 0x555;
    protected static final int REQUEST_CODE_TAKE = 0x666;
    protected static final int REQUEST_CODE_SCAN_ALL = 0x1111;

    @Override
    protected void initView() {
        // super.initView runs first. The download receiver is then registered only when a download
        // path exists, so downloadManager stays null otherwise.
        super.initView();
        if (!TextUtils.isEmpty(getDownPath())) {
            downloadManager = new X5DownloadManager(this, this);
            downloadManager.registerReceiver();
        }
    }


    @Override
    protected void onDestroy() {
        // Mirrors the check in initView. The receiver is unregistered and released before
        // super.onDestroy runs.
        if (!TextUtils.isEmpty(getDownPath())) {
            downloadManager.unregisterReceiver();
            downloadManager.release();
        }
        super.onDestroy();
    }

    //-- x5 webview 覆写回调******************

    /**
     * 图片/文件上传：无相机权限时直接取消，否则打开选图页面，结果在 onActivityResult 中回传
     */

    @Override
    public void openFileChooser(ValueCallback<Uri> uploadMsg, ValueCallback<Uri[]> filePathCallback) {
        // Without camera authority both callbacks get null at once, so the page's chooser is
        // answered and not left waiting.
        if (!JsUtil.checkCameraAuthority(this)) {
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(null);
            }

            if (uploadMsg != null) {
                uploadMsg.onReceiveValue(null);
            }
        } else {
            // 5.0及以上
            isFiveAbove = uploadMsg == null;
            if (isFiveAbove) {
                // An earlier unanswered array callback is given null before it is replaced, so it
                // still receives a reply.
                if (mFilePathCallback != null) {
                    mFilePathCallback.onReceiveValue(null);
                }
                mFilePathCallback = filePathCallback;
            } else {
                mUploadMessage = uploadMsg;
            }
            // Both hooks are called. The chosen image comes back under REQUEST_CODE_IMG, CHOSE or
            // TAKE, and all three go to setSelectImage.
            openPhotoView(REQUEST_CODE_IMG);
            openPhotoView2(REQUEST_CODE_CHOSE, REQUEST_CODE_TAKE);
        }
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

    @Override
    public void checkCameraAuthority(WebView webView, String callbackName) {
        boolean isSuccess = JsUtil.checkCameraAuthority(webView.getContext());
        CameraAuthorityParam param = new CameraAuthorityParam();
        param.data = isSuccess;
        // The call itself always reports success. The actual camera state travels in data, so the
        // page can tell a true or false authority apart from a failed call.
        param.setResult(true);
        JsUtil.runJsMethod(webView, callbackName, param);
    }

    @Override
    public void openWeChat(WebView webView, String callbackName) {
        JsUtil.runJsMethod(webView, callbackName, JsUtil.openWeChat(webView.getContext(), null));
    }

    /**
     * app版本、源、token等信息
     */
    @Override
    public final void setAppInfo(WebView webView, String callbackName, String version) {
        // cleanCache gets the version the page reports and does nothing by default. The other
        // values come from the abstract getters and the package info.
        cleanCache(version);
        AppInfoParam param = new AppInfoParam();
        param.setSource(getSource());
        param.setToken(getToken());
        param.setDeviceToken(getClientId());
        param.setCuid(getAppId());
        param.setBarHeight(ToastUtil.getStatusHeight2dp(webView.getContext()));
        param.setVersion(JsUtil.getPackageInfo(webView.getContext()).versionName);
        param.setResult(true);
        JsUtil.runJsMethod(webView, callbackName, param);
    }

    @Override
    public final void openDocument(WebView webView, String url, String callbackName) {
        // An empty URL is answered at once with false and an error message. Otherwise the file is
        // downloaded with isOpen set to true.
        if(TextUtils.isEmpty(url)){
            JsUtil.runJsMethod(webView, callbackName, false,
                    getString(R.string.err_download_url_empty));
        }else{
            onDownFile(url, null, true, callbackName);
        }
    }

    /** 下载附件，下载后不自动打开；需要打开查看请使用 openDocument*/
    @Override
    public  final void downloadAttachment(WebView webView, String url, String callbackName) {
        if(TextUtils.isEmpty(url)){
            JsUtil.runJsMethod(webView, callbackName, false,
                    getString(R.string.err_download_url_empty));
        }else {
            onDownFile(url, null, false, callbackName);
        }
    }

    @Override
    public void webview(WebView webView, String url, String title, boolean isFull, boolean isNative,
                        String callback, String startColor, String endColor, String fontColor, String btnColor) {
        // A native title bar gets the given title, or "" when none is given. Any non-native page
        // gets a null title.
        if (isNative) {
            title = title == null ? "" : title;
        }else{
            title = null;
        }
        TitleStyle titleStyle = null;
        int none = 0;
        // Each color string goes through Color.parseColor, which throws on a malformed value. A
        // missing color becomes 0. A title style is built only when both gradient colors are
        // non-zero, so a start of "#FF0000" with no end gives no style. Fully transparent
        // "#00000000" also parses to 0 and counts as missing.
        int startGradientColor = startColor == null ? none : Color.parseColor(startColor);
        int endGradientColor = endColor == null ? none : Color.parseColor(endColor);
        int titleTextColor = fontColor == null ? none : Color.parseColor(fontColor);
        int btnTextColor = btnColor == null ? none : Color.parseColor(btnColor);
        if (startGradientColor != none && endGradientColor != none) {
            titleStyle = new TitleStyle(startGradientColor, endGradientColor, titleTextColor, btnTextColor);
        }
        newWebView(url, title, isFull, titleStyle);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // Bridge URLs are handled first. Any other URL falls to onLoadUrl, and a false result lets
        // the WebView load it.
        boolean isBridge = JsBridgeUtil.jsConnect(webView, getAppType(), url, this);
        return isBridge || onLoadUrl(url);
    }

    @Override
    public void onReceivedTitle(WebView webView, String title) {
        if (isReceivedTitle()) {
            if(titleBar != null){
                titleBar.getTitleView().setText(title);
            }
        }
    }

    /**
     * 下载文件；未设置下载路径时交给外部打开
     *
     * @param url
     * @param mimetype
     * @param isOpen
     * @param callbackName
     */
    @Override
    public void onDownFile(String url, String mimetype, boolean isOpen, String callbackName) {
        // The callback name is stored even when permission is missing, so a download started again
        // later reports to the same page function. With no download path, the URL is only handed
        // to JsUtil.openUrl and no callback is run.
        if (!TextUtils.isEmpty(getDownPath())) {
            this.downloadCallbackName = callbackName;
            if(checkPermissions(X5PermissionsUtil.PERMISSION_FILE, REQUEST_CODE_FILE)){
                downloadManager.downClick(url, mimetype, getDownPath(), isOpen);
            }else{
                // Saved for onSuccessPermissions, which starts this download again after the file
                // permission is granted.
                this.pendingDownUrl = url;
                this.pendingDownMimetype = mimetype;
                this.pendingDownIsOpen = isOpen;
                ToastUtil.toast(this, R.string.no_file_permission);
            }

        } else {
            JsUtil.openUrl(this, url);
        }
    }

    @Override
    public void onDownStart(long downloadId, String url, String path) {
        // 下载中
    }

    /** 下载进度[暂时不用]*/
    @Override
    public void onLoading(long downloadId, String url, String path) {

    }

    @Override
    public void onDownFinish(long downloadId, String url, boolean isSuccess) {
        // 下载完成
        JsUtil.runJsMethod(webView, downloadCallbackName, isSuccess);
    }

    @Override
    public final void onProgressChanged(WebView view, int newProgress) {
        if (titleBar.getProgressBar() != null) {
            // The bar is shown and advanced while progress is below 100, and hidden at 100.
            if (newProgress < 100) {
                ToastUtil.setViewVisibility(titleBar.getProgressBar(), View.VISIBLE);
                titleBar.getProgressBar().setProgress(newProgress);
            } else {
                ToastUtil.setViewVisibility(titleBar.getProgressBar(), View.GONE);
            }
        }
    }

    @Override
    public void scan(WebView webView, String title, boolean isContinue, boolean isAssetsScanner, String callbackName) {
        // With camera authority the callback is stored and the scan screen opens. Without it, a
        // toast appears only below Android M, and the page's callback is never run in either case.
        if (JsUtil.checkCameraAuthority(webView.getContext())) {
            this.scanCallbackName = callbackName;
            openScanView(title, isContinue, isAssetsScanner, REQUEST_CODE_SCAN);
        } else {
            if(android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
                ToastUtil.toast(aty, R.string.camera_fail);
            }
        }
    }

    @Override
    public void setTitle(WebView webView, String title, String callbackName) {
        if(titleBar != null){
            titleBar.getTitleView().setText(title);
        }
    }

    /** 通讯录【去选择，返回是Intent】*/
    @Override
    public void getPhoneBook(WebView webView, String callbackName) {
        // The picked contact arrives in onActivityResult under REQUEST_CODE_CONTRACT and is read
        // by setSelectContract.
        this.getPhoneCallbackName = callbackName;
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(intent, REQUEST_CODE_CONTRACT);
    }

    @Override
    public void call(WebView webView, String phone, String callbackName) {
        // The boolean from JsUtil.callPhone is passed straight to the page.
        boolean isCall = JsUtil.callPhone(aty, phone);
        JsUtil.runJsMethod(webView, callbackName, isCall);
    }

    /** 在线客服*/
    @Override
    public void showCustomerService(WebView webView, String callbackName) {
        JsUtil.showMessageService(aty);
    }

    /** 分享*/
    @Override
    public final void share(WebView webView, String title, String content, String icon, String url, String callbackName) {
        // The arguments are stored before the permission check. If permission is not yet granted,
        // onSuccessPermissions later calls the abstract share with these saved values.
        this.pendingShareTitle = title;
        this.pendingShareContent = content;
        this.pendingShareIcon = icon;
        this.pendingShareUrl = url;
        this.pendingShareCallbackName = callbackName;
        if(checkPermissions(X5PermissionsUtil.PERMISSION_FILE, REQUEST_CODE_SHARE)){
            share(title, content, icon, url, callbackName);
        }
    }

    @Override
    public void toast(String tip, String duration, String callback) {
        // The duration is parsed as a whole number. An empty or non-numeric value leaves 0, so
        // "2000" gives 2000 while "2s" prints a stack trace and gives 0.
        long times = 0;
        if (!TextUtils.isEmpty(duration)) {
            try {
                times = Long.parseLong(duration);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        ToastUtil.toast(this, tip, times);
    }

    /**
     * 获取定位信息
     */
    @Override
    public final void getLocation(WebView webView, String callbackName) {
        // requestLocation answers this callback. That includes the denied case, which
        // onFailPermissions reports as LOCATION_CLOSE.
        this.locationCallbackName = callbackName;
        if(checkPermissions(X5PermissionsUtil.PERMISSION_LOCATION, REQUEST_CODE_LOCATION)){
            getLocation();
        }
    }

    /**
     * 语音识别
     *
     * @param callbackName 回调名称
     */
    @Override
    public final void speechRecognition(String callbackName) {
        this.speechCallbackName = callbackName;
        // With permission the speech screen opens at once. Otherwise onSuccessPermissions opens it
        // after the grant, and the result returns through requestSpeechResult.
        if(checkPermissions(X5PermissionsUtil.PERMISSION_MICROPHONE, REQUEST_CODE_SPEECH)){
            openSpeech(REQUEST_CODE_SPEECH);
        }
    }

    /**
     * 身份证拍照识别
     */
    @Override
    public final void scanIDCardIdentify(WebView webView, String identificationSide, String callbackName) {
        this.idCardCallbackName = callbackName;
        // Only "1" selects the non-front side: "1" gives isCheckFront false and
        // REQUEST_CODE_ID_CARD, while "0" or any other value gives the front code. The code then
        // tells getIDCardResult which side to read.
        boolean isCheckFront = !identificationSide.equals("1");
        int requestCode = isCheckFront ? REQUEST_CODE_ID_CARD_FRONT : REQUEST_CODE_ID_CARD;
        openIDCard(isCheckFront, requestCode);
    }

    /** 银行卡信息*/
    @Override
    public final void scanBankCardIdentify(WebView webView, String callbackName) {
        this.bankCardCallbackName = callbackName;
        openBankCard(REQUEST_CODE_BANK_CARD);
    }

    @Override
    public void assetIdentify(WebView webView, String callbackName) {
        this.assetCallbackName = callbackName;
        openAsset(REQUEST_CODE_ASSET);
    }

    @Override
    public void startLBSTrack(String driverId, String callbackName){

    }

    @Override
    public void closeLBSTrack(String driverId, String callbackName){

    }

    @Override
    public void sfaPersonal(String callbackName) {

    }

    @Override
    public void sfaScan(String callbackName) {

    }


    /** 通用链接*/
    @Override
    public final void publicLink(WebView webView, String data, String event, String callbackName) {
        // The name is stored, then the call goes to the abstract overload with REQUEST_CODE_LINK,
        // whose result comes back through getLinkResult.
        this.linkCallbackName = callbackName;
        publicLink(webView, data, event, REQUEST_CODE_LINK);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled scan is reported as a failed ScanParam and a cancelled asset request as
        // false. Any other cancelled request gets no callback. The pending file chooser is cleared
        // on every cancel, whatever the request code. Result codes other than OK and CANCELED are
        // ignored.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_CANCELED) {
            if (REQUEST_CODE_SCAN == requestCode) {
                requestScanCode(null);
            }else if (REQUEST_CODE_ASSET == requestCode) {
                JsUtil.runJsMethod(webView, assetCallbackName, false);
            }
            cancelReceiveValue();
        } else if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_CONTRACT:
                    setSelectContract(data);
                    break;
                case REQUEST_CODE_SCAN:
                    requestScanCode(getQRCode(data));
                    break;
                case REQUEST_CODE_SPEECH:
                    requestSpeechResult(getSpeechResult(data));
                    break;
                case REQUEST_CODE_ID_CARD:
                    requestIDCardResult(getIDCardResult(data, false));
                    break;
                case REQUEST_CODE_ID_CARD_FRONT:
                    requestIDCardResult(getIDCardResult(data, true));
                    break;
                case REQUEST_CODE_BANK_CARD:
                    requestBankCardResult(getBankCardResult(data));
                    break;
                case REQUEST_CODE_ASSET:
                    requestAssetResult(getAssetResult(data));
                    break;
                case REQUEST_CODE_LINK:
                    requestLinkResult(getLinkResult(data));
                    break;
                // The three image codes share one handler, which picks the matching abstract
                // getter by code.
                case REQUEST_CODE_IMG:
                case REQUEST_CODE_CHOSE:
                case REQUEST_CODE_TAKE:
                    setSelectImage(requestCode, data);
                    break;
            }
        }
    }

    ////-- Html内容返回的处理*************

    protected void setData(String content) {
        // Null or empty content loads a blank page. No base URL is given, so relative links in the
        // HTML have nothing to resolve against.
        content = TextUtils.isEmpty(content) ? "" : content;
        webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
    }

    /////////////////////// 获取返回数据

    protected String getQRCode(Intent data) {
        // Reads the "result" extra. A null intent gives null, which requestScanCode reports as a
        // failure.
        return data == null ? null : data.getStringExtra("result");
    }

    protected abstract String getIDCardResult(Intent data, boolean isFront);

    protected abstract String getBankCardResult(Intent data);

    protected abstract String getAssetResult(Intent data);

    protected String getLinkResult(Intent data){
        // Ignores the returned intent and always reports success as the JSON of BaseParam(true,
        // null).
        BaseParam result = new BaseParam(true, null);
        return JSONObject.toJSONString(result);
    }

    protected String getSpeechResult(Intent data) {
        return data == null ? null : data.getStringExtra("result");
    }

    protected void requestLinkResult(String result) {
        JsUtil.runJsMethod(webView, linkCallbackName, result);
    }

    protected void requestBankCardResult(String result) {
        JsUtil.runJsMethod(webView, bankCardCallbackName, result);
    }

    protected void requestIDCardResult(String result) {
        JsUtil.runJsMethod(webView, idCardCallbackName, result);
    }

    protected void requestScanCode(String code) {
        ScanParam scanParam = new ScanParam();
        // A null or empty code is reported with result false and data "". Any other code is passed
        // through with result true.
        if (TextUtils.isEmpty(code)) {
            scanParam.setData("");
            scanParam.setResult(false);
        } else {
            scanParam.setData(code);
            scanParam.setResult(true);
        }
        JsUtil.runJsMethod(webView, scanCallbackName, scanParam);

    }

    protected void requestAssetResult(String result) {
        JsUtil.runJsMethod(webView, assetCallbackName, result);
    }

    protected void requestLocation(LocationParam param) {
        JsUtil.runJsMethod(webView, locationCallbackName, param);
    }

    protected void requestSpeechResult(String result) {
        // A null result is sent as "", so SpeechParam never holds null.
        result = result == null ? "" : result;
        JsUtil.runJsMethod(webView, speechCallbackName, new SpeechParam(result));
    }

    /// -- 设置app回调值 返回*************

    private void setSelectImage(int requestCode, Intent data) {
        // Runs only while the expected callback is still pending. On the newer path that means
        // mFilePathCallback must be non-null, and on the older path mUploadMessage must be. For
        // example, a result that arrives after the pending callback was already answered and
        // cleared does nothing.
        if ((isFiveAbove || mUploadMessage != null) && (!isFiveAbove || mFilePathCallback != null)) {
            Uri result = null;
            if (REQUEST_CODE_IMG == requestCode) {
                result = getResultImagePath(requestCode, data);
            } else if (REQUEST_CODE_CHOSE == requestCode) {
                result = getChooseImagePath(requestCode, data);
            } else if (REQUEST_CODE_TAKE == requestCode) {
                result = getTakeImagePath(requestCode, data);
            }
            // A null Uri from the subclass counts as a cancel, so the page's chooser still gets an
            // answer.
            if (result == null) {
                cancelReceiveValue();
            } else {
                setReceiveValue(result);
            }
        }
    }

    // 返回图片地址
    public abstract Uri getResultImagePath(int requestCode, Intent data);
    // 返回选择图片
    public abstract Uri getChooseImagePath(int requestCode, Intent data);
    // 返回拍照图片
    public abstract Uri getTakeImagePath(int requestCode, Intent data);

    // "封装联系人Model"
    private void setSelectContract(Intent data) {
        // Any exception here, such as a null intent, an empty cursor or a missing column, is
        // reported as result false with the no-permission message. A contact with no non-empty
        // number leaves the param without a result set.
        PhoneParam phoneParam = new PhoneParam();
        try {
            ContentResolver contentResolver = getContentResolver();
            Uri contactData = data.getData();
            // managedQuery leaves the cursor to the activity's own lifecycle, which is why it is
            // not closed here, unlike phones below.
            Cursor cursor = managedQuery(contactData, null, null, null, null);
            cursor.moveToFirst();
            String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID));

            String phone = null;
            // Queries the phone rows of the picked contact and keeps the first non-empty number.
            // The finally block closes the cursor even when a read fails.
            Cursor phones = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{contactId}, null);
            try {
                while (phones.moveToNext()) {
                    phone = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    if (!TextUtils.isEmpty(phone)) {
                        break;
                    }
                }
            } finally {
                phones.close();
            }

            if (!TextUtils.isEmpty(phone)) {
                phoneParam.setName(name);
                phoneParam.setPhone(phone);
                phoneParam.setResult(true);
            }
        } catch (Exception e) {
            Log.e(getDefaultTag(), e.getMessage());
            phoneParam.setResult(false, getString(R.string.err_no_contract_read_private));
        }
        JsUtil.runJsMethod(webView, getPhoneCallbackName, phoneParam);
    }

    /** 打开新页面*/
    public abstract void newWebView(String url, String title, boolean isFull, TitleStyle titleStyle);

    /** 打开照相机*/
    public abstract void openPhotoView(int requestCode);

    /** 打开图库和相机*/
    public abstract void openPhotoView2(int chooseRequestCode, int takeRequestCode);

    /** 打开扫码页面*/
    public abstract void openScanView(String title, boolean isContinue, boolean isAssetsScanner, int requestCode);

    public abstract void publicLink(WebView webView, String data, String event, int requestCode);

    /** 主要给分享传递参数*/
    public abstract void share(String title, String content, String icon, String url, String callbackName);

    public abstract String getDownPath();

    public abstract String getSource();

    public abstract String getToken();

    public abstract String getAppId();

    public abstract String getClientId();


    ////-- 流程控制类**************************

    /**
     * 将选择的图片回传给网页
     *
     * @param result result
     */
    public void setReceiveValue(Uri result) {
        // Assumes a non-null result, because toString is called before any check. The array
        // callback wins when both are set, and each callback is nulled after its one answer so a
        // later result cannot reach it again.
        Log.i(getDefaultTag(), "onActivityResult after parser uri:" + result.toString());
        if (mFilePathCallback != null) {
            mFilePathCallback.onReceiveValue(new Uri[]{result});
            mFilePathCallback = null;
        } else if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        }
    }

    protected void cancelReceiveValue(){
        // Both callbacks are answered with null and cleared, so the WebView can accept a new
        // chooser request.
        if (mFilePathCallback != null) {
            mFilePathCallback.onReceiveValue(null);
            mFilePathCallback = null;
        }
        if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(null);
            mUploadMessage = null;
        }
    }


    ////-- 相关 应用**************************

    @Override
    public String getHomeUrl() {
        return url;
    }

    @Override
    public String getHomeTitle(){
        return title;
    }

    @Override
    public void goBack() {
        finish();
    }

    @Override
    public void onActionBarBtnLeftClick() {
        onBackPressed();
    }

    @Override
    public void onActionBarBtnRightClick() {
        toShare();
    }

    /**
     * 权限申请成功后继续执行对应操作
     *
     * @param requestCode
     */
    @Override
    protected void onSuccessPermissions(int requestCode) {
        // Runs again the action whose permission was just granted. For the file code,
        // pendingDownUrl is cleared before onDownFile runs, because that method stores it again if
        // permission is still missing. The null check stops a grant from starting a download that
        // was never requested.
        super.onSuccessPermissions(requestCode);
        if (requestCode == REQUEST_CODE_SHARE) {
            share(pendingShareTitle, pendingShareContent, pendingShareIcon, pendingShareUrl, pendingShareCallbackName);
        }else  if(requestCode == REQUEST_CODE_FILE && pendingDownUrl != null){
            String downUrl = pendingDownUrl;
            pendingDownUrl = null;
            onDownFile(downUrl, pendingDownMimetype, pendingDownIsOpen, downloadCallbackName);
        }else  if(requestCode == REQUEST_CODE_LOCATION){
            getLocation();
        }else  if(requestCode == REQUEST_CODE_SPEECH){
            openSpeech(REQUEST_CODE_SPEECH);
        }
    }

    @Override
    protected void onFailPermissions(int requestCode){
        super.onFailPermissions(requestCode);
        // Only a denied location permission is reported to the page, with result false and status
        // LOCATION_CLOSE. Other denials get no callback.
        if(requestCode == REQUEST_CODE_LOCATION){
            LocationParam param = new LocationParam();
            param.setResult(false);
            param.setStatus("LOCATION_CLOSE");
            requestLocation(param);
        }
    }

    private void toShare() {
        // Goes through the bridge share method, so the file permission check still applies. No
        // page callback is given because this comes from the action bar.
        if (shareItem != null) {
            share(webView, shareItem.getTitle(), shareItem.getDescribe(), shareItem.getIcon(), shareItem.getUrl(), null);
        }
    }

    @Override
    public void setActionBar(WebViewActionBar titleBar) {

    }

    /**
     * Default hook values that subclasses may override.
     */
    public boolean isFixTop() {
        return false;
    }

    public boolean isReceivedTitle() {
        return true;
    }

    public boolean isResetWebBack() {
        return true;
    }

    /**** app来决定交给谁处理****************************/
    protected String getAppType() {
        // The source followed by JsBridgeUtil.URL_START. It is passed to JsBridgeUtil.jsConnect in
        // shouldOverrideUrlLoading.
        return getSource() + JsBridgeUtil.URL_START;
    }

    protected void cleanCache(String version) {

    }
    @Override
    public void closeWebView(WebView webView, String callbackName) {
        // Closes the activity through goBack and does not run the page's callback.
        goBack();
    }

    public void otherUrlLoading(WebView webView, String url) {

    }

    @Override
    public boolean onLoadUrl(String url) {
        // Returning false here makes shouldOverrideUrlLoading return false for any URL that is not
        // a bridge URL, so the WebView loads it itself.
        return false;
    }

}
