/*
 * A first-run setup step that opens the system input method picker so the user can switch to this
 * keyboard. It counts as done once the lookup reports this method as selected.
 */
package com.google.android.apps.inputmethod.libs.framework.firstrun;

import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.util.AttributeSet;

import unnamed.InputMethodInfoLookup;
import unnamed.SetupStepPage;

public class SelectInputMethodStepPage extends SetupStepPage {
    private InputMethodInfoLookup inputMethodHelper;

    public SelectInputMethodStepPage(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.inputMethodHelper = new InputMethodInfoLookup(context);
    }

    @Override
    protected final CharSequence getCaption() {
        Resources resources = getResources();
        return Html.fromHtml(resources.getString(com.google.android.inputmethod.latin.R.string.SetupStepPage_select_input_method_step_caption, resources.getString(com.google.android.inputmethod.latin.R.string.app_name)));
    }

    @Override
    protected final void startStep() {
        // Only the picker is shown; the step's completion is read back later through isStepDone.
        this.inputMethodHelper.inputMethodManager.showInputMethodPicker();
    }

    @Override
    protected final boolean isStepDone() {
        // The cache is cleared first so a selection made in the picker is seen right away.
        InputMethodInfoLookup.invalidateCache();
        return this.inputMethodHelper.isInputMethodSelected();
    }
}
