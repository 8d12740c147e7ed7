package com.um.ushow;

import android.content.SharedPreferences;

class SettingChangeListener
  implements SharedPreferences.OnSharedPreferenceChangeListener
{
  /**
   * Holds the store this listener was registered by.
   */
  final SettingStore store;

  SettingChangeListener(SettingStore paramSettingStore)
  {
    this.store = paramSettingStore;
  }

  @Override
  public void onSharedPreferenceChanged(SharedPreferences paramSharedPreferences, String paramString)
  {
   }
}
