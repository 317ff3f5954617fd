/*
 * The constructor overload chosen sets code: a URL gives EVENT_OPEN with isFull left false, a
 * boolean gives EVENT_CHANGE_LAYOUT with url left null.
 */
package cn.com.daltator.om.event;

public class PdfSelfEvent {

    /**
     * 初始化加载pdf
     */
    public static final int EVENT_OPEN = 0;
    public static final int EVENT_CHANGE_LAYOUT = 1;

    public int code;

    public String url;

    public boolean isFull = false;


    public PdfSelfEvent(String url){
        code = EVENT_OPEN;
        this.url = url;
    }
    public PdfSelfEvent(boolean isFull) {
        code = EVENT_CHANGE_LAYOUT;
        this.isFull = isFull;
    }
}
