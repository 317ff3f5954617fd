// Stand-in for the Baidu location SDK (com.baidu.location): only the members this app calls. It reports the
// platform LocationManager's last known fix.
package com.baidu.location;

/** Receives location results. */
public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
