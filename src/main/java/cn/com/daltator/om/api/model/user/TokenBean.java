package cn.com.daltator.om.api.model.user;

/**
 * TokenBean: the login token (a JWT) and its type, stored as "tokenType accessToken".
 */
public class TokenBean {

    public String tokenType;
    public String accessToken;
}
