/*
 * Stand-in for the stroke list type of the handwriting recognizer library (outside code that
 * cannot be had here): the strokes of some handwriting and the size of the area they were written
 * in.
 */
package com.google.android.libraries.handwriting.base;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** Strokes in writing order, with the width and height of the writing area. */
public final class StrokeList implements Iterable<Stroke> {
  private final List<Stroke> strokes;
  private int width;
  private int height;

  public StrokeList() {
    strokes = new ArrayList<Stroke>();
  }

  /** An empty list with room for the given number of strokes. */
  public StrokeList(int capacity) {
    strokes = new ArrayList<Stroke>(Math.max(capacity, 0));
  }

  /** Reads a list written as width, height, stroke count and the strokes. */
  public StrokeList(Parcel in) {
    width = in.readInt();
    height = in.readInt();
    int count = in.readInt();
    strokes = new ArrayList<Stroke>(Math.max(count, 0));
    for (int i = 0; i < count; i++) {
      strokes.add(new Stroke(in));
    }
  }

  /**
   * A copy of {@code other} with its area size. With {@code copyStrokes} the strokes are copied
   * too, so the copy shares no stroke with the original.
   */
  public StrokeList(StrokeList other, boolean copyStrokes) {
    strokes = new ArrayList<Stroke>(other.strokes.size());
    width = other.width;
    height = other.height;
    for (Stroke stroke : other.strokes) {
      if (copyStrokes) {
        Stroke copy = new Stroke();
        for (Stroke$Point point : stroke) {
          copy.a(point.x, point.y, point.time, point.pressure);
        }
        strokes.add(copy);
      } else {
        strokes.add(stroke);
      }
    }
  }

  public int size() {
    return strokes.size();
  }

  public boolean isEmpty() {
    return strokes.isEmpty();
  }

  public Stroke get(int index) {
    return strokes.get(index);
  }

  public void add(Stroke stroke) {
    strokes.add(stroke);
  }

  /** Appends the strokes of {@code other}; the area size stays as it is. */
  public void addAll(StrokeList other) {
    strokes.addAll(other.strokes);
  }

  /** Removes the strokes; the area size stays as it is. */
  public void clear() {
    strokes.clear();
  }

  /** Sets the size of the writing area. */
  public void setSize(int width, int height) {
    this.width = width;
    this.height = height;
  }

  /** The same as {@link #setSize}. */
  public void a(int width, int height) {
    setSize(width, height);
  }

  /** Returns the width of the writing area. */
  public int b() {
    return width;
  }

  /** Returns the height of the writing area. */
  public int c() {
    return height;
  }

  @Override
  public Iterator<Stroke> iterator() {
    return strokes.iterator();
  }
}
