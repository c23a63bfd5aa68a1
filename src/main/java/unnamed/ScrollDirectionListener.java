/*
 * Gesture listener that records whether the current gesture has scrolled more vertically than
 * horizontally; onDown clears the flag for each new gesture.
 */
package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;

public final class ScrollDirectionListener extends GestureDetector.SimpleOnGestureListener
{
  public boolean scrolledVertically;

  @Override
  public final boolean onDown(MotionEvent e)
  {
    this.scrolledVertically = false;
    return true;
  }

  @Override
  public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
  {
    boolean consumed = true;
    // Ties count as horizontal and are left unconsumed.
    if (Math.abs(distanceY) > Math.abs(distanceX))
      this.scrolledVertically = true;
    else
      consumed = false;
    return consumed;
  }
}
