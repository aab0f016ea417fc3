/*
 * Reads and writes four boolean flags, each under its own key, through static helpers that fetch
 * the default preferences on every call. Writes use apply, so they update memory at once and reach
 * disk later. A read right after a save therefore already sees the new value.
 */
package galdarix.freevid.wapwon.downloadvideos.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The user's settings and the first-use flag, kept in the default SharedPreferences.
 */
public class Functions {
    private static final String NOTIFICATION = "notification";
    private static final String ALERT = "alert";
    private static final String WEB_CACHE = "webcache";
    private static final String FIRST_ATTEMPT = "firstattempt";

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean getNotificationSetting(Context context) {
        // Defaults to true, so downloads show a system notification until the user turns this off.
        return prefs(context).getBoolean(NOTIFICATION, true);
    }

    public static void saveNotificationSetting(Context context, boolean on) {
        prefs(context).edit().putBoolean(NOTIFICATION, on).apply();
    }

    public static boolean getAlertSetting(Context context) {
        // Defaults to true when never saved.
        return prefs(context).getBoolean(ALERT, true);
    }

    public static void saveAlertSetting(Context context, boolean on) {
        prefs(context).edit().putBoolean(ALERT, on).apply();
    }

    /** Whether the in-app browser clears its cache on exit. */
    public static boolean getWebCacheSetting(Context context) {
        // Defaults to false, so the cache is kept until the user turns this on.
        return prefs(context).getBoolean(WEB_CACHE, false);
    }

    public static void saveWebCacheSetting(Context context, boolean on) {
        prefs(context).edit().putBoolean(WEB_CACHE, on).apply();
    }

    public static boolean isFirstAttempt(Context context) {
        // True until false is stored, so it is true again on a fresh install or after the app's
        // data is cleared.
        return prefs(context).getBoolean(FIRST_ATTEMPT, true);
    }

    public static void setFirstAttempt(Context context, boolean first) {
        prefs(context).edit().putBoolean(FIRST_ATTEMPT, first).apply();
    }
}
