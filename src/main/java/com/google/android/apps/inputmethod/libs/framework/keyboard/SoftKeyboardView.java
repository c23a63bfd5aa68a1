/*
 * A keyboard container that passes touch to a delegate and tracks which key view each gesture
 * lands on. After inflation it walks its tree, registers itself as touch and click listener on key
 * views and key-view holders, and indexes them by view id. Normally an event goes through
 * routeTouchEvent: the delegate may claim it first; if not, children see it, so onTouch can record
 * the key, and then the delegate handles it. With touch exploration on, standard dispatch applies
 * instead and hover events reach the delegate. Keys not set between allocateDefTracking and
 * clearUnsetSoftKeyDefs are cleared.
 */
package com.google.android.apps.inputmethod.libs.framework.keyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.FrameLayout;

import com.google.android.apps.inputmethod.libs.framework.core.metadata.SoftKeyDef;
import com.google.android.apps.inputmethod.libs.framework.keyboard.widget.SoftKeyListHolder;

import java.util.Stack;

import unnamed.AccessibilityStateMonitor;
import unnamed.KeyGeometry;
import unnamed.ViewUtils;

public class SoftKeyboardView extends FrameLayout implements View.OnClickListener, View.OnTouchListener {

  private ISoftKeyboardViewDelegate delegate;
  
  /**
   * Shared by all instances: a translucent near-black fill with alpha 153 of 255, drawn over the
   * keys while the overlay is shown.
   */
  private static final Paint overlayPaint = new Paint();
  private final Rect tempRect = new Rect();
  private boolean hoverEnabled;
  private boolean overlayShown;
  /**
   * False until the first clearUnsetSoftKeyDefs call. Until then allocateDefTracking does nothing,
   * so the first round of defs is not tracked.
   */
  private boolean initialized = false;
  /**
   * pendingTouch marks touchedView as valid for the gesture in progress. routeTouchEvent clears
   * both before each event and keeps pendingTouch only after a down.
   */
  private boolean pendingTouch;
  /**
   * Time of the last synthetic down, reused as the down time of the synthetic events that follow
   * it.
   */
  private long lastDownTime;
  private View touchedView;
  /**
   * Height taken from the layout params after inflation, or WRAP_CONTENT if there were none.
   */
  private int layoutHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
  private int initialVisibility;
  private int[] selfLocation = new int[2];
  private int[] viewLocation = new int[2];
  private AccessibilityStateMonitor accessibilityStateMonitor;
  
  /**
   * Flags at the same indexes as softKeyViews and softKeyListHolders. They are non-null only
   * between allocateDefTracking and clearUnsetSoftKeyDefs.
   */
  private boolean[] softKeyDefSet;
  private boolean[] softKeyListDefSet;
  
  private KeyGeometry keyGeometry;
  /**
   * Keyed by view id. Entries are only added during inflation, so their indexes stay valid for the
   * tracking arrays.
   */
  private final SparseArray softKeyListHolders = new SparseArray();
  private final SparseArray softKeyViews = new SparseArray();
  
  static {
    overlayPaint.setColor(Color.argb(153, 10, 10, 10));
  }

  public SoftKeyboardView(Context context) {
    super(context);
    hoverEnabled = true;
    initialize();
  }
  
  public SoftKeyboardView(Context context, AttributeSet attrs) {
    super(context, attrs);
    hoverEnabled = true;
    initialize();
  }

  private void initialize() {
    ViewUtils.setImportance(this, 2);
    accessibilityStateMonitor = AccessibilityStateMonitor.getInstance(getContext());
  }
  
  public void setDelegate(ISoftKeyboardViewDelegate delegate) {
    this.delegate = delegate;
  }
  
  public void hideOverlay() {
    clearOverlayState();
  }
  
  public void setHoverEnabled(boolean hoverEnabled) {
    this.hoverEnabled = hoverEnabled;
  }
  
  public void dismissOverlay() {
    clearOverlayState();
  }
  
  @Override
  protected void dispatchDraw(Canvas canvas) {
    super.dispatchDraw(canvas);
    // Drawn after the children so the overlay covers them.
    if (overlayShown) {
      tempRect.set(0, 0, getWidth(), getHeight());
      canvas.drawRect(tempRect, overlayPaint);
    }
  }
  
  @Override
  public boolean dispatchTouchEvent(MotionEvent event) {
    return
        accessibilityStateMonitor.isTouchExplorationEnabled() ?
        super.dispatchTouchEvent(event) :
        routeTouchEvent(event);
  }
  
  @Override
  public boolean dispatchHoverEvent(MotionEvent event) {
    // With hover disabled the event is consumed without reaching children or the delegate.
    return !hoverEnabled || handleHoverEvent(event);
  }
  
  public boolean handleHoverEvent(MotionEvent event) {
    // Only hover from a device with an id other than 0, under touch exploration, reaches the
    // delegate, and it resets any recorded key first.
    if (accessibilityStateMonitor.isTouchExplorationEnabled() && event.getDeviceId() != 0) {
      pendingTouch = false;
      touchedView = null;
      delegate.handleTouchEvent(event);
    }
    return true;
  }
  
