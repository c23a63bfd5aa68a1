package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Wrapper around another iterator that filters out elements whose text
 * does not consist of exactly one Unicode code point.
 */
public final class SingleCodePointIterator implements Iterator<CompletionCandidate> {

  private Iterator<CompletionCandidate> source;

  public CompletionCandidate current;

  public SingleCodePointIterator(Iterator<CompletionCandidate> source) {
    this.source = source;
    // Primes current so that hasNext is correct before the first call to next.
    advanceToValid();
  }

  @Override
  public CompletionCandidate next() {
    return nextEntry();
  }

  @Override
  public boolean hasNext() {
    return current != null;
  }

  public CompletionCandidate nextEntry() {
    if (!hasNext()) {
      throw new NoSuchElementException();
    }
    CompletionCandidate next = current;
    advanceToValid();
    return next;
  }

  @Override
  public void remove() {
    throw new UnsupportedOperationException();
  }

  /**
   * Advances to the next element spanning a single code point from the
   * underlying iterator, after which current contains the next element or null
   * if no such element exists.
   */
  private void advanceToValid() {
    while (source.hasNext()) {
      current = source.next();
      // Counts code points, not chars: a supplementary character is two chars but one code point,
      // so it is kept. Null text is skipped.
      if (current.text != null && current.text.toString().codePointCount(0, current.text.length()) == 1) {
        return;
      }
    }
    current = null;
  }
}
