/*
 * Gives the dictionary settings screen its settings object by returning a new
 * CantoneseDictionarySettings each time the base fragment asks for one.
 */
package com.google.android.apps.inputmethod.cantonese.preference;

import com.google.android.apps.inputmethod.libs.dataservice.preference.AbstractDictionarySettings;
import com.google.android.apps.inputmethod.libs.dataservice.preference.AbstractDictionarySettingsFragment;

import unnamed.CantoneseDictionarySettings;

public class DictionarySettingsFragment
  extends AbstractDictionarySettingsFragment
{
  @Override
  public AbstractDictionarySettings createSettings()
  {
    return new CantoneseDictionarySettings();
  }
}
