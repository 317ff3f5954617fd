/*
 * Carries an IM account id, app id and token.
 */
package cn.com.daltator.om.api.model.live;

/**
 * GetInitInfo
 *
 */
public class GetInitInfo {
    public String imAccid;
    public String imAppId;
    public String imToken;
}
