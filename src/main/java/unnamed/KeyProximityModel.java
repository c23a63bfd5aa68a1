/*
 * Estimates which keys a touch may have meant. It uses per-key models in millimetres and
 * precomputed neighbour lists. updateMetrics finds the size of a pixel from the display metrics,
 * rebuilds each key's model, and works out each key's neighbours. It must run again when the
 * layout or display changes. collectCandidates returns the touched key first, followed by nearby
 * decode keys sorted by falling probability. It uses three scratch lists that
 * ProbabilityComparator reads during the sort.
 */
package unnamed;

import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;

import com.google.android.apps.inputmethod.libs.framework.core.metadata.ActionDef;
import com.google.android.apps.inputmethod.libs.framework.keyboard.SoftKeyView;
import com.google.android.apps.inputmethod.libs.framework.keyboard.SoftKeyboardView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public final class KeyProximityModel {

    /**
     * Scratch lists that are cleared on each collectCandidates call. A list index links a view to
     * its probability.
     */
    private final ArrayList<SoftKeyView> mCandidateViews = new ArrayList<>();
    private final ArrayList<Integer> mCandidateIndices = new ArrayList<>();
    final ArrayList<Float> mCandidateProbabilities = new ArrayList<>();
    private final Comparator<Integer> mOrder = new ProbabilityComparator(this);
    private final SoftKeyboardView mKeyboardView;
    private final KeyGeometry mKeyboardLayout;
    private final int[][] mNeighborIndices;
    private final SpringEvaluator[] mKeyModels;
    /**
     * Millimetres per pixel on each axis.
     */
    private float mXPixelSize;
    private float mYPixelSize;
    /**
     * Squared pixel radius taken from the smaller common key size. It limits the candidates for a
     * touch.
     */
    private int mNeighborRadiusSquared;

    public KeyProximityModel(SoftKeyboardView view) {
        mKeyboardView = view;
        mKeyboardLayout = view.getPopupHelper();
        int keyCount = mKeyboardLayout.keys.size();
        mKeyModels = new SpringEvaluator[keyCount];
        mNeighborIndices = new int[keyCount][];
        updateMetrics();
    }

    public void updateMetrics() {
        View view = mKeyboardView;
        DisplayMetrics dm = null;
        // getRealMetrics needs API 17 and an attached display. Otherwise the resources' metrics
        // are used.
        if (android.os.Build.VERSION.SDK_INT >= 17) {
            Display display = view.getDisplay();
            if (display != null) {
                dm = new DisplayMetrics();
                display.getRealMetrics(dm);
            } else {
                // TODO What should we do here?
                Logger.error("View is not attached to window yet.");
                dm = view.getResources().getDisplayMetrics();
            }
        } else {
            dm = view.getResources().getDisplayMetrics();
        }
        // 25.4 mm per inch divided by dots per inch. For example, 420 dpi gives about 0.0605 mm
        // per pixel.
        mXPixelSize = 25.4f / dm.xdpi;
        mYPixelSize = 25.4f / dm.ydpi;
        if (DebugFlags.DEBUG) {
            Logger.debug("xDPI: %f xPixelSize: %f, yDPI: %f, yPixelSize:%f", dm.xdpi, mXPixelSize,
                    dm.ydpi, mYPixelSize);
        }
        int commonBaseLength = Math.min(mKeyboardLayout.commonWidth, mKeyboardLayout.commonHeight);
        mNeighborRadiusSquared = commonBaseLength * commonBaseLength;
        initKeyModels();
        computeNeighbors();
    }

    private void initKeyModels() {
        final int count = this.mKeyboardLayout.keys.size();
        for (int i = 0; i < count; i++) {
            if (mKeyModels[i] == null) {
                mKeyModels[i] = new SpringEvaluator();
            }
            // Key size is converted to millimetres and enlarged by 1.5. The two spread parameters
            // grow with its square. For example, 100 px at 0.06 mm gives 9 mm, and 1.68 + 0.0075 ×
            // 81 ≈ 2.29.
            float width = this.mKeyboardLayout.widths[i] * mXPixelSize * 1.5f;
            float height = this.mKeyboardLayout.heights[i] * mYPixelSize * 1.5f;
            float centerX = this.mKeyboardLayout.centerXs[i] * mXPixelSize;
            float centerY = this.mKeyboardLayout.centerYs[i] * mYPixelSize;
            mKeyModels[i].setParameters(centerX, centerY, 1.68f + 0.0075f * width * width,
                    1.33f + 0.0108f * height * height);
        }
    }

    private void computeNeighbors() {
        final int keyCount = mKeyboardLayout.keys.size();
        // Borrows mCandidateIndices as scratch, so this must not run in the middle of
        // collectCandidates.
        final ArrayList<Integer> neighbors = mCandidateIndices;
        final float[] centerXs = this.mKeyboardLayout.centerXs;
        final float[] centerYs = this.mKeyboardLayout.centerYs;
        // Neighbours are found within 1.2 times the base length, so the squared radius is 1.44
        // times larger.
        final float weightedRadiusSquared = 1.2f * 1.2f * mNeighborRadiusSquared;
        for (int keyIndex = 0; keyIndex < keyCount; keyIndex++) {
            // A key's rectangle starts at its column and row position and extends by its width and
            // height. Another key is a neighbour when its centre is within the radius of this
            // rectangle.
            float left = this.mKeyboardLayout.columnIndices[keyIndex];
            float right = left + this.mKeyboardLayout.widths[keyIndex];
            float top = this.mKeyboardLayout.rowIndices[keyIndex];
            float bottom = top + this.mKeyboardLayout.heights[keyIndex];
            neighbors.clear();
            for (int index = 0; index < keyCount; index++) {
                if (index != keyIndex) {
                    float centerX = centerXs[index];
                    float centerY = centerYs[index];
                    if (squaredDistanceToRect(left, right, top, bottom, centerX, centerY) < weightedRadiusSquared) {
                        neighbors.add(index);
                    }
                }
            }
            mNeighborIndices[keyIndex] = IntArrays.toIntArray(neighbors);
        }
    }

    /**
     * The touched view always comes first. If it is not in the layout or is not a decode key, its
     * probability is 1 and no neighbours are added.
     */
    public void collectCandidates(int touchX, int touchY, SoftKeyView view, ArrayList<SoftKeyView> outCandidates, ArrayList<Float> outProbabilities) {
        outCandidates.add(view);
        int nearestKey = this.mKeyboardLayout.keys.indexOfKey(view.getId());
        if (nearestKey < 0 || !isDecodeKey(view)) {
            outProbabilities.add(1.0f);
            return;
        }
        // The models work in millimetres, while the distance test below uses pixels and the
        // unweighted radius.
        float keyX = touchX * mXPixelSize;
        float keyY = touchY * mYPixelSize;
        outProbabilities.add(mKeyModels[nearestKey].evaluate(keyX, keyY));
        mCandidateIndices.clear();
        mCandidateProbabilities.clear();
        mCandidateViews.clear();
        int count = 0;
        for (int neighborIndex : mNeighborIndices[nearestKey]) {
            SoftKeyView neighborView = (SoftKeyView) mKeyboardLayout.keys.valueAt(neighborIndex);
            if (isDecodeKey(neighborView)) {
                float left = mKeyboardLayout.columnIndices[neighborIndex];
                float right = left + mKeyboardLayout.widths[neighborIndex];
                float top = mKeyboardLayout.rowIndices[neighborIndex];
                float bottom = top + mKeyboardLayout.heights[neighborIndex];
                if (squaredDistanceToRect(left, right, top, bottom, touchX, touchY) < mNeighborRadiusSquared) {
                    // Stores positions in the local lists, not key indices, so the sort can
                    // reorder them before the views are copied out.
                    mCandidateIndices.add(count++);
                    mCandidateViews.add(neighborView);
                    mCandidateProbabilities.add(mKeyModels[neighborIndex].evaluate(keyX, keyY));
                }
            }
        }
        // The comparator reads mCandidateProbabilities, so it sorts the positions from highest to
        // lowest probability.
        Collections.sort(mCandidateIndices, mOrder);
        for (int candidateId : mCandidateIndices) {
            outCandidates.add(mCandidateViews.get(candidateId));
            outProbabilities.add(mCandidateProbabilities.get(candidateId));
        }
    }

    private static boolean isDecodeKey(SoftKeyView view) {
        ActionDef actionDef = view.getSecondaryAction(EventType.PRESS);
        return actionDef != null && actionDef.getKeyData().intention == DisplayMode.DECODE;
    }

    /** Squared distance from (x, y) to the nearest point of the given rectangle. */
    private static float squaredDistanceToRect(float left, float right, float top, float bottom,
                                               float x, float y) {
        // The point is clamped into the rectangle. For example, a rect 0..10 by 0..10 and the
        // point (15, 5) give the nearest point (10, 5), so the result is 25.
        float cx = (x < left ? left : (x > right ? right : x));
        float cy = (y < top ? top : (y > bottom ? bottom : y));
        float dx = x - cx;
        float dy = y - cy;
        return dx * dx + dy * dy;
    }
}
