/*
 * Starts a download from a URI under a resource key, with network flags, display title and
 * description, and any number of listeners; cancel takes a key.
 */
package com.google.android.apps.inputmethod.libs.dataservice.download;

import android.net.Uri;

import unnamed.EmptyEqualityKey;

/**
 * Interface for a manager that downloads resources.
 */
public interface IDownloadManager {
  void download(Uri downloadPath, EmptyEqualityKey resourceKey, boolean allowWifi,
      boolean allowRoamingOverWifi, String title, String description,
      DownloadListener... downloadListeners);

  void cancel(EmptyEqualityKey resourceId);
}
