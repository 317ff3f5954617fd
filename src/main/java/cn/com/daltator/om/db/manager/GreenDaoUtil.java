/*
 * Finds the device's first non-loopback IPv4 address by walking each network interface and, inside
 * it, each bound address, in the order the system reports them. The first address whose text form
 * passes the IPv4 check is returned as a dotted string.
 */
package cn.com.daltator.om.db.manager;

import cn.com.daltator.liblog.LogUtils;

import cz.msebera.android.httpclient.conn.util.InetAddressUtils;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class GreenDaoUtil {
    public static String getLocalIpAddress(){

        try {
            for (Enumeration en = NetworkInterface.getNetworkInterfaces(); en
                    .hasMoreElements();) {
                NetworkInterface nif = (NetworkInterface) en.nextElement();
                for (Enumeration enumIpAddr = nif.getInetAddresses(); enumIpAddr
                        .hasMoreElements();) {
                    InetAddress mInetAddress = (InetAddress) enumIpAddr
                            .nextElement();
                    // IPv6 and loopback entries are skipped, so a device with only those yields no
                    // result.
                    if (!mInetAddress.isLoopbackAddress() && InetAddressUtils.isIPv4Address(mInetAddress.getHostAddress())) {

                        return mInetAddress.getHostAddress().toString();
                    }
                }
            }

        } catch (SocketException ex) {
            LogUtils.e(ex.getMessage());
        }

        // Null is returned both when no address qualifies and after a logged failure to list
        // interfaces.
        return null;
    }
}
