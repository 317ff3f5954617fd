package cn.com.daltator.om.common;

/**
 * Constants shared by the common screens.
 */
public class Constants {

    /**
     * The location SDK's value for an unknown latitude, longitude or altitude.
     */
    public static final double UNKNOW_VALUE = Double.MIN_VALUE;
}
