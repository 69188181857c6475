/*
 * Finds the device's local IP address and formats plain HTTP GET request strings. The static
 * fields hold a server address read from stored preferences, a port and a key.
 */
package com.jalrino.tools;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public class WifiUtils {
    /**
     * server_ip is read from preferences once, when the class is first loaded, so later preference
     * changes do not reach it unless the field is reassigned.
     */
    public static String
            server_ip = Preferences.getAppPrefString("ip_address"), server_port = "80", key = "YOUR_KEY_HERE";
    public static boolean hasEnabling = false;
    // get ip address
    public static String getIPAddress(boolean useIPv4) {
        // Returns the first non-loopback address of the requested family, telling IPv4 apart by
        // the lack of ':'. An IPv6 address loses its zone and is upper-cased, so "fe80::1%wlan0"
        // becomes "FE80::1". Any exception or no match yields "".
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                for (InetAddress addr : addrs) {
                    if (!addr.isLoopbackAddress()) {
                        String sAddr = addr.getHostAddress();
                        boolean isIPv4 = sAddr.indexOf(':') < 0;

                        if (useIPv4) {
                            if (isIPv4)
                                return sAddr;
                        } else {
                            if (!isIPv4) {
                                int delimitter = sAddr.indexOf('%'); // drop ip6 zone suffix
                                return delimitter < 0 ? sAddr.toUpperCase() : sAddr.substring(0, delimitter).toUpperCase();
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
        } // exceptions are ignored
        return "";
    }

    //Encode the String for server.
    public static String encodeToServerString(String msg) {
        // The empty line ends the request headers; "a=1" becomes "GET /?a=1 HTTP/1.1\r\n\r\n".
        return "GET /?" + msg + " HTTP/1.1\r\n\r\n";
    }
}
