/*
 * Receives the outcome of a download for a resource key: the downloaded file on success, or only
 * the key on failure.
 */
package com.google.android.apps.inputmethod.libs.dataservice.download;

import java.io.File;

import unnamed.EmptyEqualityKey;

/**
 * Callback interface for download completion.
 */
public interface DownloadListener {
  void onDownloadSuccess(EmptyEqualityKey resourceKey, File downloadedFile);

  void onDownloadFailed(EmptyEqualityKey resourceKey);
}
