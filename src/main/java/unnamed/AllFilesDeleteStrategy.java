/*
 * Gives the transient file cleaner a yes for each file it asks about, whatever the context, file
 * name and metadata.
 */
package unnamed;

import android.content.Context;

import com.google.android.apps.inputmethod.libs.framework.core.TransientFileCleaner;

/**
 * Deletes every tracked file.
 */
public final class AllFilesDeleteStrategy implements TransientFileCleaner.DeleteStrategy {
  @Override
  public boolean shouldDelete(
      Context context, String fileName, TransientFileCleaner.MetaData metaData) {
    return true;
  }
}
