package unnamed;

import java.io.Closeable;
import java.io.IOException;

/** Stream helpers. */
public final class StreamUtils {
  private StreamUtils() {
  }

  /** Closes {@code closeable} if it is not null; a failure to close is logged, not thrown. */
  public static void closeQuietly(Closeable closeable) {
    if (closeable == null) {
      return;
    }
    try {
      closeable.close();
    } catch (IOException e) {
      Logger.warning(e, "Failed to close %s", closeable);
    }
  }
}
