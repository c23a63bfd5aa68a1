/*
 * Bound service that exposes the user dictionary sync adapter. The adapter is created once per
 * process in onCreate, and its binder is returned to every client that binds.
 */
package com.google.android.apps.inputmethod.cantonese.preference;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import unnamed.UserDictSyncAdapter;

public class SyncService
  extends Service
{
  private static UserDictSyncAdapter syncAdapter;
  
  @Override
  public void onCreate()
  {
    ensureSyncAdapter(getApplicationContext());
  }
  
  /**
   * Synchronized on the class so that concurrent creations end up sharing one adapter.
   */
  private static synchronized void ensureSyncAdapter(Context context)
  {
    if (syncAdapter == null) {
      syncAdapter = new UserDictSyncAdapter(context, true);
    }
  }
  
  @Override
  public IBinder onBind(Intent intent)
  {
    return syncAdapter.getSyncAdapterBinder();
  }
}
