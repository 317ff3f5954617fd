package cn.com.daltator.om;

public final class Manifest {
  public static final class permission {
    /**
     * Both permission names embed the package name cn.com.daltator.om.
     */
    public static final String RECEIVE_MSG = "cn.com.daltator.om.permission.RECEIVE_MSG";
    public static final String om = "getui.permission.GetuiService.cn.com.bluemoon.om";
  }
}
