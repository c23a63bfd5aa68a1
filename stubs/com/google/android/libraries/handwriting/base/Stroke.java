/*
 * Stand-in for the stroke type of the handwriting recognizer library (outside code that cannot be
 * had here): the points of one pen-down to pen-up movement.
 */
package com.google.android.libraries.handwriting.base;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** The points of one stroke, in the order they were drawn. */
public final class Stroke implements Iterable<Stroke$Point> {
  private final List<Stroke$Point> points;

  public Stroke() {
    points = new ArrayList<Stroke$Point>();
  }

  /** Reads a stroke written as its point count followed by its points. */
  public Stroke(Parcel in) {
    int count = in.readInt();
    points = new ArrayList<Stroke$Point>(Math.max(count, 0));
    for (int i = 0; i < count; i++) {
      points.add(new Stroke$Point(in));
    }
  }

  /** Appends a point. */
  public void a(float x, float y, long time, float pressure) {
    points.add(new Stroke$Point(x, y, time, pressure));
  }

  /** Returns whether the stroke has no point. */
  public boolean a() {
    return points.isEmpty();
  }

  /** Returns the first point, or null when the stroke is empty. */
  public Stroke$Point a_2() {
    return points.isEmpty() ? null : points.get(0);
  }

  /** Returns the number of points. */
  public int a_3() {
    return points.size();
  }

  /** Returns the last point, or null when the stroke is empty. */
  public Stroke$Point b() {
    return points.isEmpty() ? null : points.get(points.size() - 1);
  }

  @Override
  public Iterator<Stroke$Point> iterator() {
    return points.iterator();
  }
}
