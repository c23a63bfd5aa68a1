/*
 * Walks an array of CompletionInfo in order and wraps each entry as an APP_COMPLETION candidate,
 * with the original CompletionInfo as payload. A null array counts as empty.
 */
package unnamed;

import android.view.inputmethod.CompletionInfo;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Converts the list of completions to our internal CompletionCandidate
 */
public final class CompletionInfoIterator implements Iterator {

  private final CompletionInfo[] completions;
  private int position;

  public CompletionInfoIterator(CompletionInfo[] completions) {
    this.completions = completions;
    this.position = 0;
  }

  @Override
  public boolean hasNext() {
    return completions != null && (position < completions.length);
  }

  @Override
  public Object next() {
    return nextCandidate();
  }

  public CompletionCandidate nextCandidate() {
    if (!hasNext()) {
      throw new NoSuchElementException();
    }
    // The position advances even when no candidate is made. A null entry, or one with neither
    // label nor text, comes back as null rather than being skipped.
    CompletionInfo info = completions[position++];
    CompletionCandidate candidate = null;
    if (info != null) {
      // The label is preferred; the completion text is used only when the label is null.
      CharSequence text = info.getLabel();
      if (text == null) {
        text = info.getText();
      }
      if (text != null) {
        candidate = new CompletionCandidate(text, null /* hint */,
            CandidateType.APP_COMPLETION, info /* payload */);
      }
    }
    return candidate;
  }

  /**
   * Removal is not supported.
   */
  @Override
  public void remove() {
    throw new UnsupportedOperationException();
  }
}
