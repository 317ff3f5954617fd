package cn.com.daltator.om.api.model.user;

import cn.com.daltator.om.api.model.IconBean;

/**
 * ResultIcon: data of uploadIcon, the new head image.
 */
public class ResultIcon {

    public IconBean icon;
}
