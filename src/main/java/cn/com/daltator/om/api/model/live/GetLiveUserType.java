/*
 * Holds one user type as a free string.
 */
package cn.com.daltator.om.api.model.live;

/**
 * GetLiveUserType
 *
 */
public class GetLiveUserType {

    public String userType;
}
