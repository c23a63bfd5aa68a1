package unnamed;

import com.google.android.libraries.handwriting.base.Stroke;
import com.google.android.libraries.handwriting.base.Stroke$Point;

/**
 * Data structure to hold a bounding box, stored as left, top, right, bottom.
 */
public final class BoundingBox {
    /**
     * Always four entries, indexed by the BOUND_* constants. Top and bottom hold the smaller and
     * larger p.a values.
     */
    private float[] bounds;

    /**
     * Start with a bounding box whose bounds are all zero.
     */
    public BoundingBox() {
        bounds = new float[4];
    }

    /**
     * Construct a new bounding box with the given bounds, in the order
     * left, top, right, bottom.
     */
    public BoundingBox(float[] bounds) {
        // The array is cloned, so later changes by the caller do not affect this box. It must have
        // at least four entries.
        this.bounds = bounds.clone();
    }

    /**
     * Compute a bounding box corresponding to a stroke.
     */
    public BoundingBox(Stroke stroke) {
        // Starting inverted lets the first point set all four edges. A stroke with no points
        // leaves left = MAX_VALUE and right = -MAX_VALUE.
        bounds = new float[] {
                Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE};

        for (Stroke$Point point : (Iterable<Stroke$Point>) stroke) {
            include(point);
        }
    }

    /**
     * Include this point in the bounding box.
     */
    public void include(Stroke$Point p) {
        // Left and right track p.b, while top and bottom track p.a.
        if (p.b < bounds[BOUND_LEFT]) {
            bounds[BOUND_LEFT] = p.b;
        }
        if (p.a < bounds[BOUND_TOP]) {
            bounds[BOUND_TOP] = p.a;
        }
        if (p.b > bounds[BOUND_RIGHT]) {
            bounds[BOUND_RIGHT] = p.b;
        }
        if (p.a > bounds[BOUND_BOTTOM]) {
            bounds[BOUND_BOTTOM] = p.a;
        }
    }

    @Override
    public String toString() {
        return "[" + bounds[BOUND_LEFT] + "," + bounds[BOUND_TOP] +
                "," + bounds[BOUND_RIGHT] + "," + bounds[BOUND_BOTTOM] + "]";
    }

    /**
     * The setters do no checks, so left may end up greater than right.
     */
    public void setLeft(float x) {
        bounds[BOUND_LEFT] = x;
    }

    /**
     * @return the left edge of the bounding box
     */
    public float getLeft() {
        return bounds[BOUND_LEFT];
    }

    public void setTop(float y) {
        bounds[BOUND_TOP] = y;
    }

    /**
     * @return the top edge of the bounding box
     */
    public float getTop() {
        return bounds[BOUND_TOP];
    }

    public void setRight(float x) {
        bounds[BOUND_RIGHT] = x;
    }

    /**
     * @return the right edge of the bounding box
     */
    public float getRight() {
        return bounds[BOUND_RIGHT];
    }

    public void setBottom(float x) {
        bounds[BOUND_BOTTOM] = x;
    }

    /**
     * @return the bottom edge of the bounding box
     */
    public float getBottom() {
        return bounds[BOUND_BOTTOM];
    }

    /**
     * @return whether or not this bounding box intersects with another
     */
    public boolean intersects(BoundingBox otherBoundingBox) {
        // Touching edges count as intersecting: [0,0,1,1] and [1,0,2,1] intersect. This assumes
        // left <= right and top <= bottom.
        return !(getLeft() > otherBoundingBox.getRight()) &&
                !(getRight() < otherBoundingBox.getLeft()) &&
                !(getTop() > otherBoundingBox.getBottom()) &&
                !(getBottom() < otherBoundingBox.getTop());
    }

    /**
     * @return a bounding box containing the intersection between this bounding
     *         box and the other one.  The result may be empty (all bounds are
     *         zero.)
     */
    public BoundingBox intersection(BoundingBox otherBoundingBox) {
        BoundingBox result;
        if (!intersects(otherBoundingBox)) {
            // Disjoint boxes give all zeros, which cannot be told apart from a zero-size box at
            // the origin.
            result = new BoundingBox(new float[]{0, 0, 0, 0});
        } else {
            // The constructor clones, so tightening the result leaves this box unchanged. Touching
            // boxes give zero width, for example left = right = 1.
            result = new BoundingBox(bounds);
            if (otherBoundingBox.getLeft() > result.getLeft()) {
                result.setLeft(otherBoundingBox.getLeft());
            }

            if (otherBoundingBox.getRight() < result.getRight()) {
                result.setRight(otherBoundingBox.getRight());
            }

            if (otherBoundingBox.getTop() > result.getTop()) {
                result.setTop(otherBoundingBox.getTop());
            }

            if (otherBoundingBox.getBottom() < result.getBottom()) {
                result.setBottom(otherBoundingBox.getBottom());
            }
        }

        return result;
    }

    /**
     * @return a bounding box that is the union of this bounding box with another
     */
    public BoundingBox union(BoundingBox otherBoundingBox) {
        // Widened from a copy. An inverted empty-stroke box leaves the other box unchanged, but an
        // all-zero box pulls the edges toward 0.
        BoundingBox result = new BoundingBox(bounds);

        if (otherBoundingBox.getLeft() < result.getLeft()) {
            result.setLeft(otherBoundingBox.getLeft());
        }
        if (otherBoundingBox.getRight() > result.getRight()) {
            result.setRight(otherBoundingBox.getRight());
        }
        if (otherBoundingBox.getTop() < result.getTop()) {
            result.setTop(otherBoundingBox.getTop());
        }
        if (otherBoundingBox.getBottom() > result.getBottom()) {
            result.setBottom(otherBoundingBox.getBottom());
        }

        return result;
    }

    // Indices into bounds.
    private static final int BOUND_LEFT = 0;
    private static final int BOUND_TOP = 1;
    private static final int BOUND_RIGHT = 2;
    private static final int BOUND_BOTTOM = 3;

}
