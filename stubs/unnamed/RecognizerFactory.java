/*
 * Stand-in for the factory of the recognition data collector of the handwriting recognizer
 * library (outside code that cannot be had here). The real collector sends the strokes the user
 * wrote, with what they turned out to be, to a server; the stand-in keeps them on the device.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Makes the store into which a {@link RecognizerListener} writes its feedback records. */
public final class RecognizerFactory {
  private RecognizerFactory() {
  }

  /** Returns a new, empty, thread-safe record store. */
  public static List<String> create() {
    return Collections.synchronizedList(new ArrayList<String>());
  }
}
