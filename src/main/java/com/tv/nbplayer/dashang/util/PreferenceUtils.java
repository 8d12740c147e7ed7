/*
 * Thin wrapper over the private "dashang" SharedPreferences file, shared by the tip screens and
 * the search-pay screen.
 */
package com.tv.nbplayer.dashang.util;

import android.content.Context;
import android.content.SharedPreferences;

/** 打赏/付费功能的本地记录(是否已开通搜索、打赏总额) */
public class PreferenceUtils {
    private final SharedPreferences preferences;

    public PreferenceUtils(Context context) {
        preferences = context.getSharedPreferences("dashang", Context.MODE_PRIVATE);
    }

    public boolean getBooleanPreference(String key, boolean def) {
        return preferences.getBoolean(key, def);
    }

    public void setBooleanPreference(String key, boolean value) {
        // commit writes synchronously and blocks the calling thread until the write finishes, so
        // the value is saved before the caller moves on.
        preferences.edit().putBoolean(key, value).commit();
    }

    public int getIntPreference(String key, int def) {
        return preferences.getInt(key, def);
    }

    public void setIntPreference(String key, int value) {
        preferences.edit().putInt(key, value).commit();
    }
}
