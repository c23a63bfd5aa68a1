/*
 * Stand-in for the result type of the handwriting recognizer library (outside code that cannot be
 * had here): what the recognizer read in the strokes of a recognition session.
 */
package com.google.android.libraries.handwriting.base;

import android.os.Parcel;

/** The recognized characters in writing order, and where each of them ends. */
public final class RecognitionResult {
  public final RecognitionResult$Segment[] segments;
  public final RecognitionResult$SegmentationInfo segmentation;

  public RecognitionResult(RecognitionResult$Segment[] segments) {
    this.segments = segments;
    int[] ends = new int[segments.length];
    for (int i = 0; i < segments.length; i++) {
      ends[i] = segments[i].ink.endStroke;
    }
    this.segmentation = new RecognitionResult$SegmentationInfo(ends);
  }

  /** Reads a result written as its segment count and its segments. */
  public RecognitionResult(Parcel in) {
    this(readSegments(in));
  }

  private static RecognitionResult$Segment[] readSegments(Parcel in) {
    int count = in.readInt();
    RecognitionResult$Segment[] segments = new RecognitionResult$Segment[Math.max(count, 0)];
    for (int i = 0; i < segments.length; i++) {
      segments[i] = new RecognitionResult$Segment(in);
    }
    return segments;
  }
}
