/*
 * Turns URLs that a web page tries to load into calls on a native IX5JsInterface. jsConnect checks
 * the URL against a prefix the caller gives, parses its parameters through JsUtil, and picks one
 * interface method by the "method" parameter, passing the "callback" parameter along. Boolean
 * flags count as set only on an exact match with "true". Links starting with "tel:" are routed to
 * call. Two smaller helpers run a JavaScript back-key hook in the page and read the isHideTitle
 * flag from a URL.
 */
package bluemoon.com.lib_x5.utils;

import bluemoon.com.lib_x5.interfaces.IX5JsInterface;

import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;
import java.util.Map;

public class JsBridgeUtil {

    public static final String URL_START = "://moonMall";
    public static final String SOURCE_OM = "om";
    public static final String SOURCE_OA = "oa";
    public static final String SOURCE_REPORT = "report";
    public static final String SOURCE_BM = "bm";
    public static final String SOURCE_SFA = "sfa";
    public static final String SOURCE_B2B = "b2b";
    public static final String SOURCE_WASH = "wash";
    public static final String SOURCE_ANGEL = "angel";

    /**
     * Values of the "method" URL parameter. Each one selects one branch in jsConnect, and the
     * match is case-sensitive.
     */
    private static final String VALUE_MAPNAVIGATION = "mapNavigation";

    private static final String VALUE_CLOSE_WEB_VIEW = "closeWebView";
    private static final String VALUE_SCAN = "scan";
    private static final String VALUE_SHARE = "share";
    private static final String VALUE_SET_TITLE = "setTitle";
    private static final String VALUE_SET_APP_INFO = "setAppInfo";
    private static final String VALUE_GET_LOCATION = "getLocation";
    private static final String VALUE_CHECK_CAMERA_AUTHORITY = "checkCameraAuthority";
    private static final String VALUE_GET_PHONE_BOOK = "getPhoneBook";
    private static final String VALUE_CALL = "call";
    private static final String VALUE_OPEN_DOCUMENT = "openDocument";
    private static final String VALUE_WEB_VIEW = "webview";
    private static final String VALUE_LOGOUT = "logout";
    private static final String VALUE_OPEN_WE_CHAT = "openWeChat";
    private static final String VALUE_SHOW_CUSTOMER_SERVICE = "showCustomerService";
    private static final String VALUE_DOWNLOAD_ATTACHMENT = "downloadAttachment";
    private static final String VALUE_SET_TOKEN = "setToken";
    private static final String VALUE_SCAN_FEED_BACK = "scanFeedback";
    private static final String VALUE_VOICE_REMINDER = "voiceReminder";
    private static final String VALUE_TOAST = "toast";
    private static final String VALUE_STARTLBSTRACK = "startLBSTrack";
    private static final String VALUE_CLOSELBSTRACK = "closeLBSTrack";
    private static final String VALUE_SFAPERSONAL = "sfaPersonal";
    private static final String VALUE_SFASCAN = "sfaScan";
    private static final String VALUE_SPEECHRECOGNITION = "speechRecognition";
    private static final String VALUE_IDCARDIDENTIFY = "IDCardIdentify";
    private static final String VALUE_BANKCARDIDENTIFY = "bankCardIdentify";
    private static final String VALUE_INTENTION = "intention";
    private static final String VALUE_ASSETIDENTIFY = "assetIdentify";
    private static final String VALUE_PUBLICLINK = "publicLink";

    /**
     * Parameter names read from the parsed bridge URL. A key missing from the URL yields null for
     * string arguments.
     */
    private static final String KEY_URL = "url";
    private static final String KEY_TITLE = "title";
    private static final String KEY_ISCONTINUE = "isContinue";
    private static final String KEY_ISSCANNER = "isScanner";
    private static final String KEY_TOPIC = "topic";
    private static final String KEY_CONTENT = "content";
    private static final String KEY_PIC = "picUrl";
    private static final String KEY_VERSION = "version";
    private static final String KEY_NUMBER = "number";
    private static final String KEY_ISNAV = "isNav";
    private static final String KEY_STARTCOLOR = "startColor";
    private static final String KEY_ENDCOLOR = "endColor";
    private static final String KEY_FONTCOLOR = "fontColor";
    private static final String KEY_BTNCOLOR = "btnColor";
    private static final String KEY_CALLBACK = "callback";
    private static final String KEY_METHOD = "method";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_ISSUCCCESS = "isSuccess";
    private static final String KEY_ISCLOSE = "isClose";
    private static final String KEY_MILLISEC = "milliSec";
    private static final String KEY_ENTITYID = "entityId";
    private static final String KEY_IDENTIFYSIDE = "identifySide";
    private static final String KEY_CODE = "code";
    private static final String KEY_COLUMNCODE = "columnCode";
    private static final String KEY_PAGECODE = "pageCode";
    private static final String KEY_GPSLONGITUDE = "gpsLongitude";
    private static final String KEY_GPSLATITUDE = "gpsLatitude";
    private static final String KEY_PLACENAME = "placeName";
    private static final String KEY_ADDRESS = "address";
    private static final String KEY_ISFULL = "isFull";
    private static final String KEY_EVENT = "event";
    private static final String KEY_DATA = "data";

