/*
 * Records the position and size of each soft key relative to its keyboard view, in unscaled units,
 * in parallel arrays indexed like the keys SparseArray. It also finds the most common key width
 * and height. The constructor runs computeLayout once, and it can be run again; the key set and
 * array lengths stay fixed.
 */
package unnamed;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import com.google.android.apps.inputmethod.libs.framework.keyboard.SoftKeyView;
import com.google.android.apps.inputmethod.libs.framework.keyboard.SoftKeyboardView;

public final class KeyGeometry {
    public final SparseArray keys;
    /**
     * rowIndices and columnIndices hold each key's unscaled y and x offset from the keyboard's
     * top-left corner, not ordinal row or column numbers.
     */
    public final int[] rowIndices;
    public final int[] columnIndices;
    public final int[] widths;
    public final int[] heights;
    public final float[] centerXs;
    public final float[] centerYs;
    public int commonWidth;
    public int commonHeight;

    public KeyGeometry(SoftKeyboardView keyboardView, SparseArray keys) {
        this.keys = keys;
        final int keysCount = keys.size();
        rowIndices = new int[keysCount];
        columnIndices = new int[keysCount];
        widths = new int[keysCount];
        heights = new int[keysCount];
        centerXs = new float[keysCount];
        centerYs = new float[keysCount];
        computeLayout(keyboardView);
    }

    public void computeLayout(SoftKeyboardView keyboardView) {
        View contentHost;
        int dx;
        int dy;
        int width;
        int height;
        int[] keyboardLocation = new int[2];
        int[] keyLocation = new int[2];
        final int size = keys.size();
        keyboardView.getLocationInWindow(keyboardLocation);
        // Dividing by the combined scale of the view and its ancestors turns window pixels back
        // into the keyboard's unscaled coordinates.
        final float combinedScaleX = ViewTreeUtils.getCombinedScaleX(keyboardView);
        final float combinedScaleY = ViewTreeUtils.getCombinedScaleY(keyboardView);
        for (int i = 0; i < size; i++) {
            contentHost = ((SoftKeyView) keys.valueAt(i)).getContentHost();
            contentHost.getLocationInWindow(keyLocation);
            dx = keyLocation[0] - keyboardLocation[0];
            dy = keyLocation[1] - keyboardLocation[1];
            width = contentHost.getWidth();
            height = contentHost.getHeight();
            // Example: at scale 0.5, a key 100 px right of the keyboard and 60 px wide gets x
            // offset 200, width 120 and center x (100 + 30) / 0.5 = 260; the int casts truncate.
            columnIndices[i] = (int)(dx / combinedScaleX);
            rowIndices[i] = (int)(dy / combinedScaleY);
            widths[i] = (int)(width / combinedScaleX);
            heights[i] = (int)(height / combinedScaleY);
            centerXs[i] = (dx + width / 2.0F) / combinedScaleX;
            centerYs[i] = (height / 2.0F + dy) / combinedScaleY;
        }
        // One scratch map serves both passes, because mostFrequent clears it before returning.
        SparseIntArray mem = new SparseIntArray();
        commonWidth = mostFrequent(widths, mem);
        commonHeight = mostFrequent(heights, mem);
    }

    /**
     * Zero sizes are not counted. SparseIntArray iterates keys in ascending order and only a
     * strictly higher count wins, so ties go to the smaller size; for example, widths {60, 60, 90,
     * 90, 0} give 60. It returns 0 when the array is empty or holds only zeros.
     */
    private static int mostFrequent(int[] dims, SparseIntArray mem) {
        int maxDim = 0;
        int maxDimFreq = 0;
        int dim;
        int freq;
        for (int i = 0; i < dims.length; i++) {
            dim = dims[i];
            if (dim != 0) {
                mem.put(dim, mem.get(dim) + 1);
            }
        }
        for (int i = 0, l = mem.size(); i < l; i++) {
            dim = mem.keyAt(i);
            freq = mem.valueAt(i);
            if (freq > maxDimFreq) {
                maxDim = dim;
                maxDimFreq = freq;
            }
        }
        mem.clear();
        return maxDim;
    }
}
