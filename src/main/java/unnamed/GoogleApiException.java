package unnamed;

/**
 * Failure of a Play services API that the caller cannot recover from.
 */
public class GoogleApiException extends Exception {
  public GoogleApiException(String message) {
    super(message);
  }
}
