/*
 * Runnable that clears the owner's completion candidates by passing null to setCandidates, for
 * places that need the clear deferred as a task.
 */
package unnamed;

import com.google.android.apps.inputmethod.libs.framework.ime.AppCompletionsProcessor;

public final class CompletionsClearTask implements Runnable {
  private AppCompletionsProcessor owner;

  /**
   * @param owner {@link AppCompletionsProcessor} instance.
   */
  public CompletionsClearTask(AppCompletionsProcessor owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    owner.setCandidates(null);
  }
}
