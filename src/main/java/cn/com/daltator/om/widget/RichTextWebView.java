package cn.com.daltator.om.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

import java.util.Map;

/**
 * The WebView here comes from com.tencent.smtt.sdk, not android.webkit.
 */
public class RichTextWebView extends WebView {
	public RichTextWebView(Context context) {
		super(context);
	}

	public RichTextWebView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	public RichTextWebView(Context context, AttributeSet attributeSet, int defStyle) {
		super(context, attributeSet, defStyle);
	}

	public RichTextWebView(Context context, AttributeSet attributeSet, int defStyle, boolean privateBrowsing) {
		super(context, attributeSet, defStyle, privateBrowsing);
	}

	public RichTextWebView(Context context, AttributeSet attributeSet, int defStyleAttr, Map<String, Object> javaScriptInterfaces, boolean privateBrowsing) {
		super(context, attributeSet, defStyleAttr, javaScriptInterfaces, privateBrowsing);
	}

    public void loadData(String content) {
        // The head style stretches every image to the page width. The markup is loaded as it is,
        // not read as a URL, so '#' and '%' in it stay.
        this.loadDataWithBaseURL(null, "<head><style>img{width: 100%;}</style></head>" + content, "text/html", "UTF-8", null);
    }
}
