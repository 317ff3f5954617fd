package cn.com.daltator.om.api.model.user;

/**
 * CodeBean: the reset ticket returned after the captcha check, passed on to passwordSubmit.
 */
public class CodeBean {

    public String code;
}