  private boolean routeTouchEvent(MotionEvent event) {
    boolean isPendingTouchDone = false;
    
    // A cancel outside the view bounds is turned into an up event.
    if (event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
        int width = getWidth();
        int height = getHeight();
        int index = event.getActionIndex();
        int x = (int) event.getX(index);
        int y = (int) event.getY(index);
        // Example: with width 1080, a cancel at x 1100 becomes an up at the same point, so the
        // delegate sees the finger lifted past the edge instead of a cancelled gesture.
        if (x < 0 || x > width || y < 0 || y > height) {
          event.setLocation(event.getX(event.getActionIndex()), event.getY(event.getActionIndex()));
          event.setAction(MotionEvent.ACTION_UP);
        }
    }
    
    pendingTouch = false;
    touchedView = null;
    
    // When the delegate claims the event, children receive only a cancel when the gesture ends,
    // and handleTouchEvent is not called.
    if (delegate != null && delegate.preHandleTouchEvent(event)) {
      if (event.getActionMasked() == MotionEvent.ACTION_UP ||
          event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
        event.setAction(MotionEvent.ACTION_CANCEL);
        super.dispatchTouchEvent(event);
      }
    } else {
      // Children get the event first so onTouch can record the key under it before the delegate
      // runs. Because getAction is compared unmasked, only a plain ACTION_DOWN keeps the touch
      // pending, not a secondary pointer's down.
      super.dispatchTouchEvent(event);
      int action = event.getAction();
      if(action == MotionEvent.ACTION_DOWN) {
        isPendingTouchDone = true;
      }
      pendingTouch = isPendingTouchDone;
      if (delegate != null) {
        delegate.handleTouchEvent(event);
      }
    }
    
    // The event is always reported as consumed.
    return true;
  }
  
  /**
   * Returns the key already recorded for this gesture, or else hit-tests the given pointer. The
   * copied event is recycled, the result is null when no key lies there, and pendingTouch stays
   * true until the next routed event.
   */
  public View ensureTouchedView(MotionEvent event, int pointerIndex) {
    if (pendingTouch) {
      return touchedView;
    }
    // Dispatches a synthetic down event at the pointer so the touched key view gets recorded.
    MotionEvent motionEvent = MotionEvent.obtain(event);
    motionEvent.setLocation(motionEvent.getX(pointerIndex), motionEvent.getY(pointerIndex));
    motionEvent.setAction(MotionEvent.ACTION_DOWN);
    touchedView = null;
    super.dispatchTouchEvent(motionEvent);
    pendingTouch = true;
    motionEvent.recycle();
    return touchedView;
  }
  
