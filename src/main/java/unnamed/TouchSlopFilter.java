/*
 * Watches a touch gesture against the paging touch slop measured from its down point along one
 * axis, horizontal by default. filterTouchEvent has to see ACTION_DOWN first, since that is where
 * the start point is stored and the intercept state cleared.
 */
package unnamed;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public final class TouchSlopFilter
{
  private float downX;
  private float downY;
  private boolean intercepting;
  private int orientation;
  private final int touchSlop;

  public TouchSlopFilter(Context context)
  {
    this.touchSlop = ViewConfiguration.get(context).getScaledPagingTouchSlop();
    this.orientation = Orientation.HORIZONTAL;
  }

  /**
   * Only the axis set by setOrientation counts; any value other than HORIZONTAL measures vertical
   * movement.
   */
  private boolean exceedsSlop(MotionEvent event)
  {
    if (this.orientation == Orientation.HORIZONTAL)
      return Math.abs(this.downX - event.getX()) > this.touchSlop;
    return Math.abs(this.downY - event.getY()) > this.touchSlop;
  }

  public final void filterTouchEvent(MotionEvent event)
  {
    switch (event.getActionMasked())
    {
    case MotionEvent.ACTION_DOWN:
      this.downX = event.getX();
      this.downY = event.getY();
      this.intercepting = false;
      break;
    case MotionEvent.ACTION_UP:
      if (exceedsSlop(event))
        this.intercepting = true;
      // Once the slop is exceeded the gesture is turned into a cancel.
      if (this.intercepting)
        event.setAction(MotionEvent.ACTION_CANCEL);
      break;
    case MotionEvent.ACTION_MOVE:
      if (exceedsSlop(event))
        this.intercepting = true;
      // Once set, intercepting stays on until the next down, so later moves are cancelled even if
      // the finger comes back within the slop.
      if (this.intercepting)
        event.setAction(MotionEvent.ACTION_CANCEL);
      break;
    default:
      break;
    }
  }

  public final void setOrientation(int orientation)
  {
    this.orientation = orientation;
  }
}
