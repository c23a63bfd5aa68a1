/*
 * Walks an array of CompletionInfo and turns each entry into an app-completion
 * CompletionCandidate, using the label or, when that is null, the text. A null array counts as
 * empty, and removal is unsupported.
 */
package unnamed;

import android.view.inputmethod.CompletionInfo;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class CompletionInfoIterator2 implements Iterator {

  private final CompletionInfo[] completions;
  private int position;

  public CompletionInfoIterator2(CompletionInfo[] completions) {
    this.completions = completions;
    this.position = 0;
  }

  @Override
  public boolean hasNext() {
    return completions != null && position < completions.length;
  }

  @Override
  public Object next() {
    return nextCandidate();
  }

  public CompletionCandidate nextCandidate() {
    if (!hasNext()) {
      throw new NoSuchElementException();
    }

    // Null entries, and entries with neither label nor text, yield null instead of being skipped,
    // so callers must allow null elements; position still advances past them.
    CompletionCandidate result = null;
    CompletionInfo completionInfo = completions[position++];
    if (completionInfo != null) {
      CharSequence text = completionInfo.getLabel();
      if (text == null) {
        text = completionInfo.getText();
      }
      if (text != null) {
        result = new CompletionCandidate(text, null, CandidateType.APP_COMPLETION, completionInfo);
      }
    }

    return result;
  }

  @Override
  public void remove() {
    throw new UnsupportedOperationException();
  }
}
