/*
 * Finishes the tutorial activity when clicked and keeps no state beyond the activity reference.
 */
package unnamed;

import android.view.View;

import com.google.android.apps.inputmethod.libs.framework.firstrun.TutorialActivity;

public final class TutorialCloseClickListener implements View.OnClickListener {
    private TutorialActivity activity;

    public TutorialCloseClickListener(TutorialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
