/*
 * Runnable wrapper that asks the held service to open its preference activity each time it runs,
 * keeping a reference to the service for as long as the task exists.
 */
package unnamed;

import com.google.android.apps.inputmethod.libs.framework.core.GoogleInputMethodService;

public final class LaunchPreferencesTask implements Runnable {
    private GoogleInputMethodService service;

    public LaunchPreferencesTask(GoogleInputMethodService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.launchPreferenceActivity();
    }


}
