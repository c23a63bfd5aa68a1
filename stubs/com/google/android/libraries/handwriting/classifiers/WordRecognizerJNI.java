/*
 * Stand-in for the native word recognizer of the handwriting recognizer library (the native
 * "handwriting" and "hwr_zh_model" libraries and their model cannot be had here). It recognizes
 * the strokes by comparing them with the few stroke templates of StrokeTemplates, and hands its
 * result on to the HMM engine stand-in as a registered BulkInputLattice.
 */
package com.google.android.libraries.handwriting.classifiers;

import com.google.android.apps.inputmethod.libs.hmm.BulkInputLattice;
import com.google.android.apps.inputmethod.libs.hmm.ScoredInput;
import com.google.android.libraries.handwriting.base.RecognitionResult;
import com.google.android.libraries.handwriting.base.RecognitionResult$Segment;
import com.google.android.libraries.handwriting.base.Stroke;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.DefaultWrapper;
import unnamed.RecognizerChain;

/**
 * Incremental handwriting recognizer. A recognition session is opened with
 * {@link #recordMetric}, which returns its id; {@link #logStrokeEvent} adds a stroke to it;
 * {@link #computeDuration} recognizes all strokes of the session so far and returns the pointer
 * of the recognition lattice (one column of scored characters per recognized character, and the
 * stroke index where each ends), valid until the next call for the session or its end;
 * {@link #onTimingLogged} ends the session. Sessions not ended stay open.
 */
public class WordRecognizerJNI extends RecognizerChain {
  private static final String TEMPLATE_FILE = "stroke_templates.txt";

  /** The strokes of one session and its last lattice pointer (0 for none). */
  private static final class Session {
    final List<Stroke> strokes = new ArrayList<Stroke>();
    long latticePointer;
  }

  private final StrokeTemplates templates;
  private final Map<Long, Session> sessions = new HashMap<Long, Session>();
  private long nextSessionId = 1;

  /**
   * The native recognizer takes its settings, serialized configuration, model path and a native
   * context; the stand-in reads its templates from its own data file and needs none of them.
   */
  public WordRecognizerJNI(DefaultWrapper settings, String serializedConfig, String modelPath,
      int nativeContext) throws IOException {
    templates = StrokeTemplates.load(TEMPLATE_FILE);
  }

  /**
   * Opens a recognition session for a writing area of the given size and returns its id (never
   * 0). The stand-in's shape matching does not depend on the area size, the pre-context text or
   * the flag.
   */
  @Override
  public synchronized long recordMetric(int areaWidth, int areaHeight, String preContext,
      boolean flag) {
    long id = nextSessionId++;
    sessions.put(id, new Session());
    return id;
  }

  /** Adds a stroke to the session; an unknown session is ignored. */
  @Override
  public synchronized void logStrokeEvent(long sessionId, Stroke stroke) {
    Session session = sessions.get(sessionId);
    if (session != null && stroke != null) {
      session.strokes.add(stroke);
    }
  }

  /**
   * Recognizes the strokes of the session and returns the pointer of the lattice, or 0 for an
   * unknown session. A lattice without columns means nothing was recognized.
   */
  @Override
  public synchronized long computeDuration(long sessionId) {
    Session session = sessions.get(sessionId);
    if (session == null) {
      return 0L;
    }
    RecognitionResult result = templates.recognize(session.strokes);
    ScoredInput[][] columns = new ScoredInput[result.segments.length][];
    for (int i = 0; i < columns.length; i++) {
      RecognitionResult$Segment segment = result.segments[i];
      columns[i] = new ScoredInput[segment.candidates.length];
      for (int j = 0; j < segment.candidates.length; j++) {
        columns[i][j] = new ScoredInput(segment.candidates[j].word, segment.candidates[j].score);
      }
    }
    if (session.latticePointer != 0) {
      BulkInputLattice.release(session.latticePointer);
    }
    session.latticePointer =
        new BulkInputLattice(columns, result.segmentation.segmentEnds).register();
    return session.latticePointer;
  }

  /** Ends the session and frees its lattice. */
  @Override
  public synchronized void onTimingLogged(long sessionId) {
    Session session = sessions.remove(sessionId);
    if (session != null && session.latticePointer != 0) {
      BulkInputLattice.release(session.latticePointer);
    }
  }

  /** Feedback is passed on only by a recognizer whose model has loaded. */
  @Override
  public boolean isEnabled() {
    return !templates.isEmpty();
  }
}
