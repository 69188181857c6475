package com.jalrino.tools;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Sends a request string, as WifiUtils.encodeToServerString makes it, to the hub's local socket.
 */
public class HostUtils {
    private static final int TIMEOUT_MS = 5000;

    /** Returns true when the host took the request and answered. */
    public static boolean sendToHost(String data, String ip, String port) {
        try (Socket socket = new Socket()) {
            // A port that is not a number throws here and ends in the catch as false, the same as
            // a refused or timed-out connection.
            socket.connect(new InetSocketAddress(ip, Integer.parseInt(port)), TIMEOUT_MS);
            socket.setSoTimeout(TIMEOUT_MS);
            OutputStream out = socket.getOutputStream();
            out.write(data.getBytes("UTF-8"));
            out.flush();
            InputStream in = socket.getInputStream();
            // This waits up to TIMEOUT_MS for one byte. A close with no reply (-1) or a timeout
            // counts as no answer.
            return in.read() != -1;
        } catch (Exception e) {
            Debug.trace("sendToHost " + e);
            return false;
        }
    }
}
