package unnamed;

/**
 * Array resource ids.
 */
public final class ArrayIds {
  public static final int languageLabels = R.array.language_labels;
}
