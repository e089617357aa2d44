/*
 * Stores string values in two private preference files: general session keys go in "Session", and
 * the push token goes under "AccessToken" in "SessionAccessToken". Every method takes a context
 * and overwrites the static appContext with it.
 */
package app.common;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class SessionManager {
    public static SharedPreferences prefs;
    public static Context appContext;

    /**
     * Reopens the "Session" file into the static prefs on each call, so prefs refers to the file
     * opened by the most recent get or save.
     */
    public static String getSessionValue(Context context, String key) {
        appContext = context;
        prefs = context.getSharedPreferences("Session", Context.MODE_PRIVATE);
        String value = "";
        if (prefs.contains(key)) {
            value = prefs.getString(key, "");
        }
        return value;

    }

    public static String getPushToken(Context context) {
        appContext = context;
        SharedPreferences tokenPrefs = context.getSharedPreferences("SessionAccessToken", Context.MODE_PRIVATE);
        String value = "";
        if (tokenPrefs.contains("AccessToken")) {
            value = tokenPrefs.getString("AccessToken", "");
        }
        return value;

    }

    /**
     * The value argument comes before the key. apply writes in the background, but a read right
     * afterwards already sees the new value in memory.
     */
    public static void saveSessionValue(Context context, String value, String key) {
        appContext = context;
        prefs = context.getSharedPreferences("Session", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * Writes only to the token file, which getSessionValue cannot see because it opens "Session".
     */
    public static void savePushToken(Context context, String token) {
        appContext = context;
        SharedPreferences.Editor editor = context.getSharedPreferences("SessionAccessToken", Context.MODE_PRIVATE).edit();
        editor.putString("AccessToken", token);
        editor.apply();
    }
}
