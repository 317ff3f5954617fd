/*
 * Holds one watch count as an int.
 */
package cn.com.daltator.om.api.model.live;

/**
 * WatchNumBean
 *
 */
public class WatchNumBean {

    public int watchNum;
}
