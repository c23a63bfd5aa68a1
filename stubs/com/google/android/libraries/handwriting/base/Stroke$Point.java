/*
 * Stand-in for the point type of the handwriting recognizer library (outside code that cannot be
 * had here): one sampled pen position of a stroke.
 */
package com.google.android.libraries.handwriting.base;

import android.os.Parcel;

/**
 * One point of a {@link Stroke}: where the pen was, when, and how hard it pressed. The callers
 * read the position also as {@code b} (x) and {@code a} (y) and the time also as {@code a_2}; each
 * pair always holds the same value.
 */
public final class Stroke$Point {
  public final float x;
  public final float y;
  public final long time;
  public final float pressure;

  /** The same as {@link #y}. */
  public final float a;
  /** The same as {@link #x}. */
  public final float b;
  /** The same as {@link #time}. */
  public final long a_2;

  Stroke$Point(float x, float y, long time, float pressure) {
    this.x = x;
    this.y = y;
    this.time = time;
    this.pressure = pressure;
    this.a = y;
    this.b = x;
    this.a_2 = time;
  }

  /** Reads a point written as x, y (floats), time (long) and pressure (float). */
  public Stroke$Point(Parcel in) {
    this(in.readFloat(), in.readFloat(), in.readLong(), in.readFloat());
  }
}
