/*
 * When run, marks the helper as holding no app completions and then asks the helper's delegate to
 * show the engine's candidates. The flag is cleared before the delegate is called.
 */
package unnamed;

import com.google.android.apps.inputmethod.libs.framework.core.AppCompletionsHelper;

/** Shows candidates provided by the engine. */
public final class CandidatesShowTask implements Runnable {
  private AppCompletionsHelper helper;

  public CandidatesShowTask(AppCompletionsHelper owner) {
    helper = owner;
  }

  @Override
  public void run() {
    helper.hasCompletions = false;
    helper.delegate.showCandidatesFromEngine();
  }
}
