/*
 * A first-run setup step that opts the user in to sharing usage statistics. The opt-in is stored
 * as a boolean in PreferenceStore, and the same key is read back to decide whether the step is
 * done.
 */
package com.google.android.apps.inputmethod.libs.framework.firstrun;

import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.util.AttributeSet;

import unnamed.PreferenceKeys;
import unnamed.PreferenceStore;
import unnamed.SetupStepPage;

public class UserMetricsStepPage extends SetupStepPage {
    public UserMetricsStepPage(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    protected final CharSequence getCaption() {
        Resources resources = getResources();
        return Html.fromHtml(resources.getString(com.google.android.inputmethod.latin.R.string.SetupStepPage_user_metrics_step_caption, resources.getString(com.google.android.inputmethod.latin.R.string.app_name)));
    }

    @Override
    protected final void startStep() {
        // The user agrees to share usage statistics; AppBase starts the tracking on the change.
        PreferenceStore.getInstance(getContext()).putBoolean(PreferenceKeys.enableUserMetricsKey, true);
    }

    @Override
    protected final boolean isStepDone() {
        // This reads the same key that startStep writes, so the step counts as done right after
        // startStep, or whenever the user has already opted in.
        return PreferenceStore.getInstance(getContext()).getBoolean(PreferenceKeys.enableUserMetricsKey);
    }
}
