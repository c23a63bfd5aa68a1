/*
 * Stand-in for the ink range type of the handwriting recognizer library (outside code that cannot
 * be had here): which strokes of the input a part of a recognition result covers.
 */
package com.google.android.libraries.handwriting.base;

import android.os.Parcel;

/** The strokes from {@link #firstStroke} up to, but not including, {@link #endStroke}. */
public final class RecognitionResult$InkRange {
  public final int firstStroke;
  public final int endStroke;

  public RecognitionResult$InkRange(int firstStroke, int endStroke) {
    this.firstStroke = firstStroke;
    this.endStroke = endStroke;
  }

  /** Reads a range written as its first and its end stroke index. */
  public RecognitionResult$InkRange(Parcel in) {
    this(in.readInt(), in.readInt());
  }
}
