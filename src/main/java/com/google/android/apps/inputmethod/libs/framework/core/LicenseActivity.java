/*
 * Shows the bundled license HTML from the app assets in a WebView. The action bar's up button
 * closes the screen.
 */
package com.google.android.apps.inputmethod.libs.framework.core;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;

import unnamed.FrameworkResourceIds;
import unnamed.LayoutIds;

public class LicenseActivity extends Activity {
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(LayoutIds.licenseActivity);
        ActionBar actionBar = this.getActionBar();
        // Some themes have no action bar, so up navigation is only set up when one exists.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
        ((WebView) this.findViewById(FrameworkResourceIds.licenseWebView)).loadUrl("file:///android_asset/licenses.html");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        boolean returnValue;
        // android.R.id.home is the up button; finishing returns to the previous screen. Other
        // items go to the default handling.
        if(menuItem.getItemId() == android.R.id.home) {
        	this.finish();
        	returnValue = true;
        }else {
        returnValue = super.onOptionsItemSelected(menuItem);
        }
        return returnValue;
    }
}
