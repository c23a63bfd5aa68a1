/*
 * Runnable that calls ChineseInputMethodService.commitComposition on the stored service, so the
 * commit can be deferred to wherever a Runnable is run.
 */
package unnamed;

import com.google.android.apps.inputmethod.libs.chinese.ChineseInputMethodService;

public final class ChineseServiceTaskOne implements Runnable {
    
  private ChineseInputMethodService service;

  public ChineseServiceTaskOne(ChineseInputMethodService context) {
    service = context;
  }

  @Override
  public void run() {
    ChineseInputMethodService.commitComposition(service);
  }
}
