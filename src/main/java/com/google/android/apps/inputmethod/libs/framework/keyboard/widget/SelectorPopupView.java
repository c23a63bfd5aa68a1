/*
 * Builds a grid popup from an action's key data: items are split into rows of at most
 * maxItemsPerRow cells, each cell inflated from a configured item layout and labeled from the
 * action. Subclasses supply the item index for each cell and the selected row and column, which
 * decide where items go and which cell is pressed first. reset empties the grid and marks the
 * selection as none with -1.
 */
package com.google.android.apps.inputmethod.libs.framework.keyboard.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.apps.inputmethod.libs.framework.core.KeyData;
import com.google.android.apps.inputmethod.libs.framework.core.metadata.ActionDef;

import unnamed.AccessibilityHelper;
import unnamed.BasePopupView;
import unnamed.ModifierUtils;

public abstract class SelectorPopupView extends BasePopupView {
    private int visibleColumns;
    private int rowCount;
    private int maxItemsPerRow;
    private int itemLayoutId;
    private int selectedIndex;
    private KeyData[] keyDataItems;
    private ActionDef actionDef;

    static {
        int[][] directions = {{-1, 0}, {0, -1}, {1, 0}, {0, 1}};
    }

    @Override // unnamed.BasePopupView
    protected final void initAttributes(Context context, AttributeSet attrs) {
        super.initAttributes(context, attrs);
        // The item layout comes from the unnamespaced text_view attribute, 0 if missing, and the
        // row width from max_items_per_row, 4 if missing; a value of 0 for the latter makes the
        // row count in init divide by zero.
        this.itemLayoutId = attrs.getAttributeResourceValue(null, "text_view", 0);
        this.maxItemsPerRow = ModifierUtils.getIntAttribute(context, attrs, null, "max_items_per_row", 4);
    }

    @Override // unnamed.BasePopupView, com.google.android.apps.inputmethod.libs.framework.keyboard.PopupShowable
    public KeyData init(View parentView, View anchorView, float x, float y, ActionDef action, int[] padding, boolean touchExplorationEnabled) {
        release();
        // A null or invalid action, or one with no key data, builds nothing.
        if (action != null && action.isValid()) {
            this.actionDef = action;
            this.keyDataItems = action.keyData;
            if (this.keyDataItems.length != 0) {
                KeyData[] items = this.keyDataItems;
                // Columns are capped at the row width and rows rounded up: 10 items with 4 per row
                // give 4 columns and (9 / 4) + 1 = 3 rows, 12 cells for 10 items.
                this.visibleColumns = Math.min(items.length, this.maxItemsPerRow);
                this.rowCount = ((items.length - 1) / this.maxItemsPerRow) + 1;
                removeAllViews();
                setOrientation(1);
                int numValidItems = items.length;
                // Each row is its own horizontal LinearLayout added to this view, and every row
                // gets visibleColumns cells, the last one included.
                for (int row = 0; row < this.rowCount; row++) {
                    LinearLayout rowLayout = new LinearLayout(getContext());
                    rowLayout.setOrientation(0);
                    addView(rowLayout);
                    for (int column = 0; column < this.visibleColumns; column++) {
                        View.inflate(getContext(), this.itemLayoutId, rowLayout);
                        // Relies on each inflate adding exactly one view to the row, so the new
                        // cell sits at the column's index.
                        View child = rowLayout.getChildAt(column);
                        int itemIndex = getItemIndex();
                        // Cells whose index falls outside the items get id -1 and are made
                        // invisible so the grid keeps its shape; valid cells use the item index as
                        // view id.
                        if (itemIndex < 0 || itemIndex >= numValidItems) {
                            child.setId(-1);
                            child.setVisibility(4);
                        } else {
                            TextView textView = (TextView) child.findViewById(2131624354);
                            CharSequence text = this.actionDef.getLabel(itemIndex);
                            textView.setText(text);
                            // An empty label removes the text view from layout instead of leaving
                            // blank space.
                            textView.setVisibility(TextUtils.isEmpty(text) ? 8 : 0);
                            child.setContentDescription(((AccessibilityHelper) null).describe(this.actionDef.keyData[itemIndex].code, text.toString()));
                            child.setId(itemIndex);
                            child.setVisibility(0);
                        }
                        ((AccessibilityHelper) null).setupItem(child);
                    }
                }
                // Selection starts at index 0, and the cell at the subclass's selected row and
                // column is shown pressed.
                this.selectedIndex = 0;
                ((ViewGroup) getChildAt(getSelectedRow())).getChildAt(getSelectedColumn()).setPressed(true);
            }
        }
        // Always returns null; no key data is chosen at init time.
        return null;
    }

    @Override // unnamed.BasePopupView, com.google.android.apps.inputmethod.libs.framework.keyboard.PopupShowable
    public void reset() {
        removeAllViews();
        this.selectedIndex = -1;
        this.actionDef = null;
        this.keyDataItems = null;
    }

    @Override // unnamed.BasePopupView, com.google.android.apps.inputmethod.libs.framework.keyboard.PopupShowable
    public boolean cancelable() {
        return this.selectedIndex == -1 && !((AccessibilityHelper) null).locked;
    }

    @Override // unnamed.BasePopupView, com.google.android.apps.inputmethod.libs.framework.keyboard.PopupShowable
    public void setSubViewsOnClickListener(View.OnClickListener listener) {
        ((AccessibilityHelper) null).clickListener = listener;
    }

    /**
     * Together with getSelectedColumn, locates the cell marked pressed once init has built the
     * grid.
     */
    protected abstract int getSelectedRow();

    protected abstract int getItemIndex();

    protected abstract int getSelectedColumn();

    protected SelectorPopupView() {
        super(null, null);
    }

    public interface SelectActionConsumer {
        void cancelSelection();

        void selectPopupItem(KeyData keyData);
    }
}
