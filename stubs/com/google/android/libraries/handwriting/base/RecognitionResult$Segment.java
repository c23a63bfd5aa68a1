/*
 * Stand-in for the segment type of the handwriting recognizer library (outside code that cannot be
 * had here): the strokes of one recognized character and what they may read as.
 */
package com.google.android.libraries.handwriting.base;

import android.os.Parcel;

/** One character of a result: its strokes and its candidates, best first. */
public final class RecognitionResult$Segment {
  public final RecognitionResult$InkRange ink;
  public final ScoredCandidate[] candidates;

  public RecognitionResult$Segment(RecognitionResult$InkRange ink, ScoredCandidate[] candidates) {
    this.ink = ink;
    this.candidates = candidates;
  }

  /** Reads a segment written as its ink range, its candidate count and its candidates. */
  public RecognitionResult$Segment(Parcel in) {
    ink = new RecognitionResult$InkRange(in);
    int count = in.readInt();
    candidates = new ScoredCandidate[Math.max(count, 0)];
    for (int i = 0; i < candidates.length; i++) {
      candidates[i] = new ScoredCandidate(in);
    }
  }
}
