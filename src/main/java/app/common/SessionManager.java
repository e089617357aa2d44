package app.common;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class SessionManager {
    public static SharedPreferences prefs;
    public static Context appContext;

    /**
     * Returns "" both for a missing key and for a stored empty string, so callers cannot tell them
     * apart.
     */
    public static String getSessionValue(Context AppContext, String key) {
        appContext = AppContext;
        prefs = AppContext.getSharedPreferences("Session", Context.MODE_PRIVATE);
        String i = "";
        if (prefs.contains(key)) {
            i = prefs.getString(key, "");
        }
        return i;

    }

    /**
     * The token lives in its own "SessionAccessToken" file, so writes to "Session" never touch it.
     */
    public static String getAccessToken(Context AppContext) {
        appContext = AppContext;
        SharedPreferences tokenPrefs = AppContext.getSharedPreferences("SessionAccessToken", Context.MODE_PRIVATE);
        String i = "";
        if (tokenPrefs.contains("AccessToken")) {
            i = tokenPrefs.getString("AccessToken", "");
        }
        return i;

    }

    /**
     * Note the argument order: value comes before key. apply() updates memory at once and writes
     * to disk later.
     */
    public static void saveSessionValue(Context AppContext, String value, String key) {
        appContext = AppContext;
        prefs = AppContext.getSharedPreferences("Session", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static void saveAccessToken(Context AppContext, String token) {
        appContext = AppContext;
        SharedPreferences.Editor editor = AppContext.getSharedPreferences("SessionAccessToken", Context.MODE_PRIVATE).edit();
        editor.putString("AccessToken", token);
        editor.apply();
    }
}
