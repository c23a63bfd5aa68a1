/*
 * Handles a click that either acts on the permission page or moves the first-run pager forward. If
 * the permission page shows a non-empty description, its check box decides whether
 * FeaturePermissionsManager requests or disables the ungranted features. When features are
 * requested, the pager stays where it is. Otherwise it advances one page, or closes the activity
 * when it is already on the last page.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.android.apps.inputmethod.libs.framework.core.FeaturePermissionsManager;
import com.google.android.apps.inputmethod.libs.framework.firstrun.FirstRunActivity;
import com.google.android.apps.inputmethod.libs.framework.firstrun.FirstRunPermissionPage;

public final class FirstRunNextClickListener implements View.OnClickListener
{

    private FirstRunActivity firstRunActivity;

    public FirstRunNextClickListener(FirstRunActivity activity )
    {
        firstRunActivity = activity;
    }

    @Override
    public void onClick(View view)
    {
        // Becomes true only when the check box triggers a feature request, and that blocks the
        // page change below.
        boolean allPermissionsSelected = false;
        FirstRunPermissionPage permissionPage = (FirstRunPermissionPage)firstRunActivity.findViewById(ViewIds.permissionPage);
        TextView textView = (TextView)permissionPage.findViewById(ViewIds.permissionDescription);
        // A missing or empty description means no permission choice is on screen, so the check box
        // is not read and the flow simply advances.
        if(textView != null && !TextUtils.isEmpty(textView.getText()))
        {
            CheckBox allowAllCheckBox = (CheckBox)permissionPage.findViewById(ViewIds.permissionCheckBox);
            if(allowAllCheckBox.isChecked())
            {
                allPermissionsSelected = true;
                FeaturePermissionsManager.getInstance(permissionPage.getContext()).requestUngrantedFeatures();
            } else
            {
                FeaturePermissionsManager.getInstance(permissionPage.getContext()).disableUngrantedFeatures();
            }
        }
        // Move on only when no permission request was started
        if(!allPermissionsSelected)
        {
            int currentPageNumber = firstRunActivity.pager.getCurrentItem();
            // With a pageLayouts length of 3, pages 0 and 1 move to 1 and 2, while page 2 closes
            // the activity.
            if(currentPageNumber != firstRunActivity.pageLayouts.length - 1)
            {
                firstRunActivity.pager.setCurrentItem(currentPageNumber + 1);
            } else
            {
                firstRunActivity.closeActivity();
            }
        }
    }
}
