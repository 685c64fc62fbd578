package prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's string settings, one instance per process over the "app_prefs" preferences file.
 */
public class AppPrefs {
    private static AppPrefs instance;
    private final SharedPreferences pref;

    private AppPrefs(Context context) {
        pref = context.getApplicationContext().getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
    }

    public static synchronized AppPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new AppPrefs(context);
        }
        return instance;
    }

    /**
     * Gives "" when nothing is stored under key.
     */
    public String getString(String key) {
        return pref.getString(key, "");
    }

    public void putString(String key, String value) {
        pref.edit().putString(key, value).apply();
    }
}
