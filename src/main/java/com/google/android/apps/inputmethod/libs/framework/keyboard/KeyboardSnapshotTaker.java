/*
 * Captures a keyboard's default body view as a half-scale bitmap and names cached PNG snapshot
 * files by subtype, orientation, layout preference and device class. takeSnapshot activates the
 * keyboard with no editor, sets a state bit, makes sure the view sits inside the given container,
 * and then posts a KeyboardSnapshotRunnable that gets the prior states, visibility and removal
 * flag. New requests are ignored while pendingSnapshot is non-null, and cancelSnapshot cancels and
 * clears it. Cached files are read through SnapshotFileCache, and deleteSnapshots removes every
 * app file with the snapshot prefix and suffix.
 */
package com.google.android.apps.inputmethod.libs.framework.keyboard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.google.android.apps.inputmethod.libs.framework.core.IKeyboard;
import com.google.android.apps.inputmethod.libs.framework.core.InputBundle;

import unnamed.CacheLookupResult;
import unnamed.CancelableRunnable;
import unnamed.CandidateContainer;
import unnamed.DeviceInfo;
import unnamed.FixedMap;
import unnamed.KeyboardSnapshotRunnable;
import unnamed.PreferenceKeys;
import unnamed.PreferenceStore;
import unnamed.SnapshotFileCache;

public final class KeyboardSnapshotTaker {
    /**
     * Keys are configuration orientation values; any value missing from the map falls back to the
     * default suffix in getSnapshotFileName.
     */
    private static final FixedMap ORIENTATION_SUFFIXES = FixedMap.of(Integer.valueOf(2), "_land",
            Integer.valueOf(1), "_port",
            Integer.valueOf(3), "_square");
    public final PreferenceStore preferences;
    /**
     * Non-null while a capture is queued or not yet cleared, which makes takeSnapshot return
     * without doing anything.
     */
    public CancelableRunnable pendingSnapshot;
    public final Context context;
    private final SnapshotFileCache snapshotLoader;
    /**
     * Created without a looper argument, so posts run on the thread that constructed the taker.
     */
    private final Handler handler = new Handler();

    public static SnapshotFileCache getSnapshotLoader(KeyboardSnapshotTaker taker) {
        return taker.snapshotLoader;
    }

    public KeyboardSnapshotTaker(Context context) {
        this.context = context;
        this.preferences = PreferenceStore.getInstance(context);
        this.snapshotLoader = new SnapshotFileCache(this);
    }

    public CacheLookupResult loadSnapshot(InputBundle inputBundle) {
        String fileName = this.getSnapshotFileName(inputBundle);

        return this.snapshotLoader.loadWithStatus(this.context, fileName);
    }

    public String getSnapshotFileName(InputBundle inputBundle) {
        String inputBundleSubtypeId = inputBundle.getSubtypeId();
        // Orientation is read at call time, so the same bundle maps to different files after
        // rotation.
        String orientationSuffix = (String) ORIENTATION_SUFFIXES.get(this.context.getResources().getConfiguration().orientation);

        if (orientationSuffix == null) {
            orientationSuffix = "_default";
        }

        // Falls back to the default layout resource string when no layout preference is stored.
        String layoutType = PreferenceStore.getInstance(this.context).getString(PreferenceKeys.prefLayoutType, this.context.getResources().getString(PreferenceKeys.defaultLayoutType));
        String snapshotFilePrefix = String.valueOf("snapshot_");

        String deviceType;
        if (DeviceInfo.isConfigFlagSet(this.context)) {
            deviceType = "tablet";
        } else {
            deviceType = "phone";
        }

        String snapshotFileSuffix = String.valueOf(".png");

        // Example: subtype en_US, landscape, layout qwerty on a tablet gives
        // snapshot_en_US_land_qwerty_tablet.png.
        return new StringBuilder(String.valueOf(snapshotFilePrefix).length() + 2 + String.valueOf(inputBundleSubtypeId).length() + String.valueOf(orientationSuffix).length() + String.valueOf(layoutType).length() + String.valueOf(deviceType).length() + String.valueOf(snapshotFileSuffix).length()).append(snapshotFilePrefix).append(inputBundleSubtypeId).append(orientationSuffix).append("_").append(layoutType).append("_").append(deviceType).append(snapshotFileSuffix).toString();
    }

