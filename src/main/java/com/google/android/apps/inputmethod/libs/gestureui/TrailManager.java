package com.google.android.apps.inputmethod.libs.gestureui;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

import unnamed.ObjectPool;
import unnamed.TrailPoint;

/**
 * Tracks active trails from one or more pointers.
 */
public final class TrailManager {

  /**
   * Callback interface to a caller of
   * {@link TrailManager#drawAndPrune(List, IDrawDelegate, long)}.
   */
  public interface IDrawDelegate {
    /**
     * 25 ms between redraws, which is 40 frames per second.
     */
    static final long ONE_FRAME = 1000 / 40;
    /**
     * Points older than this many milliseconds are not drawn.
     */
    static final long ONE_SECOND_MOTION = 1000;

    /**
     * Draws the given trail.
     *
     * @param trail the list of points of a given trail that is to be drawn on
     *        screen.
     * @param currentTime current time in milliseconds.
     * @return index of the earliest point in the trail that is shown, or -1 if
     *         no point of the trail is shown any more.
     */
    int drawTrail(List<TrailPoint> trail, long currentTime);
  }

  // Trails active on screen indexed by associated pointer ID.
  public final SparseArray<List<TrailPoint>> trailsById =
      new SparseArray<List<TrailPoint>>();

  // List of active trails ready for drawing.
  public final List<List<TrailPoint>> activeTrails =
      new ArrayList<List<TrailPoint>>();

  // Recycled points that can be reused in new trails.
  private ObjectPool<TrailPoint> pointPool =
      new ObjectPool<TrailPoint>(200);

  // Whether keyed trails are enabled.
  public boolean keyedTrailsEnabled = false;

  /**
   * Adds a point to a trail with a particular key.
   *
   * @param keyId ID of some kind of keypress, e.g., a pointer id.
   */
  public final void addPoint(int keyId, float x, float y, float pressure,
                             long time) {
    // Gets the trail to which to add the point.
    List<TrailPoint> trail = trailsById.get(keyId);
    // The first point for a key starts a new trail, which stays in trailsById until it is pruned.
    if (trail == null) {
      trail = new ArrayList<TrailPoint>();
      trailsById.put(keyId, trail);
    }

    // Creates a new point and adds it.
    TrailPoint point = pointPool.obtain();
    // A pooled point is reused when available. A new one is allocated only when the pool returns
    // null.
    if (point == null) {
      point = new TrailPoint(x, y, pressure, time);
    } else {
      point.update(x, y, time);
    }
    trail.add(point);
  }

  /**
   * Draws a trail and prunes unused points.
   *
   * @return {@code true} if the trail has faded from view.
   */
  final boolean drawAndPrune(List<TrailPoint> trail, IDrawDelegate delegate, long currentTime) {
    boolean remove = false;
    int trailStartIndex = delegate.drawTrail(trail, currentTime);
    // The stale points are returned to the pool before they are removed. Clearing the subList
    // removes them from trail itself.
    if (trailStartIndex > 0) {
      List<TrailPoint> stalePoints = trail.subList(0, trailStartIndex);
      recyclePoints(stalePoints);
      stalePoints.clear();
    } else if (trailStartIndex < 0) {
      recyclePoints(trail);
      remove = true;
    }
    return remove;
  }

  /**
   * Recycles trail points so that they can be reused.
   */
  private final void recyclePoints(List<TrailPoint> trailPoints) {
    for (int i = 0; i < trailPoints.size(); ++i) {
      pointPool.recycle(trailPoints.get(i));
    }
  }
}
