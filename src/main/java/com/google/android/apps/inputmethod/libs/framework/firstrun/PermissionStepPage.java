/*
 * A first-run setup step that lists the permission groups the hosting FirstRunActivity requires
 * and asks for any that have not been granted. The step counts as done once the manager reports no
 * missing permissions.
 */
package com.google.android.apps.inputmethod.libs.framework.firstrun;

import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

import com.google.android.apps.inputmethod.libs.framework.core.FeaturePermissionsManager;

import unnamed.PermissionUtils;
import unnamed.SetupStepPage;
import unnamed.TextJoiner;

public class PermissionStepPage extends SetupStepPage {
    private FeaturePermissionsManager permissionsManager;

    public PermissionStepPage(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.permissionsManager = FeaturePermissionsManager.getInstance(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        Context context = getContext();
        TextView textView = (TextView) findViewById(com.google.android.inputmethod.latin.R.id.permission_statement);
        // The context is cast to FirstRunActivity, so this page works only when inflated inside
        // that activity; any other context throws ClassCastException.
        CharSequence[] groupLabels = PermissionUtils.getGroupLabels(context, ((FirstRunActivity) context).requiredPermissions);
        if (groupLabels.length == 0) {
            // An empty group list fails inflation outright instead of showing an empty statement.
            throw new RuntimeException("The groups of permissions to be requested is empty");
        }
        textView.setText(TextJoiner.on("\n").join(groupLabels));
    }

    @Override
    protected final CharSequence getCaption() {
        Resources resources = getResources();
        return Html.fromHtml(resources.getString(com.google.android.inputmethod.latin.R.string.SetupStepPage_permission_step_caption, resources.getString(com.google.android.inputmethod.latin.R.string.app_name)));
    }

    @Override
    protected final void startStep() {
        // The request goes through FeaturePermissionsManager, and isStepDone reads the result back
        // from the same manager instance.
        this.permissionsManager.requestUngrantedFeatures();
    }

    @Override
    protected final boolean isStepDone() {
        return this.permissionsManager.getMissingPermissions().length == 0;
    }
}
