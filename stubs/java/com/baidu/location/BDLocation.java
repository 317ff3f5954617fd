// Stand-in for the Baidu location SDK (com.baidu.location): only the members this app calls. It reports the
// platform LocationManager's last known fix.
package com.baidu.location;

/**
 * One location result. Unknown coordinates and altitude are Double.MIN_VALUE.
 */
public class BDLocation {

    /** a GPS fix */
    public static final int TypeGpsLocation = 61;
    /** no fix could be obtained */
    public static final int TypeCriteriaException = 62;
    /** a network (cell or Wi-Fi) fix */
    public static final int TypeNetWorkLocation = 161;

    double latitude = Double.MIN_VALUE;
    double longitude = Double.MIN_VALUE;
    double altitude = Double.MIN_VALUE;
    int locType = TypeCriteriaException;
    String addrStr;

    BDLocation() {
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getAltitude() {
        return altitude;
    }

    public int getLocType() {
        return locType;
    }

    /** @return the address, or null when none is known */
    public String getAddrStr() {
        return addrStr;
    }
}
