/*
 * Hosts an X5 web view under an optional title bar, configured from intent extras that
 * getStartIntent writes and getExtraData reads before the layout is set, with getHomeUrl and
 * getHomeTitle as fallbacks. initView then sets up the title bar, an optional view inflated above
 * the page, and the client, chrome and download listeners, and initData loads the url. Whether
 * title is null picks the mode: with a title the bar shows and progress goes to onProgressChanged,
 * and without one the bar is hidden and page start and finish drive startLoading and endLoading.
 * Listener callbacks are routed back into the activity through aty, and isError carries error
 * state from the error callbacks to onPageFinished.
 */
package bluemoon.com.lib_x5.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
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

/**
 * 类描述 ( Explain ) : 带TitleBar的WebActivity基类
 */
@SuppressWarnings("all")
public abstract class BaseSimpleWebViewActivity extends BaseX5Activity implements ISimple {

	protected String url;
	protected String title;
	protected ShareItem shareItem;
	/**
	 * Assigned in onBeforeSetContentLayout; the anonymous listeners below call through it, so it
	 * must be set before any page loads.
	 */
	protected BaseSimpleWebViewActivity aty;
	protected WebViewActionBar titleBar;
	protected View layoutTop;
	protected X5WebView webView;
	protected TextView viewEmpty;
	private View aboveView;
	/**
	 * Set during a load by either onReceivedError overload and cleared in onPageFinished, so one
	 * failed page does not mark the next.
	 */
	private boolean isError;
	/**
	 * Read from the "back" extra; the public getStartIntent passes false for it.
	 */
	private boolean isBackByJs;
	private boolean isFullToWeb;
	private TitleStyle style;

