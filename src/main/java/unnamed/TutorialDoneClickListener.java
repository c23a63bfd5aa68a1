/*
 * Finishes the tutorial activity when clicked and keeps no state beyond the activity reference.
 */
package unnamed;

import android.view.View;

import com.google.android.apps.inputmethod.libs.framework.firstrun.TutorialActivity;

public final class TutorialDoneClickListener implements View.OnClickListener {
    private TutorialActivity activity;

    public TutorialDoneClickListener(TutorialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
