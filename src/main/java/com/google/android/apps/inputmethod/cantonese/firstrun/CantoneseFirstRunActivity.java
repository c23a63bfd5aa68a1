/*
 * Chooses the pages of the Cantonese first-run flow. The activation extra selects the activation
 * pages only. Otherwise the full setup pages are used until setup is done and configured, and the
 * shorter first-run pages after that. The permission page is dropped when the inherited
 * requiredPermissions array is empty.
 */
package com.google.android.apps.inputmethod.cantonese.firstrun;

import android.content.res.Resources;
import android.content.res.TypedArray;

import com.google.android.apps.inputmethod.cantonese.R;
import com.google.android.apps.inputmethod.libs.framework.firstrun.FirstRunActivity;

import java.util.Arrays;

import unnamed.ConfigStore;

/**
 * Cantonese specific implementation for first run activity.
 */
public class CantoneseFirstRunActivity extends FirstRunActivity {
  @Override
  public int[] getPageLayouts() {
    Resources resources = null;
    int resId = 0;

    // Displays the activation page only.
    boolean activationMode = getIntent().getBooleanExtra("activation_page", false);
    if (activationMode) {
      resources = getResources();
      resId = R.array.activation_layouts;
    } else {
      resources = getResources();
      ConfigStore configStore = new ConfigStore(this);
      // Full setup is shown if either check fails; only when both pass are the shorter first-run
      // layouts used.
      boolean needFullSetup = !configStore.isSetupDone() || !configStore.isConfigured();
      resId = needFullSetup ? R.array.setup_layouts : R.array.first_run_layouts;
    }

    TypedArray resIds = resources.obtainTypedArray(resId);
    int[] pageResIds = new int[resIds.length()];
    int count = 0;
    // count trails i and advances only for kept pages, so a dropped slot is overwritten by the
    // next entry. For example, with [A, permission, B] and no required permissions, the result is
    // [A, B] with count 2.
    for (int i = 0; i < resIds.length(); ++i) {
      pageResIds[count] = resIds.getResourceId(i, 0);
      // The permission step is left out when there is nothing to grant.
      if (pageResIds[count] != R.layout.first_run_page_permission_step
          || requiredPermissions.length > 0) {
        ++count;
      }
    }
    // The TypedArray must be recycled after its last read.
    resIds.recycle();

    // Trims the array to the pages that were kept.
    return Arrays.copyOf(pageResIds, count);
  }
}
