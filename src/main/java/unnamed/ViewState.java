package unnamed;

import android.view.View;

import java.util.ArrayList;

/**
 * Holds a view together with the state kept for it.
 */
public final class ViewState {
  /** The view whose state is held by this object. */
  public View view;

  /**
   * The state holders start as fresh instances. Only view starts null.
   */
  public FocusState focusState = new FocusState();

  public ArrayList preDrawListeners = new ArrayList();

  public KeyboardLayoutState layoutState = new KeyboardLayoutState();
}
