package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Records whether the gesture had any mostly vertical scroll step. The flag stays set until the
 * next down.
 */
public final class ScrollDirectionListener extends GestureDetector.SimpleOnGestureListener
{
  public boolean scrolledVertically;

  @Override
  public final boolean onDown(MotionEvent paramMotionEvent)
  {
    this.scrolledVertically = false;
    return true;
  }

  @Override
  public final boolean onScroll(MotionEvent paramMotionEvent1, MotionEvent paramMotionEvent2, float paramFloat1, float paramFloat2)
  {
    boolean bool = true;
    // A tie counts as horizontal and is left unconsumed.
    if (Math.abs(paramFloat2) > Math.abs(paramFloat1))
      this.scrolledVertically = true;
    else
      bool = false;
    return bool;
  }
}
