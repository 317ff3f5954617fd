// Stand-in for the Baidu location SDK (com.baidu.location): only the members this app calls. It reports the
// platform LocationManager's last known fix.
package com.baidu.location;

/** Options of a location request. */
public class LocationClientOption {

    /** How the position is found. */
    public enum LocationMode {
        Hight_Accuracy, Battery_Saving, Device_Sensors
    }

    LocationMode locationMode = LocationMode.Hight_Accuracy;
    String coorType = "gcj02";
    boolean openGps;
    boolean isNeedAddress;

    public LocationClientOption() {
    }

    public void setLocationMode(LocationMode mode) {
        this.locationMode = mode;
    }

    /** @param coorType "bd09ll", "gcj02" or "wgs84" */
    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }
}
