package unnamed;

/**
 * Message ids of dictionary errors.
 */
public final class ErrorMessages {
  public static final int DICTIONARY_FULL = R.string.dictionary_full;
}
