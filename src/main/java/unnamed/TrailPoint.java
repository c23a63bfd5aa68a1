package unnamed;

/**
 * One point of a gesture trail: where the pointer was and when. Points are pooled by
 * {@link com.google.android.apps.inputmethod.libs.gestureui.TrailManager} and reused through
 * {@link #update}.
 */
public final class TrailPoint {
  public float x;
  public float y;
  public long time;

  /** The pressure is taken for the caller's signature; trails are drawn without it. */
  public TrailPoint(float x, float y, float pressure, long time) {
    update(x, y, time);
  }

  /** Moves a reused point to a new place and time. */
  public void update(float x, float y, long time) {
    this.x = x;
    this.y = y;
    this.time = time;
  }
}
