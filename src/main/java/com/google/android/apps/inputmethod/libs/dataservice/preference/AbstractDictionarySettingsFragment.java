/*
 * Hosts an AbstractDictionarySettings in a preference fragment and acts as its ActivityOrFragment.
 * Settings are created and initialized in onCreate, refreshed in onResume and released in
 * onDestroy. Requested dialogs are shown as DictionaryDialogFragment instances that carry the id
 * and target this fragment. Activity results go straight to the settings' handleResult.
 */
package com.google.android.apps.inputmethod.libs.dataservice.preference;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.apps.inputmethod.libs.framework.preference.CommonPreferenceFragment;

import unnamed.DictionaryDialogFragment;

/**
 * Preference fragment hosting an {@link AbstractDictionarySettings}.
 */
public abstract class AbstractDictionarySettingsFragment extends CommonPreferenceFragment
    implements AbstractDictionarySettings.ActivityOrFragment {

  public AbstractDictionarySettings settings;

  /**
   * Creates the instance of {@link AbstractDictionarySettings}.
   */
  public abstract AbstractDictionarySettings createSettings();

  @Override
  public void onCreate(Bundle icicle) {
    super.onCreate(icicle);

    settings = createSettings();
    // The application context serves resources, toasts and preferences. Dialogs are still built
    // from getActivityWrapper.
    settings.initialize(this, getActivity().getApplicationContext(), getPreferenceScreen());
  }

  @Override
  public void onResume() {
    super.onResume();
    settings.refresh();
  }

  @Override
  public void onDestroy() {
    // Released before super.onDestroy, while the fragment is still attached.
    settings.release();
    super.onDestroy();
  }

  @Override
  public void showDialogWrapper(int id) {
    Bundle args = new Bundle();
    // The dialog fragment reads the id back from the "id" argument; the tag becomes, for example,
    // "DIALOG_3" for import.
    args.putInt("id", id);
    DialogFragment dialog = new DictionaryDialogFragment();
    dialog.setArguments(args);
    dialog.setTargetFragment(this, 0);
    dialog.show(getFragmentManager(), "DIALOG_" + id);
  }

  @Override
  public Activity getActivityWrapper() {
    return getActivity();
  }

  @Override
  public void startActivityForResultWrapper(Intent intent, int requestCode) {
    startActivityForResult(intent, requestCode);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Every request code is forwarded unfiltered; handleResult ignores the ones it does not know.
    settings.handleResult(requestCode, resultCode, data);
  }
}
