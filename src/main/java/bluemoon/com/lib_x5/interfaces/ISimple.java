/*
 * Contract that a host screen implements for an X5 WebView page. It answers display questions such
 * as the title style, the home title and the home URL. It receives WebView events: title,
 * progress, page finish and URL loading. It drives the action bar, the loading view and the error
 * view, and it starts native file choosing, speech input, ID, bank-card and asset scanning,
 * location and file downloads. Only signatures are declared here, so what each boolean result
 * means is up to the implementer.
 */
package bluemoon.com.lib_x5.interfaces;

import android.net.Uri;

import bluemoon.com.lib_x5.bean.TitleStyle;
import bluemoon.com.lib_x5.widget.WebViewActionBar;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;

public interface ISimple {
    boolean isFixTop();

    boolean isReceivedTitle();

    boolean isResetWebBack();

    void setActionBar(WebViewActionBar webActionBar);

    void goBack();

    void startLoading();

    void endLoading();

    void onActionBarBtnLeftClick();

    void onActionBarBtnRightClick();

    TitleStyle getTitleStyle();

    String getHomeTitle();

    String getHomeUrl();

    void hideErrorView();

    void showErrorView();

    void onReceivedTitle(WebView view, String title);

    void onProgressChanged(WebView view, int newProgress);

    void pageLoadFinish();

    boolean onLoadUrl(String url);

    void getLocation();

    //打开图库选择图片或者拍照
    void openFileChooser(ValueCallback<Uri> uploadMsg, ValueCallback<Uri[]> filePathCallback);

    //语音输入
    void openSpeech(int resultServiceCode);

    //打开身份证扫码
    void openIDCard(boolean positive,int resultServiceCode);

    //打开银行卡扫码
    void openBankCard(int resultServiceCode);

    //打开资产扫码
    void openAsset(int resultServiceCode);

    boolean shouldOverrideUrlLoading(WebView webView, String url);

    void onDownFile(String url, String mimetype, boolean isOpen, String callbackName);

}
