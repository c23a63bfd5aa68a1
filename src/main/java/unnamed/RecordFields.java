package unnamed;

/**
 * Reads the fields of a contact record as {@link DictionaryImporterRegistry} queries it: 0 the
 * display name, 1 the starred flag, 2 the number of times contacted.
 */
public final class RecordFields {

  private RecordFields() {
  }

  public static String getName(Object[] record) {
    return (String) record[0];
  }

  /** A null flag counts as not starred. */
  public static boolean isStarred(Object[] record) {
    return record[1] != null && ((Integer) record[1]).intValue() != 0;
  }

  /** A null count counts as 0. */
  public static int getCount(Object[] record) {
    return record[2] == null ? 0 : ((Integer) record[2]).intValue();
  }
}
