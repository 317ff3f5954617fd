/*
 * Serializable image record holding a height, a width and a picture URL.
 */
package cn.com.daltator.om.api.model;

import java.io.Serializable;

/**
 * IconBean
 *
 */
public class IconBean implements Serializable {

    public int height;
    public int width;
    public String picUrl;
}
