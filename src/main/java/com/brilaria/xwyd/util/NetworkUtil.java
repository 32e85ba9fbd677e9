/*
 * Answers two questions: whether the system reports an active, connected network, and whether a
 * host accepts a TCP connection. isNetworkConnected only asks ConnectivityManager and sends
 * nothing. ping parses the host text into a name and a port, then attempts a real connect.
 */
package com.brilaria.xwyd.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Network state and reachability checks.
 */
public class NetworkUtil {

    private static final int PING_TIMEOUT_MS = 3000;

    public static boolean isNetworkConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Blocking check: opens a TCP connection to the host ("name", "name:port" or a URL) with a
     * 3 s timeout. Call it off the main thread.
     */
    public static boolean ping(String host) {
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        String address = host.trim();
        int port = 80;
        int schemeEnd = address.indexOf("://");
        if (schemeEnd >= 0) {
            if (address.substring(0, schemeEnd).equalsIgnoreCase("https")) {
                port = 443;
            }
            address = address.substring(schemeEnd + 3);
        }
        int pathStart = address.indexOf('/');
        if (pathStart >= 0) {
            address = address.substring(0, pathStart);
        }
        int colon = address.lastIndexOf(':');
        if (colon >= 0) {
            try {
                port = Integer.parseInt(address.substring(colon + 1));
            } catch (NumberFormatException e) {
                // A port that is not a number, as in "h:abc", makes the check fail rather than
                // fall back to a default.
                return false;
            }
            address = address.substring(0, colon);
        }
        if (address.isEmpty()) {
            return false;
        }
        Socket socket = new Socket();
        try {
            // The 3 s timeout covers only the connect, not resolving the name in
            // InetSocketAddress. An unknown name, a refused connection or an out-of-range port
            // such as 70000 all reach the catch and give false.
            socket.connect(new InetSocketAddress(address, port), PING_TIMEOUT_MS);
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            try {
                socket.close();
            } catch (Exception ignored) {
            }
        }
    }
}
