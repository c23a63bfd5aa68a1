package unnamed;

import android.view.View;

/**
 * Base class for view providers.
 */
public abstract class ViewProvider {

  /**
   * Subclasses report whether there is anything to show and supply one view per position.
   */
  public abstract boolean hasContent();

  public abstract View getView(int position);

}
