/*
 * Answers network questions through ConnectivityManager's active network, and percent-encodes text
 * for URLs.
 */
package kr.co.valreto.android.orangefilev2.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class NetworkUtil {
    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when there is no active network; both callers check for that.
        return manager.getActiveNetworkInfo();
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * ConnectivityManager.TYPE_* of the active network (0 mobile, 1 wifi), -1 without one.
     */
    public static int getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info == null ? -1 : info.getType();
    }

    public static String urlEncode(String value) {
        try {
            // Spaces become '+' and other reserved characters become %XX of their UTF-8 bytes: "a
            // b&c" gives "a+b%26c". Every Java platform supports UTF-8, so the fallback is not
            // expected to run.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