    /**
     * Flags are compared as TRUE.equals(value), so a missing key gives false instead of a
     * NullPointerException. Any other spelling, such as "TRUE" or "1", also counts as false.
     */
    private static final String TRUE = "true";
    private static final String FALSE = "false";

    /**
     * Asks the page itself, through its app.util.isCloseWebView function, to handle the back key.
     * The native side does not decide here.
     */
    public static void keyBack(WebView webView) {
        JsUtil.runJsMethod(webView, "app.util.isCloseWebView");
    }

    /**
     * Returns 0 for isHideTitle=true, 1 for isHideTitle=false and -1 when the parameter is absent
     * or has any other value. For example, "?isHideTitle=TRUE" gives -1 because the comparison is
     * case-sensitive.
     */
    public static int getTitleType(String url) {
        HashMap<String, String> param = JsUtil.getUrlParams(url);
        if (TRUE.equals(param.get("isHideTitle"))) {
            return 0;
        } else if (FALSE.equals(param.get("isHideTitle"))) {
            return 1;
        } else {
            return -1;
        }
    }

    /**
     * Returns true when the URL has been consumed, either as a bridge call or as a tel: link, and
     * false when the caller should let the WebView load it normally. url must not be null, since
     * startsWith is called on it.
     */
    public static boolean jsConnect(final WebView webView, final String jsMethodHead, String url, IX5JsInterface x5) {
        X5LogUtil.d(url);
        // Only URLs beginning with jsMethodHead are treated as bridge calls. The prefix is
        // supplied per call, so different hosts can use different schemes.
        if (url.startsWith(jsMethodHead)) {
            // With no interface attached, a bridge URL is still reported as handled, so it is
            // swallowed without any action.
            if (x5 != null) {
                // The method name and the callback are read once here. The callback string is
                // passed unchanged to every branch that takes one, and it may be null if the page
                // omitted it.
                Map<String, String> jsParams = JsUtil.getBMJSParams(url);
                String method = jsParams.get(KEY_METHOD);
                String callback = jsParams.get(KEY_CALLBACK);
                if (VALUE_CLOSE_WEB_VIEW.equals(method)) {
                    x5.closeWebView(webView, callback);
                } else if (VALUE_SCAN.equals(method)) {
                    // isContinue and isScanner map to the two boolean flags of scan. Any value
                    // other than "true" turns a flag off.
                    x5.scan(webView, jsParams.get(KEY_TITLE), TRUE.equals(jsParams.get(KEY_ISCONTINUE)), TRUE.equals(jsParams.get(KEY_ISSCANNER)), callback);
                } else if (VALUE_SHARE.equals(method)) {
                    // The share target link comes from the generic "url" key, not a share-specific
                    // key.
                    x5.share(webView, jsParams.get(KEY_TOPIC), jsParams.get(KEY_CONTENT), jsParams.get(KEY_PIC), jsParams.get(KEY_URL), callback);
                } else if (VALUE_SET_TITLE.equals(method)) {
                    x5.setTitle(webView, jsParams.get(KEY_TITLE), callback);
                } else if (VALUE_SET_APP_INFO.equals(method)) {
                    // The argument order differs from the other calls: callback comes before
                    // version.
                    x5.setAppInfo(webView, callback, jsParams.get(KEY_VERSION));
                } else if (VALUE_GET_LOCATION.equals(method)) {
                    x5.getLocation(webView, callback);
                } else if (VALUE_CHECK_CAMERA_AUTHORITY.equals(method)) {
                    x5.checkCameraAuthority(webView, callback);
                } else if (VALUE_GET_PHONE_BOOK.equals(method)) {
                    x5.getPhoneBook(webView, callback);
                } else if (VALUE_CALL.equals(method)) {
                    x5.call(webView, jsParams.get(KEY_NUMBER), callback);
                } else if (VALUE_OPEN_DOCUMENT.equals(method)) {
                    x5.openDocument(webView, jsParams.get(KEY_URL), callback);
                } else if (VALUE_WEB_VIEW.equals(method)) {
                    // The "isNav" key feeds the isNative parameter. The four colour strings are
                    // passed raw, and any that are absent arrive as null.
                    x5.webview(webView, jsParams.get(KEY_URL), jsParams.get(KEY_TITLE), TRUE.equals(jsParams.get(KEY_ISFULL)), TRUE.equals(jsParams.get(KEY_ISNAV)), callback, jsParams.get(KEY_STARTCOLOR), jsParams.get(KEY_ENDCOLOR), jsParams.get(KEY_FONTCOLOR), jsParams.get(KEY_BTNCOLOR));
                } else if (VALUE_LOGOUT.equals(method)) {
                    x5.logout(webView, callback);
                } else if (VALUE_OPEN_WE_CHAT.equals(method)) {
                    x5.openWeChat(webView, callback);
                } else if (VALUE_SHOW_CUSTOMER_SERVICE.equals(method)) {
                    x5.showCustomerService(webView, callback);
                } else if (VALUE_DOWNLOAD_ATTACHMENT.equals(method)) {
                    x5.downloadAttachment(webView, jsParams.get(KEY_URL), callback);
                } else if (VALUE_SET_TOKEN.equals(method)) {
                    x5.setToken(webView, jsParams.get(KEY_TOKEN), callback);
                } else if (VALUE_SCAN_FEED_BACK.equals(method)) {
                    // "isSuccess" and "isClose" become the two boolean arguments of scanFeedback.
                    x5.scanFeedback(webView, TRUE.equals(jsParams.get(KEY_ISSUCCCESS)), TRUE.equals(jsParams.get(KEY_ISCLOSE)), callback);
                } else if (VALUE_VOICE_REMINDER.equals(method)) {
                    x5.voiceReminder(webView, jsParams.get(KEY_CONTENT), callback);
                } else if (VALUE_TOAST.equals(method)) {
                    // The display duration from "milliSec" is handed over as a string without
                    // parsing.
                    x5.toast(jsParams.get(KEY_CONTENT), jsParams.get(KEY_MILLISEC), callback);
                } else if (VALUE_STARTLBSTRACK.equals(method)) {
                    x5.startLBSTrack(jsParams.get(KEY_ENTITYID), callback);
                } else if (VALUE_CLOSELBSTRACK.equals(method)) {
                    x5.closeLBSTrack(jsParams.get(KEY_ENTITYID), callback);
                } else if (VALUE_SFAPERSONAL.equals(method)) {
                    x5.sfaPersonal(callback);
                } else if (VALUE_SFASCAN.equals(method)) {
                    x5.sfaScan(callback);
                } else if (VALUE_SPEECHRECOGNITION.equals(method)) {
                    x5.speechRecognition(callback);
                } else if (VALUE_IDCARDIDENTIFY.equals(method)) {
                    x5.scanIDCardIdentify(webView, jsParams.get(KEY_IDENTIFYSIDE), callback);
                } else if (VALUE_BANKCARDIDENTIFY.equals(method)) {
                    x5.scanBankCardIdentify(webView, callback);
                } else if (VALUE_INTENTION.equals(method)) {
                    x5.intention(webView, jsParams.get(KEY_CODE), jsParams.get(KEY_COLUMNCODE), jsParams.get(KEY_PAGECODE), callback);
                } else if (VALUE_MAPNAVIGATION.equals(method)) {
                    // Longitude and latitude are the only numeric values converted here, via
                    // JsUtil.parseFloat, before the call.
                    x5.mapNavigation(webView, JsUtil.parseFloat(jsParams.get(KEY_GPSLONGITUDE)), JsUtil.parseFloat(jsParams.get(KEY_GPSLATITUDE)), jsParams.get(KEY_PLACENAME), jsParams.get(KEY_ADDRESS), callback);
                } else if (VALUE_PUBLICLINK.equals(method)) {
                    x5.publicLink(webView, jsParams.get(KEY_DATA), jsParams.get(KEY_EVENT), callback);
                } else if (VALUE_ASSETIDENTIFY.equals(method)) {
                    x5.assetIdentify(webView, callback);
                } else {
                    // An unrecognised or missing method value falls through to otherUrlLoading
                    // with the full original URL, so new methods reach the interface without a
                    // change here.
                    x5.otherUrlLoading(webView, url);
                }
            }
            return true;
        } else if (url.startsWith("tel:")) {
            if (x5 != null)
                x5.call(webView, url.substring(4), null);
            return true;
        } else {
            // Returning false leaves the URL for the WebView's normal loading.
            return false;
        }
    }

}