	private WebViewClient webViewClient = new WebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return aty.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
			super.onPageStarted(webView, url, bitmap);
			// The loading indicator is used only in untitled mode; titled mode reports progress
			// through onProgressChanged instead.
			if (title == null) {
				aty.startLoading();
			}
		}

		@Override
		public void onPageFinished(WebView webView, String url) {
			super.onPageFinished(webView, url);
			if (title == null) {
				aty.endLoading();
			}
			if (isError) {
				aty.showErrorView();
			} else {
				aty.hideErrorView();
			}
			isError = false;
			// Paired with addJsWebBack in initData; it is reapplied after every finished page
			// while isResetWebBack holds.
			if (isResetWebBack()) {
				JsUtil.resetWebBack(webView);
			}
			aty.pageLoadFinish();
		}

		@Override
		public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
			super.onReceivedError(webView, errorCode, description, failingUrl);
			// From M on, the flag is left to the request-based overload below, which counts only
			// main-frame failures, so a failing image or script does not show the error view.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
				isError = true;
			}
		}

		@Override
		public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
			super.onReceivedError(webView, webResourceRequest, webResourceError);
			if (webResourceRequest.isForMainFrame()) {
				isError = true;
			}
		}
	};
	private WebChromeClient chromeClient = new WebChromeClient() {
		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			if(title != null && !view.getUrl().contains(title)) {
				aty.onReceivedTitle(view, title);
			}
		}

		@Override
		public void onProgressChanged(WebView webView, int newProgress) {
			super.onProgressChanged(webView, newProgress);
			if(title != null) {
				aty.onProgressChanged(webView, newProgress);
			}
		}

		@Override
		public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
			// Both chooser callbacks reach one openFileChooser: this one passes only the Uri[]
			// callback, the legacy one only the single-Uri callback. Returning true claims the
			// request for the activity.
			aty.openFileChooser(null, valueCallback);
			return true;
		}

		@Override
		@SuppressWarnings("all")
		public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String captureType) {
			aty.openFileChooser(uploadFile, null);
		}
	};
	private DownloadListener downloadListener = new DownloadListener() {
		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
			aty.onDownFile(url, mimetype, true, null);
		}
	};

    public static void startAction(Context context, String url, String title, TitleStyle style, Class cls) {
		// Short form: not full to web and no share item.
		startAction(context, url, title, false, style, null, cls);
    }

    public static void startAction(Context context, String url, String title, boolean isFullToWeb, TitleStyle style, ShareItem shareItem, Class cls) {
		context.startActivity(getStartIntent(context, url, title, isFullToWeb, style, shareItem, cls));
    }

	public static Intent getStartIntent(Context context, String url, String title, boolean isFullToWeb, TitleStyle style, ShareItem shareItem, Class cls) {
		return getStartIntent(context, url, title, false, isFullToWeb, style, shareItem, cls);
	}

	/** 构建启动Activity的Intent */
	private static Intent getStartIntent(Context context, String url, String title, boolean isBackByJs, boolean isFullToWeb, TitleStyle style, ShareItem shareItem, Class cls) {
		Intent intent = new Intent(context, cls);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		intent.putExtra("back", isBackByJs);
		intent.putExtra("isFull", isFullToWeb);
		// Absent style or share item leave no extra, so getExtraData reads null and the style
		// later falls back to getTitleStyle.
		if (style != null) {
			intent.putExtra("style", style);
		}
		if (shareItem != null) {
			intent.putExtra("shareItem", shareItem);
		}
		return intent;
	}

	@Override
    protected void onBeforeSetContentLayout() {
		super.onBeforeSetContentLayout();
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		// Runs before the layout and before initView, so the extras are already in the fields when
		// the title bar is built.
		aty = this;
		getExtraData(getIntent());
	}

	private void getExtraData(Intent intent) {
		if (intent != null) {
			url = intent.getStringExtra("url");
			title = intent.getStringExtra("title");
			isFullToWeb = intent.getBooleanExtra("isFull", false);
			isBackByJs = intent.getBooleanExtra("back", false);
			style = (TitleStyle) intent.getSerializableExtra("style");
			shareItem = (ShareItem) intent.getSerializableExtra("shareItem");
		}
		// An empty url falls back to the home url, but title is replaced only when null, so an
		// empty title string still selects titled mode.
		if(TextUtils.isEmpty(url)) {
			url = getHomeUrl();
		}
		if(title == null) {
			title = getHomeTitle();
		}
	}

    @Override
    protected int getLayoutId() {
        return R.layout.activity_x5webview;
    }

    @Override
    protected void initView() {
		layoutTop = findViewById(R.id.layout_top);
		titleBar = (WebViewActionBar) findViewById(R.id.title_bar);
		webView = (X5WebView) findViewById(R.id.web_view);
		viewEmpty = (TextView) findViewById(R.id.view_empty);

		initTitleBar();
		initAboveView();

		webView.setWebViewClient(webViewClient);
		webView.setWebChromeClient(chromeClient);
		webView.setDownloadListener(downloadListener);
    }

	@SuppressWarnings("all")
    private void initTitleBar() {
		// A style from the intent takes precedence over getTitleStyle.
		if (style == null) {
			style = getTitleStyle();
		}
		initTop();
		initStatusBar();
		if (title != null) {
			if (isFixTop()) {
				ToastUtil.setTopHead(titleBar, true);
			}
			titleBar.setVisibility(View.VISIBLE);
			titleBar.setListener(new IActionBarListener() {
				@Override
				public void onBtnRight(View view) {
					onActionBarBtnRightClick();
				}
				@Override
				public void onBtnLeft(View view) {
					onActionBarBtnLeftClick();
				}
			});
			titleBar.setStyle(style);
			titleBar.getTitleView().setText(title);
			// The share icon appears only when a share item was passed; its clicks go to
			// onActionBarBtnRightClick.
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
		if (isFixTop()) {
			ToastUtil.initTop(this);
		}
	}

	@SuppressWarnings("all")
	public void initStatusBar() {
		// Colors the top area only for a fixed-top, untitled, non-full page, using the style's
		// start and end colors when a style exists.
		if (isFixTop() && title == null && !isFullToWeb) {
			if (style != null) {
				JsUtil.setBackgrounds(layoutTop, style.startColor, style.endColor);
			}
			ToastUtil.setTopHead(layoutTop, true);
		}
	}

    private void load(String url) {
		if(webView != null) {
			webView.loadUrl(url);
		}
    }

    @Override
    protected void initData() {
        load(url);
		if(isResetWebBack()) {
			JsUtil.addJsWebBack(this, webView);
		}
    }

	/**
	 * Zero means no extra view; a subclass returns a layout id to have it inflated into vs_above
	 * and passed to initAboveViewEvent, and getAboveView stays null otherwise.
	 */
	protected int getAboveLayoutId() {
		return 0;
	}

	protected void initAboveViewEvent(View aboveView) {
	}

	public final View getAboveView() {
		return aboveView;
	}

	private void initAboveView() {
		if (getAboveLayoutId() != 0) {
			int layoutId = getAboveLayoutId();
			View stub = findViewById(R.id.vs_above);
			if (stub != null) {
				((ViewStub) stub).setLayoutResource(layoutId);
				aboveView = ((ViewStub) stub).inflate();
				initAboveViewEvent(aboveView);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Presses that isFastDoubleClick(500) flags are dropped.
		if(JsUtil.isFastDoubleClick(500)) {
			return;
		}
		// With JS back, a visible empty view means the page cannot take the key, so the activity
		// goes back; otherwise the key goes to the page. Without JS back, web history is stepped
		// first and the activity goes back only when it runs out.
		if (isBackByJs && viewEmpty.getVisibility() == View.VISIBLE) {
			goBack();
		} else if (isBackByJs) {
			JsBridgeUtil.keyBack(webView);
		} else if (webView.canGoBack()){
			webView.goBack();
		} else {
			goBack();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Covers a pause that comes before onPageFinished.
		endLoading();//实时关闭对话框
	}

	@Override
    protected void onDestroy() {
		if(webView != null) {
			// The view is hidden before being destroyed, and super.onDestroy runs last.
			ToastUtil.setViewVisibility(webView, View.GONE);
			webView.destroy();
		}
        super.onDestroy();
    }

	@Override
	protected void onNewIntent(Intent intent) {
		// Only the fields and the page change; the title bar built in initView is not rebuilt
		// here.
		getExtraData(intent);
		load(url);
	}
}
