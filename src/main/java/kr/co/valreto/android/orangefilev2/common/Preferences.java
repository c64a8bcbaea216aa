/*
 * Thin static wrapper over one private SharedPreferences file; init must run before getString or
 * putString, which read the static prefs.
 */
package kr.co.valreto.android.orangefilev2.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static store of the app's string settings, opened again by each init.
 */
public class Preferences {
    /**
     * Holds no state; getInstance returns it only after running init again.
     */
    private static final Preferences instance = new Preferences();
    private static SharedPreferences prefs;

    public static void init(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("OrangeFile", Context.MODE_PRIVATE);
    }

    public static Preferences getInstance(Context context) {
        init(context);
        return instance;
    }

    public static String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public static void putString(String key, String value) {
        // commit writes to disk before returning, so the value is stored once this call ends.
        prefs.edit().putString(key, value).commit();
    }
}
