package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.apps.inputmethod.libs.framework.core.UnicodeRenderableManager;

/**
 * Builds, off the main thread, the renderable-text cache of the keys in a softkeys resource.
 */
public final class CacheBuildTask extends AsyncTask<Void, Void, Void> {
  private final UnicodeRenderableManager manager;
  private final Context context;
  private final int softKeysResId;

  public CacheBuildTask(UnicodeRenderableManager manager, Context context, int softKeysResId) {
    this.manager = manager;
    this.context = context;
    this.softKeysResId = softKeysResId;
  }

  @Override
  protected Void doInBackground(Void... params) {
    manager.buildCache(context, softKeysResId, new RenderableChecker());
    return null;
  }
}
