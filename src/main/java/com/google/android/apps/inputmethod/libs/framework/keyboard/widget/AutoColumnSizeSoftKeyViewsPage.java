/*
 * Fills a page with soft keys arranged as vertical columns of rowCount keys, handing each column
 * to a RowLayoutHelper until the helper reports that no more fit the measured width. fillPage
 * serves both the real build and the estimates, and the estimates discard the views they create.
 * The result depends on the measured width, so the page-count and key-definition callbacks run at
 * once only when a width is known. Otherwise they wait for the first measure that yields a new
 * positive width.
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

// ====================================================================================================
// Class: com.google.android.apps.inputmethod.libs.framework.keyboard.widget.AutoColumnSizeSoftKeyViewsPage
// Super Class: android.widget.LinearLayout
// Interfaces: [com.google.android.apps.inputmethod.libs.framework.keyboard.widget.SoftKeyViewsPage]
// ====================================================================================================

public class AutoColumnSizeSoftKeyViewsPage extends LinearLayout implements SoftKeyViewsPage {

    // --- Fields ---
    private View.OnClickListener clickListener;
    private Runnable pageCountCallback;
    private Runnable softKeyDefsCallback;
    private final int rowCount;
    private final int maxColumnCount;
    private View.OnTouchListener touchListener;
    /**
     * Layout inflated for each key; zero, also used when there are no attributes, means a plain
     * SoftKeyView is constructed.
     */
    private final int softKeyViewLayoutRes;

    // --- Constructors ---

    public AutoColumnSizeSoftKeyViewsPage(Context context) {
        this(context, null);
    }

    public AutoColumnSizeSoftKeyViewsPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs == null) {
            softKeyViewLayoutRes = 0;
        } else {
            softKeyViewLayoutRes = attrs.getAttributeResourceValue(null, "softkeyview_layout", 0);
        }
        rowCount = AttributeReader.readIntAttribute(context, attrs, null, "row_count", 4);
        maxColumnCount = AttributeReader.readIntAttribute(context, attrs, null, "max_column_count", 5);
    }

    public AutoColumnSizeSoftKeyViewsPage(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
        if (attrs == null) {
            softKeyViewLayoutRes = 0;
        } else {
            softKeyViewLayoutRes = attrs.getAttributeResourceValue(null, "softkeyview_layout", 0);
        }
        rowCount = AttributeReader.readIntAttribute(context, attrs, null, "row_count", 4);
        maxColumnCount = AttributeReader.readIntAttribute(context, attrs, null, "max_column_count", 5);
    }

    // --- Methods ---

    // Builds columns of soft keys starting at the given index until the page is full;
    // returns the number of soft key defs consumed.
    private int fillPage(SoftKeyDef[] softKeyDefs, int start, RowLayoutHelper rowLayoutHelper, boolean apply) {
        // Configured from the current measured width, so a call before the first measure works
        // with a width of zero.
        rowLayoutHelper.configure(getMeasuredWidth(), maxColumnCount);
        boolean fits = true;
        int index = start;
        while (index < softKeyDefs.length) {
            LinearLayout column = new LinearLayout(getContext());
            column.setOrientation(LinearLayout.VERTICAL);
            // A weight sum of rowCount keeps each key at 1/rowCount of the column height, even
            // when the last column holds fewer keys.
            column.setWeightSum(rowCount);
            for (int row = 0; row < rowCount && index < softKeyDefs.length; row++) {
                SoftKeyView softKeyView;
                if (softKeyViewLayoutRes != 0) {
                    softKeyView = (SoftKeyView) View.inflate(getContext(), softKeyViewLayoutRes, null);
                } else {
                    softKeyView = new SoftKeyView(getContext());
                }
                // Listeners are read as each key is built, so they must be set before
                // setSoftKeyDefs for its keys to get them.
                softKeyView.setOnTouchListener(touchListener);
                softKeyView.setOnClickListener(clickListener);
                softKeyView.setWillTrapMotionPointer(true);
                softKeyView.applySoftKeyDef(softKeyDefs[index]);
                index++;
                // The zero height with weight 1 shares the column height equally.
                column.addView(softKeyView, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0F));
            }
            fits = rowLayoutHelper.addView(column);
            if (!fits) {
                // A column the helper rejects is rolled back whole, so its keys start the next
                // page: 23 defs with room for 5 columns of 4 build a sixth column of 3, reject it
                // and return 20.
                index -= column.getChildCount();
                break;
            }
        }
        if (apply) {
            // Passes true when the page ended because a column did not fit, false when the defs
            // ran out.
            rowLayoutHelper.layoutViews(!fits);
        }
        return index - start;
    }

    // --- Implements: com.google.android.apps.inputmethod.libs.framework.keyboard.widget.SoftKeyViewsPage ---

    @Override
    public int estimatePageCount(SoftKeyDef[] softKeyDefs) {
        if (softKeyDefs != null && softKeyDefs.length != 0) {
            int i = 0;
            int pageCount = 0;
            // Each pass starts where the previous page stopped; with 20 keys per page, 23 defs
            // give 2 pages.
            while (i != softKeyDefs.length) {
                i += fillPage(softKeyDefs, i, new RowLayoutHelper(), false);
                pageCount++;
            }
            return pageCount;
        } else {
            return 0;
        }
    }

    @Override
    public int estimateSoftKeyConsumedInPage(SoftKeyDef[] softKeyDefs, int start) {
        // Rejects null and any start outside the array, whereas estimatePageCount returns 0 for
        // null or empty input.
        if (softKeyDefs == null || start < 0 || start >= softKeyDefs.length) {
            throw new IllegalArgumentException();
        } else {
            return fillPage(softKeyDefs, start, new RowLayoutHelper(), false);
        }
    }

    @Override
    public int getMaxItemCountPerPage() {
        // An upper bound from the attributes, 4 * 5 = 20 by default; the helper may fit fewer
        // columns.
        return rowCount * maxColumnCount;
    }

    @Override
    public void setPageCountCallback(Runnable runnable) {
        // Runs now once a width is known; otherwise only the latest callback is kept, replacing
        // any earlier one.
        if (getMeasuredWidth() > 0) {
            runnable.run();
        } else {
            pageCountCallback = runnable;
        }
    }

    @Override
    public boolean setSoftKeyDef(int keyId, SoftKeyDef softKeyDef) {
        // Always reports false and changes no key.
        return false;
    }

    @Override
    public void setSoftKeyDefsCallback(Runnable runnable) {
        if (getMeasuredWidth() > 0) {
            runnable.run();
        } else {
            softKeyDefsCallback = runnable;
        }
    }

    @Override
    public void setSoftKeyViewOnClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    @Override
    public void setSoftKeyViewOnTouchListener(View.OnTouchListener listener) {
        touchListener = listener;
    }

    @Override
    public int setSoftKeyDefs(SoftKeyDef softKeyDefs[], int start) {
        int consumed;
        // Null leaves the current keys in place and returns 0.
        if (softKeyDefs == null) {
            consumed = 0;
        } else {
            removeAllViews();
            RowLayoutHelper rowLayoutHelper = new RowLayoutHelper();
            consumed = fillPage(softKeyDefs, start, rowLayoutHelper, true);
            for (View view : (List<View>) rowLayoutHelper.getViews()) {
                addView(view);
            }
        }
        return consumed;
    }

    // --- Overrides ---

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
    {
        int oldWidth = getWidth();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int newWidth = getMeasuredWidth();
        // Callbacks fire only on a positive width that differs from the last laid-out one, and
        // each is cleared after it runs.
        if(newWidth > 0 && newWidth != oldWidth)
        {
            if(pageCountCallback != null)
            {
                pageCountCallback.run();
                pageCountCallback = null;
            }
            
            if(softKeyDefsCallback != null) {
                softKeyDefsCallback.run();
                softKeyDefsCallback = null;
                // Measured again so children added by the callback are measured in this pass.
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        }
    }

}

// ====================================================================================================
// END OF FILE: com/google/android/apps/inputmethod/libs/framework/keyboard/widget/AutoColumnSizeSoftKeyViewsPage.java
// ====================================================================================================
