package unnamed;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Divides a row width into columns and gives each added view a run of consecutive columns.
 */
public final class RowLayoutHelper {

    private final List views;
    private final List viewsView;
    private int columnCount;
    private int[] columnWidths;
    private int currentIndex;
    /**
     * columnSpans[k] is the number of columns taken by the k-th view in views.
     */
    private int[] columnSpans;

    public RowLayoutHelper() {
	this.columnCount = 1;
	this.views = new ArrayList();
	this.viewsView = Collections.unmodifiableList(this.views);
    }

    /**
     * Returns an unmodifiable list of the views managed by this object.
     */
    public List getViews() {
	return viewsView;
    }

    /**
     * Calls {@link #configureWithSpacing(int, int, int)} with zero spacing.
     */
    public void configure(int width, int column_width) {
	configureWithSpacing(width, column_width, 0);
    }

    /**
     * Splits {@code width} pixels into {@code column_width - spacing} columns of equal width,
     * giving the remaining pixels to the first columns, and clears all current views.
     */
    public void configureWithSpacing(int width, int column_width, int spacing) {
        // Requires width >= column_width > 0; otherwise a division or modulo by zero follows. For
        // example, width 100, column_width 8 and spacing 0 give base 12 and remainder 4, so the
        // columns are 13,13,13,13,12,12,12,12.
        int baseColumnWidth = width / column_width;
	// With a nonzero spacing, fewer columns than column_width are created.
	this.columnCount = column_width - spacing;
        this.columnWidths = new int[columnCount];
        this.columnSpans = new int[columnCount];
	int remainder = (width - (spacing * baseColumnWidth)) - (columnCount * baseColumnWidth);
	if (remainder != 0) {
	  distribute(columnWidths, columnWidths.length, remainder, true);
        }
	for (int i = 0; i < columnWidths.length; i++) {
	  columnWidths[i] += baseColumnWidth;
        }
	clearViews();
    }

    /**
     * Clears all current views.
     */
    public void clearViews() {
        this.views.clear();
	this.currentIndex = 0;
    }

    /**
     * Adds a view to the managed list, if it will fit.
     */
    public boolean addView(View view) {
        boolean added = false;
      // There's room left
        if (this.currentIndex < columnCount) {
            // A measure spec of 0 is UNSPECIFIED, so the view reports its natural width.
            view.forceLayout();
            view.measure(0, 0);
            int measuredWidth = view.getMeasuredWidth();
            int startIndex = 0;
            int i = currentIndex;
            // Walk across columns until measuredWidth is filled.
            while ((i < columnCount) && (startIndex < measuredWidth || i == currentIndex)) {
              startIndex += columnWidths[i];
	      i++;
            }

            // The first view is always accepted and may take every column. A later view that does
            // not fit is rejected and leaves currentIndex unchanged.
            if (this.currentIndex <= 0 || startIndex >= measuredWidth) {
	      // We now span [currentIndex, i)
	      int spanSize = i - this.currentIndex;
	      this.currentIndex = i;
              this.views.add(view);
              // The span is stored at the new view's index so it stays paired with that view.
              this.columnSpans[this.views.size() - 1] = spanSize;
              added = true;
	    }
	  
        }
       return added;
    }

    /**
     * Lays out the views.
     *
     * @param isReversed If true, spreads the unused columns over the views, favoring the last
     *     ones.
     */
    public void layoutViews(boolean isReversed) {
      
       // Spreads the unused columns over the added views, with the extras going to the last views.
       if (isReversed && this.currentIndex != this.columnCount) {
            distribute(this.columnSpans, this.views.size(), this.columnCount - this.currentIndex, false);
        }
        // columnIndex carries across views, so the views occupy consecutive columns from left to
        // right.
        int columnIndex = 0;
        for (int viewIndex = 0; viewIndex < this.views.size(); viewIndex++) {
            int widthSum = 0;
            for (int i = 0; i < this.columnSpans[viewIndex]; i++) {
                widthSum += this.columnWidths[columnIndex];
                columnIndex++;
            }
            View view = (View) this.views.get(viewIndex);
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params == null) {
                view.setLayoutParams(new ViewGroup.LayoutParams(widthSum, ViewGroup.LayoutParams.MATCH_PARENT));
            } else {
                params.width = widthSum;
                view.requestLayout();
            }
        }
    }

    // Distributes to slots beginning with the initial or final index.
    private static void distribute(int[] array, int arraySize, int remainder, boolean reversed) {
       // With no slots there is nothing to spread, and dividing by zero is avoided.
       if (arraySize == 0) {
           return;
       }
	int width = remainder / arraySize;
       remainder = remainder % arraySize;
       for (int i = 0; i < arraySize; i++) {
		// For example, 4 slots and remainder 6 give width 1 and remainder 2. Reversed then adds
		// 2,2,1,1; not reversed adds 1,1,2,2.
		boolean toAdd = (reversed && i < remainder) || (!reversed && i >= arraySize - remainder);
            array[i] = (toAdd ? 1 : 0) + width + array[i];
        }
    }
}
