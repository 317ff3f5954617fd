package cn.com.daltator.om.event;

/**
 * Posted with the code a scan produced; the web pages pass it on to the page.
 */
public class ScanEvent {

    public String code;

    public ScanEvent(String code) {
        this.code = code;
    }
}
