package bluemoon.com.lib_x5.interfaces;

import com.tencent.smtt.sdk.WebView;

/**
 * js自定义
 */
public interface IX5JsInterface {
    /**
     * 关闭当前窗口
     */
    void closeWebView(final WebView view, String callback);

    /**
     * 扫码
     *
     * @param title           标题
     * @param isContinue      是否多次递归
     * @param isAssetsScanner 是否启用资产扫码
     * @param callback        结果回调
     */
    void scan(final WebView view, String title, boolean isContinue, boolean isAssetsScanner, String callback);

    /**
     * 设置标题
     *
     * @param title    标题
     * @param callback 结果回调
     */
    void setTitle(WebView view, String title, String callback);

    /**
     * 返回app名称和版本号
     *
     * @param callback
     * @param version
     */
    void setAppInfo(final WebView view, String callback, String version);

    /**
     * 获取定位结果
     */
    void getLocation(final WebView view, String callback);

    /**
     * 检查摄像头权限
     */
    void checkCameraAuthority(final WebView view, String callback);

    /**
     * 获取通讯录
     */
    void getPhoneBook(final WebView view, String callback);

    /**
     * 激活通话界面
     *
     * @param number   电话号码
     * @param callBack 结果回调
     */
    void call(final WebView view, String number, String callBack);

    /**
     * 打开文档
     *
     * @param url 文档地址
     * @param callback
     */
    void openDocument(WebView view, String url, String callback);

    /**
     * 打开H5界面
     *
     * @param url           跳转地址
     * @param title         标题
     * @param isFull        是否全屏
     * @param isNative      是否使用native写好的标题栏
     * @param callback      结果回调
     * @param startColor    标题栏渐变色开始位置
     * @param endColor      标题栏渐变色结束位置
     * @param fontColor     标题栏文字颜色
     * @param btnColor      标题栏顶部栏返回键颜色
     */
    void webview(WebView view, String url, String title, boolean isFull, boolean isNative, String callback,
                 String startColor, String endColor, String fontColor, String btnColor);

    /**
     * 登出 （注销）
     *
     * @param view
     * @param callBack
     */
    void logout(final WebView view, String callBack);

    /**
     * 打开微信
     *
     * @param callback 结果回调
     */
    void openWeChat(WebView view, String callback);

    /**
     * 显示联系客服入口
     *
     * @param view
     * @param callback 结果回调
     */
    void showCustomerService(WebView view, String callback);

    /**
     * 分享
     *
     * @param view
     * @param topic    标题
     * @param content  内容
     * @param picUrl   图片地址
     * @param noteUrl  跳转地址
     * @param callback 结果回调
     */
    void share(WebView view, String topic, String content, String picUrl, String noteUrl, String callback);

    /**
     * 下载附件
     *
     * @param view
     * @param fileUrl  地址
     * @param callback 结果回调
     */
    void downloadAttachment(WebView view, String fileUrl, String callback);

    /**
     * 传给web系统登录token用以授权
     *
     * @param token    登录成功的token
     * @param callback 回调
     */
    void setToken(WebView view, String token, String callback);

    /**
     * 扫码反馈
     *
     * @param view
     * @param isSuccess   成功与否
     * @param ackCallback 回调
     */
    void scanFeedback(WebView view, boolean isSuccess, boolean isOnclosed, String ackCallback);

    /**
     * 语音提醒
     *
     * @param view
     * @param content  要读出的内容
     * @param callback 会回调成功或直接失败
     */
    void voiceReminder(WebView view, String content, String callback);

    /**
     * 消息提示
     *
     * @param message 提示信息
     * @param time    显示时长
     */
    void toast(String message, String time, String callback);

    /**
     * 启动地理位置跟踪功能
     *
     * @param entityId 实体id
     * @param callback 返回回调
     */
    void startLBSTrack(String entityId, String callback);

    /**
     * 停止地理位置跟踪功能
     *
     * @param entityId 实体id
     * @param callback 返回回调
     */
    void closeLBSTrack(String entityId, String callback);

    /**
     * 打开个人信息SFA个人界面
     *
     * @param callback 返回回调
     */
    void sfaPersonal(String callback);

    /**
     * 打开SFA扫码
     *
     * @param callback 返回回调
     */
    void sfaScan(String callback);

    /**
     * *语音识别
     *
     * @param callback 返回回调
     */
    void speechRecognition(String callback);

    /**
     * 身份证扫码
     *
     * @param view
     * @param identifySide 身份证扫码
     * @param callback
     */
    void scanIDCardIdentify(WebView view, String identifySide, String callback);

    /**
     * 银行卡扫码
     *
     * @param view
     * @param calback 返回值
     */
    void scanBankCardIdentify(WebView view, String calback);

    /**
     * 意向联系
     *
     * @param view
     * @param code
     * @param columnCode
     * @param pageCode
     * @param calback
     */
    void intention(WebView view, String code, String columnCode, String pageCode, String calback);

    /**
     * 地图导航
     *
     * @param view
     * @param gpsLongitude 经度
     * @param gpsLatitude  纬度
     * @param placeName    地点名称
     * @param address      地址
     * @param calback
     */
    void mapNavigation(WebView view, float gpsLongitude, float gpsLatitude, String placeName, String address, String calback);

    /**
     * 其他地址
     *
     * @param view
     * @param url
     */
    void otherUrlLoading(WebView view, String url);

    /**
     * 资产扫码
     *
     * @param view
     * @param calback
     */
    void assetIdentify(WebView view, String calback);

    /**
     * B2B调取公用页面
     *
     * @param view
     * @param data     4个id资产id以逗号隔开：资产id,检测点id,项目id,对应计划id
     * @param event    scanning扫码   compound复合
     * @param callback 返回
     */
    void publicLink(WebView view, String data, String event, String callback);
}
