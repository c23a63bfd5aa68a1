/*
 * Loads a preference XML named by the PREFERENCE_FRAGMENT string and resolved to a resource id
 * through ResourceLookup. An activity implementing IPreferenceHandler can then prune entries from
 * the screen. After inflation on API levels above 19, checkboxes become switches.
 */
package com.google.android.apps.inputmethod.libs.framework.preference;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.view.Menu;
import android.view.MenuInflater;

import unnamed.PreferenceConverter;
import unnamed.ResourceLookup;

public class CommonPreferenceFragment extends PreferenceFragment {
    @Override // android.app.Fragment
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int prefResId = getPreferenceResId();
        // 0 means no name was found or the name did not resolve to an xml resource.
        if (prefResId == 0) {
            throw new RuntimeException("Preference xml file not specified");
        }
        addPreferencesFromResource(prefResId);
        Activity activity = getActivity();
        if (activity instanceof IPreferenceHandler) {
            IPreferenceHandler handler = (IPreferenceHandler) activity;
            handler.initializePreferenceItems(getPreferenceScreen());
        }
        setHasOptionsMenu(true);
    }

    protected int getPreferenceResId() {
        Intent intent;
        String preferenceId = null;
        Bundle bundle = getArguments();
        if (bundle != null) {
            preferenceId = bundle.getString("PREFERENCE_FRAGMENT");
        }
        int preferenceResId = 0;
        // Fragment arguments take precedence, and the activity intent extra is used only when they
        // give no name.
        if (preferenceId == null && (intent = getActivity().getIntent()) != null) {
            preferenceId = intent.getStringExtra("PREFERENCE_FRAGMENT");
        }
        if (preferenceId != null) {
            ResourceLookup lookup = ResourceLookup.getInstance(getActivity().getApplicationContext());
            preferenceResId = lookup.getIdentifier(preferenceId, "xml");
        }
        return preferenceResId;
    }

    @Override // android.app.Fragment
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        Activity activity = getActivity();
        // The menu is kept only in a multi-pane PreferenceActivity and cleared everywhere else.
        if (!(activity instanceof PreferenceActivity) || !((PreferenceActivity) activity).onIsMultiPane()) {
            menu.clear();
        }
    }

    @Override // android.preference.PreferenceFragment
    public void addPreferencesFromResource(int resId) {
        super.addPreferencesFromResource(resId);
        PreferenceScreen preferenceScreen = getPreferenceScreen();
        // Conversion happens here, so it also covers subclasses that call
        // addPreferencesFromResource directly.
        if (Build.VERSION.SDK_INT > 19) {
            PreferenceConverter.convertCheckBoxesToSwitches(preferenceScreen);
        }
    }
}
