/*
 * Stand-in for the candidate type of the handwriting recognizer library (outside code that cannot
 * be had here): one text the recognizer read in some ink, with its score.
 */
package com.google.android.libraries.handwriting.base;

import android.os.Parcel;

/** A recognized text and its score, higher being better (at most 1). */
public final class ScoredCandidate {
  public final String word;
  public final float score;

  public ScoredCandidate(String word, float score) {
    this.word = word;
    this.score = score;
  }

  /** Reads a candidate written as its text and its score. */
  public ScoredCandidate(Parcel in) {
    this(in.readString(), in.readFloat());
  }

  @Override
  public String toString() {
    return word + ":" + score;
  }
}
