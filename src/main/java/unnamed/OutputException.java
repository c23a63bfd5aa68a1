package unnamed;

import java.io.IOException;

/**
 * Thrown by {@link CodedOutput} when the bytes written do not fit the range it was given, or do
 * not fill it when the write is finished.
 */
public final class OutputException extends IOException {

  public OutputException(String message) {
    super(message);
  }
}
