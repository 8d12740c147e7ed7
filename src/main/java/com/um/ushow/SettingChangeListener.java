/*
 * Listens for SharedPreferences changes on behalf of a SettingStore, which registers it; the
 * callback body is empty.
 */
package com.um.ushow;

import android.content.SharedPreferences;

class SettingChangeListener
  implements SharedPreferences.OnSharedPreferenceChangeListener
{
  final SettingStore store;

  SettingChangeListener(SettingStore store)
  {
    this.store = store;
  }

  @Override
  public void onSharedPreferenceChanged(SharedPreferences prefs, String key)
  {
   }
}
