/*
 * Opens the file once, private to the app; each SaveData call stores one string in memory at once
 * and writes it to disk in the background.
 */
package com.crm.tigris.newlife.Util;

import android.content.Context;
import android.content.SharedPreferences;

/** Writes values into a named preferences file. */
public class AppPreferences {

    private final SharedPreferences preferences;

    public AppPreferences(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void SaveData(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
