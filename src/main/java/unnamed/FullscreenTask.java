/*
 * Runnable wrapper that calls the held service's onRefreshRequest each time it runs, so the call
 * can be deferred by whatever executes it.
 */
package unnamed;

import com.google.android.apps.inputmethod.libs.framework.core.GoogleInputMethodService;

public final class FullscreenTask implements Runnable {
    private GoogleInputMethodService service;

    public FullscreenTask(GoogleInputMethodService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.onRefreshRequest();
    }

}
