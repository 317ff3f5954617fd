package cn.com.daltator.om.api.model.user;

import cn.com.daltator.om.api.model.IconBean;

/**
 * UserInfo: the logged-in user's details, as served by getUserDetail and cached as JSON by
 * ClientStateManager.
 */
public class UserInfo {

    public String userCode;
    public String userName;
    public String nickName;
    /**
     * 个性签名
     */
    public String idiograph;
    public String userTypeName;
    /**
     * Enterprise users have no password-change row.
     */
    public boolean ifEnterpriseUser;
    public IconBean icon;
    public String mobile;

    public String getMobile() {
        return mobile;
    }
}
