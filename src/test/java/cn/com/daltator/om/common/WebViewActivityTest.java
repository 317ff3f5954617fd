package cn.com.daltator.om.common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.*;
import android.content.pm.*;
import android.database.*;
import android.hardware.*;
import android.location.*;
import android.net.*;
import android.os.*;
import android.provider.*;
import android.speech.*;
import android.view.*;
import android.webkit.*;
import android.widget.*;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import bluemoon.com.lib_x5.X5WebView;
import bluemoon.com.lib_x5.bean.TitleStyle;
import bluemoon.com.lib_x5.widget.WebViewActionBar;
import cn.com.daltator.lib.qrcode.BaseCaptureActivity;
import cn.com.daltator.om.AppContext;
import cn.com.daltator.om.R;
import cn.com.daltator.om.TestSupport;
import cn.com.daltator.om.module.column.CourseListActivity;
import cn.com.daltator.om.module.course.courseware.CourseWareDetailActivity;
import cn.com.daltator.om.module.scan.ScanActivity;
import cn.com.daltator.om.module.speech.VoiceActivity;
import cn.com.daltator.om.utils.FileUtil;
import cn.com.daltator.om.utils.manager.ClientStateManager;

/** What a page asks of the app through om://moonMall?method=…&callback=… on the common web screen. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    /**
     * Each bridge call names cb as its callback, so answers come back as JavaScript of the form
     * cb(json); the method name and its own query parameters are appended to this prefix.
     */
    private static final String BRIDGE = "om://moonMall?callback=cb&method=";
    private ActivityController<WebViewActivity> controller;
    private WebViewActivity activity;
    private WebView web;
    private Application app;

    @Before
    public void setUp() {
        TestSupport.server();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Only tests that called open() have a controller to pause, stop and destroy.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private void open() {
        // The url extra sets the page that is loaded and the title extra sets the title bar text,
        // both checked in the first test.
        controller = Robolectric.buildActivity(WebViewActivity.class,
                new Intent(app, WebViewActivity.class).putExtra("url", page()).putExtra("title", "Page")).setup();
        activity = controller.get();
        web = system(activity);
        // An already-true condition is used only to idle, so the first page load and setup work
        // run before the test goes on.
        TestSupport.waitUntil(() -> true);
    }

    private static String page() {
        // The om.api property is a format template with one %s; filling in the page path gives a
        // URL the tests later compare with the last loaded one.
        return String.format(System.getProperty("om.api"), "FE/online/modulePage?moduleType=college");
    }

    /** The X5 view runs on the system WebView under the test host. */
    private static WebView system(Activity a) {
        // Casting getView() to the platform WebView lets shadowOf reach the loaded URL, the
        // evaluated JavaScript and both clients.
        return (WebView) ((X5WebView) a.findViewById(R.id.web_view)).getView();
    }

    /** Navigates as the page would and returns the JavaScript the app sent back since, or null. */
    private String ask(String url) {
        String before = shadowOf(web).getLastEvaluatedJavascript();
        // The assertion requires the client to claim the URL; an ordinary page URL returns false,
        // as titleToastAppInfoCloseAndUnknownMethod checks.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url));
        TestSupport.waitUntil(() -> true);
        return sentSince(before);
    }

    private String sentSince(String before) {
        String after = shadowOf(web).getLastEvaluatedJavascript();
        // Compared by reference, not equals: an answer is detected by a different string object
        // having been evaluated, not by different text.
        return after == before ? null : after;
    }

    /**
     * Fails with the JavaScript as message unless it is exactly one call to cb.
     */
    private static JSONObject arg(String js) {
        assertNotNull(js);
        assertTrue(js, js.startsWith("cb(") && js.endsWith(")"));
        // Drops the leading "cb(" (three characters) and the final bracket; for example
        // cb({"isSuccess":true}) parses to an object whose isSuccess is true.
        return JSON.parseObject(js.substring(3, js.length() - 1));
    }

    private Intent next() {
        // Each call consumes one started intent, so null means nothing further was started.
        return shadowOf(activity).getNextStartedActivity();
    }

    private ShadowActivity.IntentForResult nextForResult() {
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    private void grant(String... permissions) {
        // Grants at application level, so the screen's later permission checks pass without a
        // request.
        shadowOf(app).grantPermissions(permissions);
    }

    /** Hands the result a started screen set back to the web screen; returns the JavaScript sent then. */
    private String result(Intent started, int code, Intent data) {
        String before = shadowOf(web).getLastEvaluatedJavascript();
        // Delivers the result as if the started screen had finished with this code and data, then
        // reports what the web screen sent back.
        shadowOf(activity).receiveResult(started, code, data);
        return sentSince(before);
    }

    @Test
    public void titleToastAppInfoCloseAndUnknownMethod() {
        TestSupport.login("alice", "alice1234");
        ClientStateManager.setClientId("client-7");
        open();
        WebViewActionBar bar = activity.findViewById(R.id.title_bar);
        assertEquals("Page", bar.getTitleView().getText().toString());
        // The first load uses the url extra unchanged.
        assertEquals(page(), shadowOf(web).getLastLoadedUrl());

        // setTitle and toast send nothing back; the %20 in the query is decoded before the title
        // is set, giving "My courses".
        assertNull(ask(BRIDGE + "setTitle&title=My%20courses"));
        assertEquals("My courses", bar.getTitleView().getText().toString());
        assertNull(ask(BRIDGE + "toast&content=Saved&milliSec=2000"));
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());

        // setAppInfo answers through cb with the login token, the client id, the app id, a
        // positive bar height and the version.
        JSONObject info = arg(ask(BRIDGE + "setAppInfo&version=2"));
        assertTrue(info.getBooleanValue("isSuccess"));
        assertEquals("om", info.getString("source"));
        assertEquals(ClientStateManager.getLoginToken(), info.getString("token"));
        assertFalse(info.getString("token").isEmpty());
        assertEquals("client-7", info.getString("deviceToken"));
        assertEquals(AppContext.getInstance().getAppId(), info.getString("cuid"));
        assertTrue(info.getIntValue("barHeight") > 0);
        assertEquals("1.0.3", info.getString("version"));

        // A plain page URL is not claimed, so the WebView goes on to load it itself.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, page() + "&next=1"));
        // An unknown method neither answers nor starts a screen, and the screen stays open.
        assertNull(ask(BRIDGE + "noSuchMethod&x=1"));
        assertNull(next());
        assertFalse(activity.isFinishing());
        // closeWebView sends nothing back and finishes the screen.
        assertNull(ask(BRIDGE + "closeWebView"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void webviewOpensAStyledScreenAndIntentionOpensTheNativeScreen() {
        open();
        // Colours arrive URL-encoded, with %23 standing for '#'; the started intent carries them
        // as ARGB ints, so #FF0000 becomes 0xFFFF0000 with full alpha.
        ask(BRIDGE + "webview&isNav=true&title=News&url=" + Uri.encode("http://127.0.0.1:1/news")
                + "&startColor=%23FF0000&endColor=%230000FF&fontColor=%23FFFFFF&btnColor=%23000000");
        Intent styled = next();
        assertEquals(WebViewActivity.class.getName(), styled.getComponent().getClassName());
        TitleStyle style = (TitleStyle) styled.getSerializableExtra("style");
        assertEquals(0xFFFF0000, style.startColor);
        assertEquals(0xFF0000FF, style.endColor);
        // Building a second screen from the started intent shows how the title bar applies the
        // style and title, and which URL it loads.
        WebViewActivity second = Robolectric.buildActivity(WebViewActivity.class, styled).setup().get();
        WebViewActionBar bar = second.findViewById(R.id.title_bar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("News", bar.getTitleView().getText().toString());
        assertEquals("http://127.0.0.1:1/news", shadowOf(system(second)).getLastLoadedUrl());

        // With isNav=false the intent carries neither title nor style, even though the page sent a
        // title.
        ask(BRIDGE + "webview&isNav=false&title=Bare&url=" + Uri.encode("http://127.0.0.1:1/bare"));
        Intent bare = next();
        assertNull(bare.getStringExtra("title"));
        assertNull(bare.getSerializableExtra("style"));

        // intention picks a native screen by pageCode: courseIndex opens the course list with the
        // code extra.
        ask(BRIDGE + "intention&code=COL_COURSE&columnCode=COL_COURSE&pageCode=courseIndex");
        Intent list = next();
        assertEquals(CourseListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("COL_COURSE", list.getStringExtra("code"));
        // lessonDetail_info opens the courseware detail at index 0 with autoplay off; an unknown
        // pageCode answers nothing and starts nothing.
        ask(BRIDGE + "intention&code=CW101&pageCode=lessonDetail_info");
        Intent lesson = next();
        assertEquals(CourseWareDetailActivity.class.getName(), lesson.getComponent().getClassName());
        assertEquals("CW101", lesson.getStringExtra("code"));
        assertEquals(0, lesson.getIntExtra(CourseWareDetailActivity.INDEX, -1));
        assertFalse(lesson.getBooleanExtra(CourseWareDetailActivity.AUTO_PLAY, true));
        assertNull(ask(BRIDGE + "intention&code=X&pageCode=nowhere"));
        assertNull(next());
    }

    /** The contacts the picker hands back: one person with one number. */
    public static class Contacts extends ContentProvider {
        /**
         * Paths outside /data/phones get one contact row, with its name and _id 7. The phones path
         * gets the number only when the selection, with the first ? replaced by args[0], reads
         * exactly "contact_id = 7"; otherwise it gets an empty cursor.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            if (!uri.getPath().startsWith("/data/phones")) {
                MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.Contacts.DISPLAY_NAME, "_id"});
                c.addRow(new Object[]{"Ann Lee", "7"});
                return c;
            }
            MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
            // With selection "contact_id = ?" and args {"7"} the substituted text matches; a
            // selection written in any other form gets no number.
            if ("contact_id = 7".equals(args == null ? selection : selection.replace("?", args[0]))) {
                c.addRow(new Object[]{"13800138000"});
            }
            return c;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void cameraCheckCallsAndPhoneBook() {
        open();
        // Before the camera permission is granted the answer's data is false; after granting it is
        // true.
        assertFalse(arg(ask(BRIDGE + "checkCameraAuthority")).getBooleanValue("data"));
        grant(Manifest.permission.CAMERA);
        assertTrue(arg(ask(BRIDGE + "checkCameraAuthority")).getBooleanValue("data"));

        // call answers success and starts the dialer with a tel: URI built from number, without
        // placing the call.
        assertTrue(arg(ask(BRIDGE + "call&number=400-000-0000")).getBooleanValue("isSuccess"));
        Intent dial = next();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-000-0000", dial.getDataString());
        // A tel: link in the page is claimed too and opens the dialer, but sends no JavaScript
        // answer.
        assertNull(ask("tel:10086"));
        assertEquals("tel:10086", next().getDataString());

        // Registers Contacts under the contacts authority, so the screen's queries on the picked
        // URI reach it.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        assertNull(ask(BRIDGE + "getPhoneBook"));
        Intent pick = nextForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_URI, pick.getData());
        // The picked URI ends in 7, the _id that ties the name row to the phone query.
        JSONObject person = arg(result(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7"))));
        assertTrue(person.getBooleanValue("isSuccess"));
        assertEquals("Ann Lee", person.getString("name"));
        assertEquals("13800138000", person.getString("phone"));
    }

    @Test
    public void locationWithAFixWithoutOneAndRefused() {
        open();
        // Without location permission, the call only asks for it; the answer comes once the
        // permission result is delivered.
        assertNull(ask(BRIDGE + "getLocation"));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        String before = shadowOf(web).getLastEvaluatedJavascript();
        // Both permissions denied yields a failure with status LOCATION_CLOSE.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        JSONObject refused = arg(sentSince(before));
        assertFalse(refused.getBooleanValue("isSuccess"));
        assertEquals("LOCATION_CLOSE", refused.getString("status"));

        grant(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        // Granted, but with no last known location, the answer is still a failure.
        JSONObject none = arg(ask(BRIDGE + "getLocation"));
        assertFalse(none.getBooleanValue("isSuccess"));

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(48.8566);
        fix.setLongitude(2.3522);
        fix.setAltitude(35);
        fix.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // A last known GPS location is reported as gpsType GPS_GPS, with latitude, longitude and
        // altitude (as gpsHeight), each compared within a small delta.
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        JSONObject found = arg(ask(BRIDGE + "getLocation"));
        assertTrue(found.getBooleanValue("isSuccess"));
        assertEquals("GPS_GPS", found.getString("gpsType"));
        assertEquals(48.8566, found.getDoubleValue("gpsLatitude"), 0.01);
        assertEquals(2.3522, found.getDoubleValue("gpsLongitude"), 0.01);
        assertEquals(35, found.getDoubleValue("gpsHeight"), 0.001);
    }

    /**
     * Asks for name under the server's files path, finds the request the screen enqueued, marks it
     * arrived or failed, broadcasts completion and returns the JSON the screen sent back.
     */
    private JSONObject download(String method, String name, boolean arrives) throws Exception {
        String url = String.format(System.getProperty("om.api"), "files/" + name);
        assertNull(ask(BRIDGE + method + "&url=" + Uri.encode(url)));
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadow = shadowOf(dm);
        // Starts at the request count and steps down until a request exists, so the id with the
        // highest number present is taken.
        long id = shadow.getRequestCount();
        while (shadow.getRequest(id) == null) {
            id--;
        }
        DownloadManager.Request request = shadow.getRequest(id);
        assertEquals(url, shadowOf(request).getUri().toString());
        File target = new File(shadowOf(request).getDestination().getPath());
        // The destination must lie directly in the app's download folder.
        assertEquals(new File(FileUtil.getPathDown()).getCanonicalPath(), target.getParentFile().getCanonicalPath());
        // For an arriving download an empty file is created at the destination; createNewFile must
        // return true, so no file may already be there.
        assertTrue(!arrives || target.createNewFile());
        shadowOf(request).setStatus(arrives ? DownloadManager.STATUS_SUCCESSFUL : DownloadManager.STATUS_FAILED);
        String before = shadowOf(web).getLastEvaluatedJavascript();
        // The broadcast carries the id found above, tying the completion to that request.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        TestSupport.waitUntil(() -> true);
        return arg(sentSince(before));
    }

    @Test
    public void documentsAreDownloadedIntoTheDownloadFolder() throws Exception {
        open();
        // An empty url fails at once with isSuccess false.
        assertFalse(arg(ask(BRIDGE + "openDocument&url=")).getBooleanValue("isSuccess"));
        // asked before storage is granted, a download starts once the user grants it
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        assertNull(ask(BRIDGE + "downloadAttachment&url=" + Uri.encode(String.format(System.getProperty("om.api"), "files/avatar.png"))));
        assertEquals(0, shadowOf(dm).getRequestCount());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The permission request shows up as a started activity; consuming it here keeps next()
        // empty for the later checks.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, next().getAction());
        grant(request.requestedPermissions);
        // new int[n] is all zeros, which equals PERMISSION_GRANTED, so this reports every
        // requested permission granted and the pending download is enqueued.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
        assertEquals(1, shadowOf(dm).getRequestCount());

        // A failed download answers false and opens nothing, an arrived attachment answers true
        // without opening it, and an arrived document answers true and is viewed through the app's
        // file provider.
        assertFalse(download("openDocument", "missing.pdf", false).getBooleanValue("isSuccess"));
        assertNull(next());
        assertTrue(download("downloadAttachment", "lesson.mp3", true).getBooleanValue("isSuccess"));
        assertNull(next());
        assertTrue(download("openDocument", "handout.pdf", true).getBooleanValue("isSuccess"));
        Intent view = next();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("cn.com.daltator.om.fileprovider", view.getData().getAuthority());
        assertTrue(view.getDataString().endsWith("handout.pdf"));
    }

    @Test
    public void scanAndSpeechBringTheirResultsBack() throws Exception {
        open();
        grant(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        assertNull(ask(BRIDGE + "scan&title=Scan&isContinue=false&isScanner=true"));
        // scan starts ScanActivity for a result, so the result can later be played back to the web
        // screen.
        Intent scan = nextForResult().intent;
        assertEquals(ScanActivity.class.getName(), scan.getComponent().getClassName());

        // the scan screen decodes a camera frame that shows a QR code
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        ScanActivity scanner = Robolectric.buildActivity(ScanActivity.class, scan).setup().get();
        scanner.surfaceCreated(null);
        // The camera is a private field of BaseCaptureActivity, read by reflection to reach its
        // shadow and its preview size.
        Field f = BaseCaptureActivity.class.getDeclaredField("camera");
        f.setAccessible(true);
        Camera camera = (Camera) f.get(scanner);
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The QR matrix is square with side equal to the preview height, so it fits the frame;
        // columns past it stay white.
        BitMatrix qr = new QRCodeWriter().encode("ORDER-42", BarcodeFormat.QR_CODE, size.height, size.height);
        // width*height*3/2 bytes is one YUV 4:2:0 frame, a full luma plane followed by chroma; for
        // a 640x480 preview that is 460800 bytes, of which the first 307200 are luma and the only
        // part painted.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // Dark modules become luma 0 and all other pixels 255, so the decoder sees black
                // on white.
                frame[y * size.width + x] = (byte) (x < size.height && qr.get(x, y) ? 0 : 255);
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
        // Decoding the frame finishes the scanner; its result code and intent are then played back
        // to the web screen.
        TestSupport.waitUntil(scanner::isFinishing);
        JSONObject code = arg(result(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent()));
        assertTrue(code.getBooleanValue("isSuccess"));
        assertEquals("ORDER-42", code.getString("data"));

        assertNull(ask(BRIDGE + "speechRecognition"));
        Intent voice = nextForResult().intent;
        assertEquals(VoiceActivity.class.getName(), voice.getComponent().getClassName());
        // the voice screen hands over what the platform's recogniser heard
        ComponentName service = new ComponentName("speech.engine", "speech.engine.Recognizer");
        // A service with the RecognitionService intent filter gives the package manager a
        // recogniser to resolve for the voice screen.
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(app.getPackageManager()).addIntentFilterForService(service,
                new IntentFilter(RecognitionService.SERVICE_INTERFACE));
        VoiceActivity speaking = Robolectric.buildActivity(VoiceActivity.class, voice).setup().get();
        Bundle heard = new Bundle();
        heard.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("open the course")));
        // Delivering one recognised phrase finishes the voice screen straight away, with no idling
        // needed.
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(heard);
        assertTrue(speaking.isFinishing());
        assertEquals("open the course",
                arg(result(voice, shadowOf(speaking).getResultCode(), shadowOf(speaking).getResultIntent())).getString("result"));
    }

    @Test
    public void fileInputWeChatAndCustomerService() {
        open();
        // A one-slot holder the lambda can write to; it starts non-null so that a null delivery
        // can be seen.
        final Uri[][] chosen = {{Uri.EMPTY}};
        ValueCallback<Uri[]> callback = value -> chosen[0] = value;
        // Without the camera permission the chooser is answered with null at once.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, callback, null);
        assertNull(chosen[0]);

        grant(Manifest.permission.CAMERA);
        chosen[0] = new Uri[]{Uri.EMPTY};
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, callback, null);
        PopupWindow pop = shadowOf(app).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        // While the popup is showing, the callback is still unanswered; dismissing the popup
        // answers it with null.
        assertNotNull(chosen[0]);
        pop.dismiss();
        assertNull(chosen[0]);
        // Reopens the chooser and clicks the second child of the popup's content, which starts the
        // picker checked below.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, callback, null);
        ((ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView()).getChildAt(1).performClick();
        Intent gallery = nextForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        Uri photo = Uri.fromFile(new File(app.getFilesDir(), "photo.jpg"));
        // The picked URI reaches the page's file input as a one-element array.
        result(gallery, Activity.RESULT_OK, new Intent().setData(photo));
        assertEquals(photo, chosen[0][0]);

        // With no such app installed, the answer fails and carries the not-found message under the
        // key responesMsg, spelled as the screen sends it.
        JSONObject noWeChat = arg(ask(BRIDGE + "openWeChat"));
        assertFalse(noWeChat.getBooleanValue("isSuccess"));
        assertEquals(activity.getString(R.string.not_found_activity), noWeChat.getString("responesMsg"));

        ComponentName weChat = new ComponentName("com.tencent.mm", "com.tencent.mm.Main");
        // Registering a launcher activity for that package makes openWeChat succeed and start
        // exactly that component.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(weChat);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(weChat, launcher);
        assertTrue(arg(ask(BRIDGE + "openWeChat")).getBooleanValue("isSuccess"));
        assertEquals(weChat, next().getComponent());

        // Reset so that getLatestDialog returns the dialog showCustomerService opens, not one from
        // earlier.
        ShadowDialog.reset();
        assertNull(ask(BRIDGE + "showCustomerService"));
        Dialog service = ShadowDialog.getLatestDialog();
        assertTrue(service.isShowing());
        TextView message = service.findViewById(R.id.message);
        String phone = activity.getString(R.string.service_phone);
        assertTrue(message.getText().toString().contains(phone));
        // Confirming starts the dialer with the service number that the message shows.
        service.findViewById(R.id.positiveButton).performClick();
        TestSupport.waitUntil(() -> true);
        assertEquals("tel:" + phone, next().getDataString());
    }
}
