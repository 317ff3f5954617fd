package cn.com.daltator.om.api.model.user;

/**
 * TimeBean: seconds until a new captcha may be requested.
 */
public class TimeBean {

    public int time;
}
