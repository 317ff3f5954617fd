/*
 * Hosts a web page inside a fragment, reading its address, title, bar style and share data from
 * the arguments built by getBundle. The fragment falls back to home values for any that are
 * missing, and the title decides whether a top bar is shown. The WebView client, chrome client and
 * download listener forward page events to hooks called on the fragment field. The error flag set
 * during a load is consumed when that page finishes. The fragment field and the extras must be set
 * in onBeforeSetContentLayout, before initView builds the bar and attaches the listeners.
 */
package bluemoon.com.lib_x5.base;

import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import bluemoon.com.lib_x5.R;
import bluemoon.com.lib_x5.X5WebView;
import bluemoon.com.lib_x5.bean.ShareItem;
import bluemoon.com.lib_x5.bean.TitleStyle;
import bluemoon.com.lib_x5.interfaces.IActionBarListener;
import bluemoon.com.lib_x5.interfaces.ISimple;
import bluemoon.com.lib_x5.utils.JsBridgeUtil;
import bluemoon.com.lib_x5.utils.JsUtil;
import bluemoon.com.lib_x5.utils.ToastUtil;
import bluemoon.com.lib_x5.widget.WebViewActionBar;

import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public abstract class BaseSimpleWebViewFragment extends BaseX5Fragment implements ISimple {

    protected View layoutTop;

    protected WebViewActionBar titleBar;
    protected TextView viewEmpty;
    protected X5WebView webView;

    protected String url;
    /**
     * 如果有titleBar必须传入title < br/>
     * 无传入时候代表页面无titleBar
     */
    protected String title;
    protected ShareItem shareItem;

    /**
     * isError is set by main-frame load errors and cleared at the end of each onPageFinished, so
     * it only covers the current load.
     */
    private boolean isError = false, isFullToWeb = false, isBackByJs = false;

    private BaseSimpleWebViewFragment fragment;

    private TitleStyle style;

    /**
     * title == null代表没有actionBar
     */
    public static Bundle getBundle(String url, String title) {
        // This path passes false for the JS back flag and for isFullToWeb, with no style or share
        // item.
        return getBundle(url, title, false, null, null);
    }

    private static Bundle getBundle(String url, String title, boolean isFullToWeb, TitleStyle style, ShareItem shareItem) {
        return getBundle(url, title, false, isFullToWeb, style, shareItem);
    }

    /**
     * title == null代表没有actionBar
     *
     * @param isBackByJs 是否用js接管返回
     */
    private static Bundle getBundle(String url, String title, boolean isBackByJs, boolean isFullToWeb, TitleStyle style, ShareItem shareItem) {
        Bundle bundle = new Bundle();
        // These keys must match the ones read in getExtraData.
        bundle.putString("url", url);
        bundle.putString("title", title);
        bundle.putBoolean("back", isBackByJs);
        bundle.putBoolean("isFull", isFullToWeb);
        // Style and share item are only stored when non-null, so getSerializable later returns
        // null for them.
        if (style != null) bundle.putSerializable("style", style);
        if (shareItem != null) bundle.putSerializable("shareItem", shareItem);
        return bundle;
    }

    @Override
    protected void onBeforeSetContentLayout() {
        super.onBeforeSetContentLayout();
        // The anonymous clients below call hooks through this field, so it has to be set before
        // initView attaches them.
        fragment = this;
        aty.getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // This runs from onCreateView before inflation, so title, style and url are ready when
        // initView and initData run in onViewCreated.
        getExtraData();
    }

    private void getExtraData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            url = bundle.getString("url");
            title = bundle.getString("title");
            isFullToWeb = bundle.getBoolean("isFull", false);
            isBackByJs = bundle.getBoolean("back", false);
            style = (TitleStyle) bundle.getSerializable("style");
            shareItem = (ShareItem) bundle.getSerializable("shareItem");
        }
        // An empty or missing url falls back to getHomeUrl().
        if (TextUtils.isEmpty(url)) url = getHomeUrl();
        // Only null falls back to getHomeTitle(); an empty string still counts as a title and
        // keeps the bar visible.
        if (title == null) title = getHomeTitle();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_x5webview;
    }

    @Override
    protected void initView(View mainView) {
        layoutTop = mainView.findViewById(R.id.layout_top);
        titleBar = (WebViewActionBar) mainView.findViewById(R.id.title_bar);
        webView = (X5WebView) mainView.findViewById(R.id.web_view);
        viewEmpty = (TextView) mainView.findViewById(R.id.view_empty);
        //init title
        initTitleBar();
        //初始化extra布局
        initAboveView();
        //set listener
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(chromeClient);
        webView.setDownloadListener(downloadListener);
    }

    private void initTitleBar() {
        // A style passed in the arguments wins over getTitleStyle().
        if (style == null) style = getTitleStyle();
        initTop();
        initStatusBar();
        // A non-null title means a bar: it is shown, styled and gets the share icon when shareItem
        // exists. Otherwise it is hidden.
        if (title != null) {
            if (isFixTop()) {
                ToastUtil.setTopHead(titleBar, true);
            }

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
            titleBar.setStyle(style);
            titleBar.getTitleView().setText(title);
            if (shareItem != null) {
                titleBar.getImgRightView().setImageResource(R.drawable.ic_share);
                titleBar.getImgRightView().setVisibility(View.VISIBLE);
            }
            setActionBar(titleBar);
        } else {
            titleBar.setVisibility(View.GONE);
        }
    }

    public void initTop() {
        if (isFixTop()) ToastUtil.initTop(getActivity());
    }

    public void initStatusBar() {
        // The top area is only tinted and padded when there is no title bar to do it and the page
        // is not full-screen to the web.
        if (isFixTop() && title == null && !isFullToWeb) {
            if (style != null)
                JsUtil.setBackgrounds(layoutTop, style.startColor, style.endColor);
            ToastUtil.setTopHead(layoutTop, true);
        }

    }

    private void load(String url) {
        if (webView != null) webView.loadUrl(url);
    }

    @Override
    protected void initData() {
        load(url);
        // The JS back hook is added once after the first load and reset on every finished page.
        if (isResetWebBack()) JsUtil.addJsWebBack(aty, webView);
    }

    /**
     * 如果需要在页面上加一个额外布局, 需要返回这个布局的layoutId
     */
    protected int getAboveLayoutId() {
        return 0;
    }

    /**
     * aboveView 的事件写这里, 同步骤一 <br/>
     * 以{@link #getAboveLayoutId()}为参照
     */
    protected void initAboveViewEvent(View mAboveView) {

    }

    @SuppressWarnings("WeakerAccess")
    public final View getAboveView() {
        return aboveView;
    }

    private View aboveView;

    private void initAboveView() {
        int layoutId = getAboveLayoutId();
        // A zero id means no extra layout, and aboveView stays null.
        if (layoutId != 0) {
            View viewStub = mainView.findViewById(R.id.vs_above);
            if (viewStub != null) {
                ViewStub stub = (ViewStub) viewStub;
                stub.setLayoutResource(layoutId);
                aboveView = stub.inflate();
                initAboveViewEvent(aboveView);
            }
        }
    }

    //*************************************  onEvent 内部处理部分  *******************************************************

    /**
     * return true - app接管返回时间 ; false - 默认webView处理返回事件
     */
    public boolean onBackPressed() {
        boolean handled = false;
        //js接管返回时, 错误页面不接手返回事件
        if (!isBackByJs || viewEmpty.getVisibility() != View.VISIBLE) {
            if (isBackByJs) {
                JsBridgeUtil.keyBack(webView);
                handled = true;
            } else if (webView.canGoBack()) {
                handled = true;
                webView.goBack();
            }
        }
        return handled;
    }

    @Override
    public void onPause() {
        super.onPause();
        endLoading();
    }

    //*************************************  webView 部分  *******************************************************

    @Override
    public void onDestroyView() {
        if (webView != null) {
            // The WebView is hidden and destroyed before the view hierarchy is torn down.
            ToastUtil.setViewVisibility(webView, View.GONE);
            webView.destroy();
        }
        super.onDestroyView();
    }

    private WebViewClient webViewClient = new WebViewClient() {
        /**
         * 不需要单页面重写
         * @param view    Webview
         * @param url     即将跳转的网页地址
         * @return  true 表示不让WebView处理此链接(shouldOverrideUrlLoading方法中)，false表示让WebView处理此链接(启用WebView内核)
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return fragment.shouldOverrideUrlLoading(view, url);
        }

        /**
         * WebView开始请求URL
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The loading indicator is only driven when there is no title bar; progress goes to
            // the bar instead.
            if (title == null) fragment.startLoading();
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            if (title == null) fragment.endLoading();
            // The error flag from this load picks between the error view and the page, then is
            // cleared so the next load starts clean.
            if (isError) fragment.showErrorView();//错误页
            else fragment.hideErrorView();

            isError = false;
            if (isResetWebBack()) JsUtil.resetWebBack(webView);

            fragment.pageLoadFinish();
        }

        //6.0以后的加载错误
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Only main-frame failures count; a failed image or script does not switch to the
            // error view.
            if (request.isForMainFrame()) isError = true;//错误处理
        }

        //6.0以前的错误处理
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // From M on, the request-based overload above decides, so this older callback only
            // flags errors on earlier versions.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) isError = true;
        }
    };

  /*
   * 标题、进度与文件选择回调
   */
  private WebChromeClient chromeClient = new WebChromeClient() {

    @Override
    public void onReceivedTitle(WebView view, String webTitle) {
      super.onReceivedTitle(view, webTitle);
      // A title that appears inside the current URL text is not forwarded.
      if (webTitle != null && !view.getUrl().contains(webTitle)) fragment.onReceivedTitle(view, webTitle);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {//设置进度
      super.onProgressChanged(view, newProgress);
      // Progress only reaches the hook when a title bar exists.
      if (title != null) fragment.onProgressChanged(view, newProgress);
    }

    @Override
    public boolean onShowFileChooser(final WebView webView, final ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
      // Both chooser callbacks funnel into one hook, with the unused callback passed as null.
      // Returning true means the hook owns the multi-file callback.
      fragment.openFileChooser(null, valueCallback);
      return true;
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
      fragment.openFileChooser(valueCallback, null);
    }
  };

    private DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onDownloadStart(String addr, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            // The download address and MIME type go to onDownFile with fixed extra arguments true
            // and null.
            fragment.onDownFile(addr, mimetype, true, null);
        }
    };

}
