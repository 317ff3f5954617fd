package bluemoon.com.lib_x5.bean;

/**
 * H5 调用 checkCameraAuthority 的返回：data 为是否有相机权限
 */
public class CameraAuthorityParam extends BaseParam {
    /** 是否有相机权限 */
    public boolean data;
}
