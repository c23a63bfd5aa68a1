/*
 * Shows the About screen: it sets the activity title on creation and always clears the options
 * menu, whereas the parent keeps the menu in multi-pane mode.
 */
package com.google.android.apps.inputmethod.libs.framework.preference;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;

import unnamed.PreferenceKeys;

public class AboutPreferenceFragment extends CommonPreferenceFragment {
    @Override // android.app.Fragment
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().setTitle(PreferenceKeys.aboutTitle);
    }

    @Override // android.app.Fragment
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
    }
}
