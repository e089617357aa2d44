package storage;

import android.content.Context;

import com.google.gson.Gson;

import app.common.PrefsManager;

/**
 * Keeps objects as JSON text in the app settings (PrefsManager).
 */
public class JsonStore {

    public PrefsManager prefsManager;
    public Gson gson = new Gson();

    public JsonStore(Context context) {
        prefsManager = PrefsManager.getInstance(context);
    }

    public void saveObject(String key, Object object) {
        prefsManager.putString(key, gson.toJson(object));
    }

    /**
     * The stored object, or defaultValue when nothing is stored under the key or it cannot be read.
     */
    public <T> T getObject(String key, Class<T> type, T defaultValue) {
        String json = prefsManager.getString(key);
        if (json == null || json.isEmpty()) {
            return defaultValue;
        }
        try {
            T value = gson.fromJson(json, type);
            return value == null ? defaultValue : value;
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
