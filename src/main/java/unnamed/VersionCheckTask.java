/*
 * Completes ContentCache.putEntryAsync. It writes the entry through the cache in the background,
 * then on completion saves the key's version only if the write succeeded.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;

final class VersionCheckTask extends AsyncTask {
  private ContentCache cache;
  /**
   * The context is held weakly so a pending task does not keep it alive. If the context has been
   * collected, the write is skipped and no version is saved.
   */
  private WeakReference contextRef;
  private String key;
  private Object entryValue;

  public VersionCheckTask(ContentCache cc, Context context, String key, Object entryValue) {
    this.cache = cc;
    this.key = key;
    this.entryValue = entryValue;
    this.contextRef = new WeakReference(context);
  }

  @Override
  protected Object doInBackground(Object[] unused) {
    return checkInBackground();
  }

  @Override
  protected void onPostExecute(Object result) {
    onVersionChecked((Boolean) result);
  }

  protected Boolean checkInBackground() {
    Context persist = (Context) contextRef.get();
    return (persist != null) && cache.writeEntry(persist, key, entryValue);
  }

  protected void onVersionChecked(Boolean result) {
    Context persist = (Context) contextRef.get();
    if (persist != null) {
      cache.saveVersion(persist, result.booleanValue(), key);
    }
  }
}
