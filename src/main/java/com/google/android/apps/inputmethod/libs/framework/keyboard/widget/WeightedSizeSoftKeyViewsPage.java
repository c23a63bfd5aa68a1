/*
 * Lays out soft keys as rows inside a vertical LinearLayout, and each row gets an equal share of
 * the height because the weight sum equals rowCount. RowLayoutHelper decides how many key views
 * fit in one row for the measured width and column count. The two estimate methods run that
 * fitting on one reused view without adding children, while setSoftKeyDefs builds real row
 * layouts. All three need a positive measured width, so callbacks set before the first measure are
 * stored and run from onMeasure once a positive width appears.
 */
package com.google.android.apps.inputmethod.libs.framework.keyboard.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.apps.inputmethod.libs.framework.core.metadata.SoftKeyDef;
import com.google.android.apps.inputmethod.libs.framework.keyboard.SoftKeyView;

import java.util.List;

import unnamed.AttributeReader;
import unnamed.RowLayoutHelper;

public class WeightedSizeSoftKeyViewsPage extends LinearLayout implements SoftKeyViewsPage {
    private int rowCount;
    private int softKeyLayoutResId;
    private View.OnClickListener softKeyClickListener;
    private View.OnTouchListener softKeyTouchListener;
    private Runnable softKeyDefsCallback;
    private int columnCount;
    private Runnable pageCountCallback;

    public WeightedSizeSoftKeyViewsPage(Context context) {
        this(context, null);
    }

    public WeightedSizeSoftKeyViewsPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public WeightedSizeSoftKeyViewsPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    /**
     * A softkeyview_layout of 0, or no attributes at all, makes createSoftKeyView build a plain
     * SoftKeyView. Rows default to 4 and columns to 5. The weight sum is rowCount so that rows
     * added with weight 1 each take 1/rowCount of the height.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs == null) {
            this.softKeyLayoutResId = 0;
        } else {
            this.softKeyLayoutResId = attrs.getAttributeResourceValue(null, "softkeyview_layout", 0);
        }
        this.rowCount = AttributeReader.readIntAttribute(context, attrs, null, "row_count", 4);
        this.columnCount = AttributeReader.readIntAttribute(context, attrs, null, "column_count", 5);
        setWeightSum(this.rowCount);
    }

    @Override // SoftKeyViewsPage
    public int getMaxItemCountPerPage() {
        // This is the product of rows and columns, which is 20 with the defaults.
        return this.rowCount * this.columnCount;
    }

    @Override // SoftKeyViewsPage
    public void setSoftKeyViewOnTouchListener(View.OnTouchListener listener) {
        this.softKeyTouchListener = listener;
    }

    @Override // SoftKeyViewsPage
    public void setSoftKeyViewOnClickListener(View.OnClickListener listener) {
        this.softKeyClickListener = listener;
    }

    @Override // SoftKeyViewsPage
    public void setPageCountCallback(Runnable callback) {
        // If the page is already measured the callback runs at once. Otherwise it is stored,
        // replacing any earlier pending one, until onMeasure sees a width.
        if (getMeasuredWidth() > 0) {
            callback.run();
        } else {
            this.pageCountCallback = callback;
        }
    }

    @Override // SoftKeyViewsPage
    public void setSoftKeyDefsCallback(Runnable callback) {
        if (getMeasuredWidth() > 0) {
            callback.run();
        } else {
            this.softKeyDefsCallback = callback;
        }
    }

    @Override // android.view.View
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getWidth is the width from the last layout, so callbacks fire only when the new measured
        // width is positive and differs from it, for example on the first measure or after a
        // resize.
        int oldWidth = getWidth();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int newWidth = getMeasuredWidth();
        if (newWidth > 0 && newWidth != oldWidth) {
            if (this.pageCountCallback != null) {
                this.pageCountCallback.run();
                // Cleared after running, so each stored callback fires once.
                this.pageCountCallback = null;
            }
            if (this.softKeyDefsCallback != null) {
                this.softKeyDefsCallback.run();
                this.softKeyDefsCallback = null;
                // The defs callback can add row views, so the page is measured again so that those
                // new children are measured in this same pass.
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        }
    }

    @Override // SoftKeyViewsPage
    public int estimateSoftKeyConsumedInPage(SoftKeyDef[] softKeyDefs, int startOffset) {
        // An offset equal to the length counts as out of range. An unmeasured page returns 0
        // rather than an estimate.
        if (softKeyDefs == null || startOffset < 0 || startOffset >= softKeyDefs.length) {
            throw new IllegalArgumentException();
        }
        int measuredWidth = getMeasuredWidth();
        if (measuredWidth > 0) {
            // One view is reused and gets each def in turn, so testing the fit does not create a
            // view per key.
            SoftKeyView softKeyView = createSoftKeyView(softKeyDefs[startOffset]);
            RowLayoutHelper rowViewsLayout = new RowLayoutHelper();
            int i = 0;
            int count = startOffset;
            // At most rowCount rows are filled. When addView rejects a key, count still points at
            // it, so the next row starts with that key.
            while (count < softKeyDefs.length && i < this.rowCount) {
                rowViewsLayout.configure(measuredWidth, this.columnCount);
                while (count < softKeyDefs.length) {
                    softKeyView.applySoftKeyDef(softKeyDefs[count]);
                    if (!rowViewsLayout.addView(softKeyView)) {
                        break;
                    }
                    count++;
                }
                i++;
            }
            return count - startOffset;
        }
        return 0;
    }

    @Override // SoftKeyViewsPage
    public int estimatePageCount(SoftKeyDef[] defs) {
        if (defs == null || defs.length == 0 || getMeasuredWidth() <= 0) {
            return 1;
        }
        int measuredWidth = getMeasuredWidth();
        SoftKeyView softKeyView = createSoftKeyView(defs[0]);
        RowLayoutHelper rowViewsLayout = new RowLayoutHelper();
        int count = 0;
        int row = 0;
        while (count < defs.length) {
            rowViewsLayout.configure(measuredWidth, this.columnCount);
            while (count < defs.length) {
                softKeyView.applySoftKeyDef(defs[count]);
                if (!rowViewsLayout.addView(softKeyView)) {
                    break;
                }
                count++;
            }
            row++;
        }
        // Rows are rounded up to whole pages, so 9 rows with rowCount 4 gives ceil(2.25) = 3.
        return (int) Math.ceil((double) row / this.rowCount);
    }

    @Override // SoftKeyViewsPage
    public boolean setSoftKeyDef(int index, SoftKeyDef softKeyDef) {
        // Single-key updates are not supported, and this always reports false.
        return false;
    }

    @Override // SoftKeyViewsPage
    public int setSoftKeyDefs(SoftKeyDef[] defs, int startingIndex) {
        if (defs == null) {
            return 0;
        }
        if (getMeasuredWidth() <= 0) {
            return -1;
        }
        int measuredWidth = getMeasuredWidth();
        removeAllViews();
        RowLayoutHelper rowViewsLayout = new RowLayoutHelper();
        int index = startingIndex;
        for (int i = 0; i < this.rowCount && index < defs.length; i++) {
            LinearLayout rowLayout = new LinearLayout(getContext());
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            // The height is 0 with weight 1, so rows split the page height evenly against the
            // weight sum.
            addView(rowLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));
            rowViewsLayout.configure(measuredWidth, this.columnCount);
            while (index < defs.length && rowViewsLayout.addView(createSoftKeyView(defs[index]))) {
                index++;
            }
            // extendRow is true when keys remain after this row, that is, when the row stopped
            // because a key did not fit.
            addRowViews(rowLayout, rowViewsLayout, index < defs.length);
        }
        return index - startingIndex;
    }

    private void addRowViews(LinearLayout layout, RowLayoutHelper rowViewsLayout, boolean extendRow) {
        rowViewsLayout.layoutViews(extendRow);
        for (View view : (List<View>) rowViewsLayout.getViews()) {
            layout.addView(view);
        }
    }

    private SoftKeyView createSoftKeyView(SoftKeyDef softKeyDef) {
        // A configured layout must have a SoftKeyView root, or the cast fails. Listeners are
        // copied at creation, so setting them later does not affect views already built.
        SoftKeyView softKeyView = this.softKeyLayoutResId != 0 ? (SoftKeyView) View.inflate(getContext(), this.softKeyLayoutResId, null) : new SoftKeyView(getContext());
        softKeyView.setOnTouchListener(this.softKeyTouchListener);
        softKeyView.setOnClickListener(this.softKeyClickListener);
        softKeyView.setWillTrapMotionPointer(true);
        softKeyView.applySoftKeyDef(softKeyDef);
        return softKeyView;
    }
}
