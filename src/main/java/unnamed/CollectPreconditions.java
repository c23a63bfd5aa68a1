package unnamed;

/** Checks of sizes given to collections. */
public final class CollectPreconditions {
  private CollectPreconditions() {
  }

  /** Returns {@code value}, or throws an IllegalArgumentException naming it when it is negative. */
  public static int checkNonnegative(int value, String name) {
    if (value < 0) {
      throw new IllegalArgumentException(name + " must not be negative but was: " + value);
    }
    return value;
  }
}
