package unnamed;

/**
 * Argument, state and index checks that throw at the first broken precondition.
 */
public final class Preconditions {
  private Preconditions() {
  }

  /** Returns {@code reference}, or throws a NullPointerException when it is null. */
  public static <T> T checkNotNull(T reference) {
    if (reference == null) {
      throw new NullPointerException();
    }
    return reference;
  }

  /**
   * Returns {@code reference}, or throws a NullPointerException with {@code errorMessage} as its
   * message when it is null.
   */
  public static <T> T checkNotNull(T reference, Object errorMessage) {
    if (reference == null) {
      throw new NullPointerException(String.valueOf(errorMessage));
    }
    return reference;
  }

  /** Throws an IllegalArgumentException when {@code expression} is false. */
  public static void checkArgument(boolean expression) {
    if (!expression) {
      throw new IllegalArgumentException();
    }
  }

  /** Throws an IllegalArgumentException with {@code errorMessage} when {@code expression} is false. */
  public static void checkArgument(boolean expression, Object errorMessage) {
    if (!expression) {
      throw new IllegalArgumentException(String.valueOf(errorMessage));
    }
  }

  /** Throws an IllegalStateException when {@code expression} is false. */
  public static void checkState(boolean expression) {
    if (!expression) {
      throw new IllegalStateException();
    }
  }

  /** Throws an IllegalStateException with {@code errorMessage} when {@code expression} is false. */
  public static void checkState(boolean expression, Object errorMessage) {
    if (!expression) {
      throw new IllegalStateException(String.valueOf(errorMessage));
    }
  }

  /**
   * Returns {@code index} when it is a valid element index of a list of {@code size} elements
   * (0 &lt;= index &lt; size); otherwise throws an IndexOutOfBoundsException.
   */
  public static int checkElementIndex(int index, int size) {
    if (index < 0 || index >= size) {
      String message;
      if (index < 0) {
        message = format("%s (%s) must not be negative", "index", index);
      } else {
        if (size < 0) {
          throw new IllegalArgumentException("negative size: " + size);
        }
        message = format("%s (%s) must be less than size (%s)", "index", index, size);
      }
      throw new IndexOutOfBoundsException(message);
    }
    return index;
  }

  /**
   * Throws an IndexOutOfBoundsException unless {@code start} and {@code end} bound a range of a
   * list of {@code size} elements (0 &lt;= start &lt;= end &lt;= size).
   */
  public static void checkPositionIndexes(int start, int end, int size) {
    if (start < 0 || end < start || end > size) {
      String message;
      if (start < 0 || start > size) {
        message = positionMessage(start, size, "start index");
      } else if (end < 0 || end > size) {
        message = positionMessage(end, size, "end index");
      } else {
        message = format("end index (%s) must not be less than start index (%s)", end, start);
      }
      throw new IndexOutOfBoundsException(message);
    }
  }

  private static String positionMessage(int index, int size, String name) {
    if (index < 0) {
      return format("%s (%s) must not be negative", name, index);
    }
    if (size < 0) {
      throw new IllegalArgumentException("negative size: " + size);
    }
    return format("%s (%s) must not be greater than size (%s)", name, index, size);
  }

  /**
   * Puts the arguments in place of the {@code %s} placeholders of {@code template}, in order.
   * Arguments left over are appended in square brackets; placeholders left over stay as they are.
   */
  public static String format(String template, Object... args) {
    template = String.valueOf(template);
    if (args == null) {
      args = new Object[] {"(Object[])null"};
    }
    StringBuilder builder = new StringBuilder(template.length() + 16 * args.length);
    int start = 0;
    int i = 0;
    while (i < args.length) {
      int placeholder = template.indexOf("%s", start);
      if (placeholder == -1) {
        break;
      }
      builder.append(template, start, placeholder).append(args[i++]);
      start = placeholder + 2;
    }
    builder.append(template, start, template.length());
    if (i < args.length) {
      builder.append(" [").append(args[i++]);
      while (i < args.length) {
        builder.append(", ").append(args[i++]);
      }
      builder.append(']');
    }
    return builder.toString();
  }
}
