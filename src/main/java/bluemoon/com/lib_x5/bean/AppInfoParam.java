/*
 * A mutable result object that the bridge fills in to answer the page's app-info request,
 * extending BaseParam. The fields are public, so JSON.toJSONString in JsUtil.runJsMethod can write
 * them out, and the setters are a second way to fill them.
 */
package bluemoon.com.lib_x5.bean;

/**
 * H5 调用 setAppInfo 的返回：来源、token、推送设备号、设备标识、状态栏高度(dp)、版本号
 */
public class AppInfoParam extends BaseParam {
    /** 应用来源，如 om */
    public String source;
    /** 登录 token */
    public String token;
    /** 推送 clientId */
    public String deviceToken;
    /** 设备/应用标识 */
    public String cuid;
    /** 状态栏高度，单位 dp */
    public int barHeight;
    /** 应用版本名 */
    public String version;

    public void setSource(String source) {
        this.source = source;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public void setCuid(String cuid) {
        this.cuid = cuid;
    }

    /**
     * Takes dp, not pixels; ToastUtil.getStatusHeight2dp gives the status bar height in this unit.
     */
    public void setBarHeight(int barHeight) {
        this.barHeight = barHeight;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
