/*
 * Wraps the private preferences file "photoblender" for reading and writing strings. It uses the
 * application context, so an instance does not keep an activity alive. getInstance builds a new
 * wrapper on each call.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's string settings, kept in its SharedPreferences.
 */
public class PrefsManager {

    private final SharedPreferences preferences;

    private PrefsManager(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("photoblender", Context.MODE_PRIVATE);
    }

    /**
     * The framework keeps one SharedPreferences per name, so every instance sees the same values.
     */
    public static PrefsManager getInstance(Context context) {
        return new PrefsManager(context);
    }

    /**
     * Answers the empty string for a key that was never set.
     */
    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void putString(String key, String value) {
        // apply writes to disk in the background, but later reads through the same
        // SharedPreferences see the new value at once.
        preferences.edit().putString(key, value).apply();
    }
}
