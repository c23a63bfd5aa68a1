/*
 * Stores keyboard snapshot bitmaps as PNG files in the app's private files directory through
 * ContentCache's read, write and version hooks. Besides the base version check, an entry is
 * current only when the keyboard scale saved with it is within 0.001 of the present
 * ScaleHolder.scale.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.android.apps.inputmethod.libs.framework.keyboard.KeyboardSnapshotTaker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class SnapshotFileCache extends ContentCache {
	private KeyboardSnapshotTaker taker;

    public SnapshotFileCache(KeyboardSnapshotTaker taker) {
        super();
        this.taker = taker;
    }

    @Override
    protected boolean writeEntry(Context context, String fileName, Object data) {
        return this.saveBitmap(context, fileName, (Bitmap) data);
    }

    @Override
    protected Object readEntry(Context context, String fileName) {
        return this.loadBitmap(context, fileName);
    }

    protected Bitmap loadBitmap(Context context, String fileName) {
        // Reads from the same files directory that openFileOutput writes to; decodeFile returns
        // null if the file is missing or cannot be decoded.
        File cacheFile = new File(context.getFilesDir().getAbsolutePath(), fileName);
        return BitmapFactory.decodeFile(cacheFile.getAbsolutePath());
    }

    protected boolean saveBitmap(Context context, String fileName, Bitmap bitmap) {
        boolean result = false;
        try {
            FileOutputStream stream = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            // PNG is lossless, so the encoder ignores the quality value 90.
            result = bitmap.compress(Bitmap.CompressFormat.PNG, 90, stream);
            stream.close();
        } catch (IOException e) {
            result = false;
        }
        return result;
    }

    // A cached snapshot is only valid for the keyboard ratio it was stored with.
    @Override
    protected boolean isVersionCurrent(Context context, String fileName) {
        final float ratio = taker.preferences
                .getFloat("cached_snapshot_kb_ratio_" + fileName);
        return super.isVersionCurrent(context, fileName) && 
                Math.abs(ScaleHolder.scale - ratio) < 0.001f;
    }

    @Override
    protected void saveVersion(Context context, boolean isPortrait, String cacheKey) {
        super.saveVersion(context, isPortrait, cacheKey);
        // The scale is recorded only for portrait saves; a landscape save leaves any scale stored
        // under that key unchanged.
        if (isPortrait) {
            taker.preferences
                .putFloat("cached_snapshot_kb_ratio_" + cacheKey, ScaleHolder.scale);
        }
    }
}
