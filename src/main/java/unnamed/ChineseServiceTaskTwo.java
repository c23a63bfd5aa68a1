/*
 * Runnable that calls ChineseInputMethodService.refreshAfterSettingsChange on the stored service,
 * so the refresh can be deferred to wherever a Runnable is run.
 */
package unnamed;

import com.google.android.apps.inputmethod.libs.chinese.ChineseInputMethodService;

public final class ChineseServiceTaskTwo implements Runnable {
    private ChineseInputMethodService service;
    
    public ChineseServiceTaskTwo(ChineseInputMethodService service2) {
        service = service2;
    }

    @Override
    public void run() {
        ChineseInputMethodService.refreshAfterSettingsChange(service);
    }
}
