package unnamed;

import android.database.ContentObserver;
import android.os.Handler;

import com.google.android.apps.inputmethod.libs.framework.core.AbstractContentDataManager;

/**
 * Imports the content of a data manager again when the observed content changes.
 */
public final class ContentChangeObserver extends ContentObserver {
  private final AbstractContentDataManager manager;

  public ContentChangeObserver(AbstractContentDataManager manager, Handler handler) {
    super(handler);
    this.manager = manager;
  }

  @Override
  public void onChange(boolean selfChange) {
    manager.startImport();
  }
}
