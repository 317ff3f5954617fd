/*
 * Holds one URL string, set at construction and read through getUrl.
 */
package cn.com.daltator.om.event;

public class PdfGetUrlEvent {

    private String url;

    public PdfGetUrlEvent(String url){
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