  @Override
  public boolean onTouch(View view, MotionEvent event) {
    // Only the first key to report during a dispatch is kept. Returning false lets the key view go
    // on with its own handling.
    if (touchedView == null) {
      touchedView = view;
      pendingTouch = true;
    }
    return false;
  }
  
  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    return false;
  }
  
  public void showOverlay() {
    if (!overlayShown) {
      overlayShown = true;
      invalidate();
    }
  }
  
  public void clearOverlayState() {
    if (overlayShown) {
      overlayShown = false;
      invalidate();
    }
  }
  
  public int getLayoutHeight() {
    return layoutHeight;
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    if (delegate != null) {
      delegate.onAttachedToWindow();
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    if (delegate != null) {
      delegate.onDetachedFromWindow();
    }
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    // Key geometry is recomputed only when the bounds changed, and only after getPopupHelper has
    // created it.
    if (changed && keyGeometry != null) {
      keyGeometry.computeLayout(this);
    }
    if (delegate != null) {
      delegate.onLayout(changed, left, top, right, bottom);
    }
  }
  
  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();

    // Walks the view tree and registers key views and key view holders.
    Stack<View> stack = new Stack<View>();
    stack.push(this);
    
    while (!stack.empty()) {
      View view = stack.pop();
      int viewId = view.getId();
      
      // Key views and holders end the walk, so their children are not pushed or indexed. Views
      // with no id (-1) still get the listeners but are not indexed, and only SoftKeyListHolder
      // holders are indexed.
      if (view instanceof SoftKeyView) {
        view.setOnTouchListener(this);
        view.setOnClickListener(this);
        if (viewId != -1) {
          softKeyViews.put(viewId, (SoftKeyView) view);
        }
        
      } else if (view instanceof ISoftKeyViewsHolder) {
        ISoftKeyViewsHolder solderSoftKeyViewsHolder = (ISoftKeyViewsHolder) view;
        solderSoftKeyViewsHolder.setSoftKeyViewOnTouchListener(this);
        solderSoftKeyViewsHolder.setSoftKeyViewOnClickListener(this);
        
        if (viewId != -1 && view instanceof SoftKeyListHolder) {
          softKeyListHolders.put(viewId, (SoftKeyListHolder) solderSoftKeyViewsHolder);
        }
        
      } else if (view instanceof ViewGroup) {
        ViewGroup viewGroup = (ViewGroup) view;
        for (int i = 0; i < viewGroup.getChildCount(); ++i) {
          stack.push(viewGroup.getChildAt(i));
        }
      }
    }
    
    ViewGroup.LayoutParams layoutParams = getLayoutParams();
    if (layoutParams != null) {
      layoutHeight = layoutParams.height;
    }
    
    // Captured here so restoreVisibility can return to the XML-declared state.
    initialVisibility = getVisibility();
  }
  
  public void restoreVisibility() {
    setVisibility(initialVisibility);
  }
  
  /**
   * A direct key view is found by id and marked at the same index in softKeyDefSet. Otherwise each
   * list holder is offered the def until one accepts it; defs routed to holders are not tracked
   * for clearing.
   */
  public void setSoftKeyDef(int keyViewId, SoftKeyDef softKeyDef) {
    int viewIndex = softKeyViews.indexOfKey(keyViewId);
    if (viewIndex >= 0) {
      SoftKeyView softKeyView = (SoftKeyView) softKeyViews.valueAt(viewIndex);
      softKeyView.applySoftKeyDef(softKeyDef);
      if (softKeyDefSet != null) {
    	  softKeyDefSet[viewIndex] = true;
      }
    } else {
      int count = softKeyListHolders.size();
      for (int i = 0; i < count; ++i) {
        SoftKeyListHolder holder = (SoftKeyListHolder) softKeyListHolders.valueAt(i);
        if (holder.setSoftKeyDef(keyViewId, softKeyDef)) {
          break;
        }
      }
    }
  }
  
  public void setSoftKeyDefs(int keyViewListId, SoftKeyDef[] softKeyDefs) {
    // Unknown list ids are ignored.
    int i = softKeyListHolders.indexOfKey(keyViewListId);
    if (i >= 0) {
      SoftKeyListHolder softKeyListHolder = (SoftKeyListHolder) softKeyListHolders.valueAt(i);
      softKeyListHolder.setSoftKeyDefs(softKeyDefs);
      if (softKeyListDefSet != null) {
        softKeyListDefSet[i] = true;
      }
    }
  }
  
  public void allocateDefTracking() {
    // Starts a tracking round with all flags false. It has no effect before the first
    // clearUnsetSoftKeyDefs.
    if (initialized) {
      softKeyDefSet = new boolean[softKeyViews.size()];
      softKeyListDefSet = new boolean[softKeyListHolders.size()];
    }
  }
  
  // Clears the keys that were not set since allocateDefTracking().
  public void clearUnsetSoftKeyDefs() {
    // The first call only turns tracking on and clears nothing. Example: with three key views and
    // only index 1 set since allocation, indexes 0 and 2 get a null def and are hidden. The arrays
    // are then dropped, so calling again without allocating does nothing.
    if (!initialized) {
      initialized = true;
    } else {
      int i;
      
      if (softKeyDefSet != null) {
        int count = softKeyViews.size();
        for (i = 0; i < count; ++i) {
          if (!softKeyDefSet[i]) {
            SoftKeyView softKeyView = (SoftKeyView) softKeyViews.valueAt(i);
            softKeyView.applySoftKeyDef((SoftKeyDef) null);
          }
        }
        softKeyDefSet = null;
      }
      
      if (softKeyListDefSet != null) {
        int count = softKeyListHolders.size();
        for (i = 0; i < count; ++i) {
          if (!softKeyListDefSet[i]) {
            SoftKeyListHolder softKeyListHolder = (SoftKeyListHolder) softKeyListHolders.valueAt(i);
            softKeyListHolder.setSoftKeyDefs(null);
          }
        }
        softKeyListDefSet = null;
      }
    }
  }
  
  @Override
  public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
    // Returning true without populating leaves out the text of both this view and its children.
    return true;
  }
  
  public KeyGeometry getPopupHelper() {
    // Created lazily over the indexed key views; onLayout recomputes it only once it exists.
    if (keyGeometry == null) {
      keyGeometry = new KeyGeometry(this, softKeyViews);
    }
    return keyGeometry;
  }
  
  // Simulates a tap at the center of the clicked view.
  @Override
  public void onClick(View view) {
    view.getLocationInWindow(viewLocation);
    getLocationInWindow(selfLocation);
    // Example: a key at window x 300 and width 100, in a keyboard at window x 0, gives x 350 in
    // this view's coordinates.
    int x = viewLocation[0] - selfLocation[0] + view.getWidth() / 2;
    int y = viewLocation[1] - selfLocation[1] + view.getHeight() / 2;
    // Down then up (actions 0 and 1) go through routeTouchEvent, so the delegate sees an ordinary
    // tap.
    sendSyntheticTouch(x, y, 0);
    sendSyntheticTouch(x, y, 1);
  }
  
  public void sendSyntheticTouch(int x, int y, int action) {
    long eventTime = SystemClock.uptimeMillis();
    // Only a down updates lastDownTime, so a following up shares its down time. The last argument
    // of obtain, 0, is the meta state.
    if (action == 0) {
      lastDownTime = eventTime;
    }
    MotionEvent motionEvent = MotionEvent.obtain(lastDownTime, eventTime,
        action, x, y, 0);
    routeTouchEvent(motionEvent);
    motionEvent.recycle();
  }

}
