package com.google.android.apps.inputmethod.libs.hmm;

/**
 * Thrown by {@link HmmEngineWrapper} when the engine refuses an operation the wrapper expected to
 * succeed, or reports a state that cannot be.
 */
public class HmmEngineInternalException extends RuntimeException {

  public HmmEngineInternalException() {
    super();
  }

  public HmmEngineInternalException(String message) {
    super(message);
  }
}
