/*
 * Holds one state value as a free string.
 */
package cn.com.daltator.om.api.model.live;

/**
 * StateItem
 *
 */
public class StateItem {

    public String state;
}