    public void takeSnapshot(InputBundle inputBundle, IKeyboard keyboard, ViewGroup keyboardViewContainer, SnapshotReceiver snapshotReceiver) {
        if (this.pendingSnapshot == null) {
            // Called first so the body helper and its view exist before activation and the state
            // change.
            keyboard.getActiveKeyboardView(CandidateContainer.BODY);
            // A null editor makes getCombinedStates skip every editor-dependent bit.
            keyboard.onActivate(null);

            // The states before the change are captured and handed to the runnable along with the
            // keyboard.
            long oldStates = keyboard.getStates();
            keyboard.changeState(1024L, true);

            View snapshotView = keyboard.getDefaultKeyboardView(CandidateContainer.BODY);
            int snapshotViewOldVisibility = snapshotView.getVisibility();
            ViewParent parentView = snapshotView.getParent();
            boolean needRemove;

            // A view held by another ViewGroup is detached so it can be added to this container; a
            // parent that is not a ViewGroup is left in place.
            if ((parentView != null) && (parentView != keyboardViewContainer) && (parentView instanceof ViewGroup)) {
                ((ViewGroup) parentView).removeView(snapshotView);
                parentView = null;
            }

            if (parentView == null) {
                snapshotView.setVisibility(View.INVISIBLE);
                // Added at index 0 as INVISIBLE, so it is laid out and gets a size without being
                // shown; needRemove tells the runnable it was added here.
                keyboardViewContainer.addView(snapshotView, 0);
                needRemove = true;
            } else {
                // A GONE view is not laid out, so it is switched to INVISIBLE to
                // get a size.
                if (snapshotView.getVisibility() == View.GONE) {
                    snapshotView.setVisibility(View.INVISIBLE);
                }
                needRemove = false;
            }

            this.pendingSnapshot = new KeyboardSnapshotRunnable(
                    this, snapshotView, inputBundle, snapshotReceiver,
                    keyboardViewContainer, needRemove, oldStates, keyboard,
                    snapshotViewOldVisibility);
            this.handler.post(this.pendingSnapshot);
        }
    }

    public Bitmap captureView(View view) {
        Bitmap bitmap;
        int viewWidth = view.getWidth();
        int viewHeight = view.getHeight();

        // A view that has not been laid out has zero size, and null is returned instead of an
        // empty bitmap.
        if ((viewWidth != 0) && (viewHeight != 0)) {
            float snapshotScale = 0.5f;
            // Halves each side, e.g. 1080x600 becomes 540x300, and the canvas scale below makes
            // the full view fit that bitmap.
            int bitmapWidth = (int) (viewWidth * snapshotScale);
            int bitmapHeight = (int) (viewHeight * snapshotScale);

            bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(bitmap);
            canvas.scale(0.5f, 0.5f);
            view.draw(canvas);
        } else {
            bitmap = null;
        }

        return bitmap;
    }

    public void clearSnapshotCache() {
        this.snapshotLoader.clearEntries();
    }

    public void cancelSnapshot() {
        if (this.pendingSnapshot != null) {
            // Both cancel and removeCallbacks are used, and the field is cleared so a later
            // takeSnapshot can proceed.
            this.pendingSnapshot.cancel();
            this.handler.removeCallbacks(this.pendingSnapshot);
            this.pendingSnapshot = null;
        }
    }

    public static void deleteSnapshots(Context context) {
        String[] files = context.fileList();
        int length = files.length;

        for (int i = 0; i < length; i++) {
            String file = files[i];

            // Matches the snapshot_ prefix and .png suffix used by getSnapshotFileName, in the
            // app's private file list.
            if (file.startsWith("snapshot_") && file.endsWith(".png")) {
                context.deleteFile(file);
            }
        }
    }

    public interface SnapshotReceiver {
        void onSnapshotTaken(InputBundle inputBundle, Bitmap snapshot);
    }

}
