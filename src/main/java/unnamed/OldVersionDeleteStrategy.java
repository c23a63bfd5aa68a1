package unnamed;

import android.content.Context;

import com.google.android.apps.inputmethod.libs.framework.core.TransientFileCleaner;

/**
 * Deletes the tracked files written by another version of the app or of the OS than the running
 * one.
 */
public final class OldVersionDeleteStrategy implements TransientFileCleaner.DeleteStrategy {
  @Override
  public boolean shouldDelete(
      Context context, String fileName, TransientFileCleaner.MetaData metaData) {
    return !TransientFileCleaner.getPackageVersion(context)
            .equals(metaData.get("metadata.package_version"))
        || !TransientFileCleaner.getOsVersion().equals(metaData.get("metadata.os_version"));
  }
}
