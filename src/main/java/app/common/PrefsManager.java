/*
 * Wraps one private SharedPreferences file, named by the app_name_text string resource, behind a
 * lazily created instance. The getters return false, 0 or the empty string for missing keys.
 */
package app.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.ws.areon.R;

public class PrefsManager {

    public static SharedPreferences prefs;

    public static PrefsManager instance;

    /**
     * The static prefs is set only once, so later constructions reuse the first file whatever
     * context is passed.
     */
    public PrefsManager(Context context) {
        if (prefs == null) {
            prefs = context.getApplicationContext().getSharedPreferences(context.getResources().getString(R.string.app_name_text), Context.MODE_PRIVATE);
        }
    }

    public static PrefsManager getInstance(Context context) {
        if (instance == null)
            instance = new PrefsManager(context);

        return instance;
    }

    /**
     * commit writes synchronously, unlike the put methods, which write in the background through
     * apply.
     */
    public void clearAll() {
        prefs.edit().clear().commit();
    }

    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public int getInt(String key) {
        return prefs.getInt(key, 0);
    }

    public String getString(String key) {
        return prefs.getString(key, "");
    }

    public void putInt(String key, int val) {
        prefs.edit().putInt(key, val).apply();
    }

    public void putString(String key, String val) {
        prefs.edit().putString(key, val).apply();
    }

    public void putBoolean(String key, boolean val) {
        prefs.edit().putBoolean(key, val).apply();
    }

}
