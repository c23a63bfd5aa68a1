/*
 * Sends built log events through a context or an ApiClient, and dispatches a client;
 * ClearcutLogger and LogEventBuilder use it.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.clearcut.LogEventParcelable;

public abstract interface Uploader
{
  public abstract ExportResult upload(Context context, LogEventParcelable logEvent);

  public abstract ExportResult upload(ApiClient apiClient, LogEventParcelable logEvent);

  public abstract void dispatch(ApiClient apiClient);
}
