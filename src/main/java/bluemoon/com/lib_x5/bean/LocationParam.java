/*
 * A mutable result object for the page's location request, adding position fields and a status
 * string to BaseParam. The doubles default to 0, so an unset coordinate reads the same as a real
 * 0.0; check status or the base success flag before trusting them.
 */
package bluemoon.com.lib_x5.bean;

/**
 * H5 调用 getLocation 的返回：定位类型、海拔、经纬度、地址；无权限时 status 为 LOCATION_CLOSE
 */
public class LocationParam extends BaseParam {
    /** 定位类型：GPS_GPS / WIFI_GPS / GPRS_GPS */
    public String gpsType;
    /** 海拔 */
    public double gpsHeight;
    /** 纬度 */
    public double gpsLatitude;
    /** 经度 */
    public double gpsLongitude;
    /** 地址 */
    public String gpsAddress;
    /** 定位状态，如 LOCATION_CLOSE */
    public String status;

    public void setGpsType(String gpsType) {
        this.gpsType = gpsType;
    }

    public void setGpsHeight(double gpsHeight) {
        this.gpsHeight = gpsHeight;
    }

    public void setGpsLatitude(double gpsLatitude) {
        this.gpsLatitude = gpsLatitude;
    }

    public void setGpsLongitude(double gpsLongitude) {
        this.gpsLongitude = gpsLongitude;
    }

    public void setGpsAddress(String gpsAddress) {
        this.gpsAddress = gpsAddress;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
