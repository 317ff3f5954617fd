package bluemoon.com.lib_x5.bean;

/**
 * H5 调用 scan 的返回：data 为扫码结果
 */
public class ScanParam extends BaseParam {
    /** 扫码结果，失败时为空串 */
    public String data;

    public void setData(String data) {
        this.data = data;
    }
}
