package unnamed;

import android.content.Context;

import com.google.android.apps.inputmethod.libs.framework.core.TransientFileCleaner;

import java.io.File;

/**
 * Drops the entries of tracked files that are no longer in the files directory.
 */
public final class UnusedFileDeleteStrategy implements TransientFileCleaner.DeleteStrategy {
  @Override
  public boolean shouldDelete(
      Context context, String fileName, TransientFileCleaner.MetaData metaData) {
    return !new File(context.getFilesDir(), fileName).exists();
  }
}
