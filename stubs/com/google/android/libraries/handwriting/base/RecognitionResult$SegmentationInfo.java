/*
 * Stand-in for the segmentation type of the handwriting recognizer library (outside code that
 * cannot be had here): where the characters of the input end.
 */
package com.google.android.libraries.handwriting.base;

import android.os.Parcel;

/**
 * For each recognized character, the index of the stroke after its last one. Strokes that formed
 * no character belong to the next character.
 */
public final class RecognitionResult$SegmentationInfo {
  public final int[] segmentEnds;

  public RecognitionResult$SegmentationInfo(int[] segmentEnds) {
    this.segmentEnds = segmentEnds;
  }

  /** Reads the information written as an int array. */
  public RecognitionResult$SegmentationInfo(Parcel in) {
    this(in.createIntArray());
  }
}
