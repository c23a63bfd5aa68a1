/*
 * Stand-in for the recognition data collector of the handwriting recognizer library (outside code
 * that cannot be had here). The real collector uploads the feedback it gets; the stand-in keeps
 * the latest records in the store it was given and sends nothing off the device.
 */
package unnamed;

import com.google.android.libraries.handwriting.base.Stroke;
import com.google.android.libraries.handwriting.base.StrokeList;

import java.util.List;

/**
 * The last link of a recognizer chain: it records the feedback passed on to it (what the strokes
 * turned out to be, and how), tagged with the recognizer of its parameters.
 */
public class RecognizerListener extends RecognizerChain {
  /** The most records kept; older ones are dropped first. */
  static final int MAX_RECORDS = 100;

  private final List<String> records;
  private final RecognizerParams params;

  public RecognizerListener(List<String> records, RecognizerParams params) {
    this.records = records;
    this.params = params;
  }

  /**
   * Records the feedback as one line: language, recognizer type, app version, the log name, the
   * label, the stroke count and the point count, separated by tabs. Returns the line.
   */
  @Override
  public String logRecognition(String label, StrokeList strokes, String log, String extra)
      throws RecognitionException {
    int points = 0;
    if (strokes != null) {
      for (Stroke stroke : strokes) {
        points += stroke.a_3();
      }
    }
    String record = params.languageTag + "\t" + params.recognizerType + "\t"
        + params.versionCode + "\t" + log + "\t" + label + "\t"
        + (strokes == null ? 0 : strokes.size()) + "\t" + points;
    synchronized (records) {
      records.add(record);
      while (records.size() > MAX_RECORDS) {
        records.remove(0);
      }
    }
    return record;
  }

  /** Passes feedback on only when it has a store. */
  @Override
  public boolean isEnabled() {
    return records != null;
  }
}
