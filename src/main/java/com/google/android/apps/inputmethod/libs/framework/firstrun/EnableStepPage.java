/*
 * A first-run setup step that asks the user to enable this input method in the system input method
 * settings. startStep registers an observer on the enabled_input_methods secure setting and then
 * opens the settings screen. When the setting changes and the method reads as enabled, the
 * observer relaunches the hosting activity so the user returns to setup. isStepDone rechecks the
 * enabled state on demand.
 */
package com.google.android.apps.inputmethod.libs.framework.firstrun;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;
import android.text.Html;
import android.util.AttributeSet;

import unnamed.InputMethodInfoLookup;
import unnamed.SetupStepPage;

public class EnableStepPage extends SetupStepPage {
    public InputMethodInfoLookup inputMethodHelper;
    private SettingsObserver settingsObserver;

    public EnableStepPage(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.inputMethodHelper = new InputMethodInfoLookup(context);
    }

    @Override
    protected final CharSequence getCaption() {
        Resources resources = getResources();
        return Html.fromHtml(resources.getString(com.google.android.inputmethod.latin.R.string.SetupStepPage_enable_step_caption, resources.getString(com.google.android.inputmethod.latin.R.string.app_name)));
    }

    @Override
    protected final void startStep() {
        // Watches the enabled_input_methods secure setting. The observer unregisters itself once
        // this input method shows as enabled, and while the page is detached from its window.
        if (this.settingsObserver == null) {
            this.settingsObserver = new SettingsObserver(new Handler());
            getContext().getContentResolver().registerContentObserver(Settings.Secure.getUriFor("enabled_input_methods"), false, this.settingsObserver);
        }
        Context context = this.inputMethodHelper.context;
        // The settings screen is started from the lookup helper's context, not from getContext().
        context.startActivity(new Intent("android.settings.INPUT_METHOD_SETTINGS"));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The field is non-null only after startStep has run and before the observer has cleared
        // it, so re-registration happens only while the step is still waiting.
        if (this.settingsObserver != null) {
            getContext().getContentResolver().registerContentObserver(Settings.Secure.getUriFor("enabled_input_methods"), false, this.settingsObserver);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (this.settingsObserver != null) {
            getContext().getContentResolver().unregisterContentObserver(this.settingsObserver);
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected final boolean isStepDone() {
        // The lookup cache is invalidated first, so the answer reflects the current settings
        // instead of a cached result.
        InputMethodInfoLookup.invalidateCache();
        return this.inputMethodHelper.isInputMethodEnabled();
    }

    final class SettingsObserver extends ContentObserver {
        private EnableStepPage page;

        public SettingsObserver(Handler handler) {
            super(handler);
            this.page = EnableStepPage.this;
        }

        @Override
        public final void onChange(boolean z) {
            super.onChange(z);
            InputMethodInfoLookup.invalidateCache();
            if (this.page.inputMethodHelper.isInputMethodEnabled()) {
                Context context = this.page.getContext();
                context.getContentResolver().unregisterContentObserver(this);
                // The field is cleared only when it still holds this observer, which stops attach
                // and detach from registering it again.
                if (this.page.settingsObserver == this) {
                    this.page.settingsObserver = null;
                }
                if (context instanceof Activity) {
                    // The intent targets the hosting activity's own class, so its existing
                    // instance is brought back to the front.
                    Intent intent = new Intent(context, context.getClass());
                    // The existing instance comes back to
                    // the front and activities above it are cleared.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                }
            }
        }
    }
}
