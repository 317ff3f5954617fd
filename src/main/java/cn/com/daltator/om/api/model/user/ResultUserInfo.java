package cn.com.daltator.om.api.model.user;

/**
 * ResultUserInfo: data of getUserDetail.
 */
public class ResultUserInfo {

    public UserInfo userInfo;
}
