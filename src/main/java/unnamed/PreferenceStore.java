/*
 * Wraps one private preferences file named "settings" and the app's private file area behind one
 * object. Getters read keys with defaults, each put writes a single key through its own editor,
 * and openInput and openOutput open private files by name.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The app's storage: its preferences and its private files.
 */
public class PreferenceStore {
    private final Context context;
    private final SharedPreferences preferences;

    public PreferenceStore(Context context) {
        this.context = context;
        // Every instance opens the same "settings" file, so stores built from any Context share
        // their values.
        this.preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public boolean contains(String key) {
        return preferences.contains(key);
    }

    public String getString(String key) {
        // A missing key gives null, so callers must check before use.
        return preferences.getString(key, null);
    }

    public void putBoolean(String key, boolean value) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // following get sees the new value.
        preferences.edit().putBoolean(key, value).apply();
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    /** The file's stream, or null when there is no such file. */
    public InputStream openInput(String name) {
        try {
            return context.openFileInput(name);
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    public OutputStream openOutput(String name) throws FileNotFoundException {
        return context.openFileOutput(name, Context.MODE_PRIVATE);
    }
}
