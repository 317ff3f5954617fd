package cn.com.daltator.om.api.model;

/**
 * ResultBase: the server's reply envelope
 * {"responseCode": int, "responseMsg": String, "isSuccess": boolean, "data": {...}}.
 * Code 0 means success; data holds the parsed bean of the class the request named.
 */
public class ResultBase {

    public Object data;
    public boolean isSuccess;
    private int responseCode;
    private String responseMsg;

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public String getResponseMsg() {
        return responseMsg;
    }

    public void setResponseMsg(String responseMsg) {
        this.responseMsg = responseMsg;
    }
}
