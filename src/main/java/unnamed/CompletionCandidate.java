/*
 * Immutable value for one UI candidate: text, hint, id, optional subtitle, type, auto-commit flag
 * and the payload it came from. The shorter constructors chain down to the full one, filling
 * subtitle with null, autoCommit with false and id with the text's string form. equals and
 * hashCode compare the text fields by content, so candidates built from different CharSequence
 * kinds with the same characters match.
 */
package unnamed;

import android.text.TextUtils;

/**
 * Represents a candidate to be displayed on UI.
 */
public final class CompletionCandidate {
  /**
   * Displayed text of this completion entry.
   */
  public final CharSequence text;

  /**
   * Secondary text shown with the candidate; may be null, as CompletionInfoIterator passes.
   */
  public final CharSequence hint;

  /**
   * Id of this completion entry.
   */
  public final String id;

  public final CharSequence subtitle;

  /**
   * Type of this candidate.
   */
  public final CandidateType type;

  /**
   * Marks the candidate for automatic commit; constructors that omit it set false.
   */
  public final boolean autoCommit;

  /**
   * Source object of this candidate.
   */
  public final Object payload;

  public CompletionCandidate(CharSequence text,
      CharSequence hint,
      String id, CharSequence subtitle,
      CandidateType type,
      boolean autoCommit,
      Object payload) {
    this.text = text;
    this.hint = hint;
    this.id = id;
    this.subtitle = subtitle;
    this.type = type;
    this.autoCommit = autoCommit;
    this.payload = payload;
  }

  public CompletionCandidate(CharSequence text,
      CharSequence hint,
      String id,
      CandidateType type,
      boolean autoCommit,
      Object payload) {
    this(text, hint, id, null /* subtitle */, type, autoCommit, payload);
  }

  public CompletionCandidate(CharSequence text,
      CharSequence hint,
      String id,
      CandidateType type,
      Object payload) {
    this(text, hint, id, type, false /* autoCommit */, payload);
  }

  public CompletionCandidate(CharSequence text,
      CharSequence hint,
      CandidateType type,
      boolean autoCommit,
      Object payload) {
    // The id defaults to the text's string form, or null when text is null.
    this(text, hint, (text != null) ? text.toString() : null, type, autoCommit, payload);
  }

  public CompletionCandidate(CharSequence text,
      CharSequence hint,
      CandidateType type,
      Object payload) {
    this(text, hint, (text != null) ? text.toString() : null, type, payload);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof CompletionCandidate)) {
      return false;
    }
    CompletionCandidate that = (CompletionCandidate) o;
    // TextUtils.equals compares CharSequences by character content and treats two nulls as equal;
    // the payload is compared with its own equals.
    return type == that.type
        && autoCommit == that.autoCommit
        && TextUtils.equals(text, that.text)
        && TextUtils.equals(hint, that.hint)
        && TextUtils.equals(id, that.id)
        && TextUtils.equals(subtitle, that.subtitle)
        && (payload == that.payload || (payload != null && payload.equals(that.payload)));
  }

  @Override
  public int hashCode() {
    // Each text field is hashed through toString, so content-equal CharSequences hash alike, which
    // keeps hashCode consistent with equals.
    int hash = 527 + ((text == null) ? 0 : text.toString().hashCode());
    hash = hash * 31 + ((hint == null) ? 0 : hint.toString().hashCode());
    hash = hash * 31 + ((id == null) ? 0 : id.hashCode());
    hash = hash * 31 + ((subtitle == null) ? 0 : subtitle.toString().hashCode());
    hash = hash * 31 + ((type == null) ? 0 : type.hashCode());
    hash = hash * 31 + Boolean.valueOf(autoCommit).hashCode();
    hash = hash * 31 + ((payload == null) ? 0 : payload.hashCode());
    return hash;
  }
}
