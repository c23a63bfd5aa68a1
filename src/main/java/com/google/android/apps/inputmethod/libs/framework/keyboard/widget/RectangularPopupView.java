/*
 * Shows a grid popup of alternative keys beside a pressed key and tracks which alternative the
 * finger is over. init reads the slide direction from the ActionDef and builds one LinearLayout
 * per line, filled with invisible item slots. It then sizes every slot to the widest label or
 * icon, positions the popup inside the keyboard bounds, and fills the slots, pressing an initial
 * item. handle then maps each later touch point to a grid cell using popupX, popupY, anchorX and
 * anchorY saved by init, and returns the KeyData of the pressed item. handle relies on init having
 * run first, because it reads actionDef, the lines and itemViews.
 */
package com.google.android.apps.inputmethod.libs.framework.keyboard.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.apps.inputmethod.libs.framework.core.KeyData;
import com.google.android.apps.inputmethod.libs.framework.core.metadata.ActionDef;
import com.google.android.apps.inputmethod.libs.framework.keyboard.PopupShowable;

import java.util.ArrayList;

import unnamed.AccessibilityStateMonitor;
import unnamed.AccessibilityUtil;
import unnamed.AttributeReader;
import unnamed.FrameworkResourceIds;
import unnamed.Kind;
import unnamed.ViewTreeUtils;

public class RectangularPopupView extends AbstractPopupView implements PopupShowable {
  private ActionDef actionDef;
  private int textViewResId;
  private int imageViewResId;
  /**
   * Side of the anchor key the popup occupies. init may switch RIGHT to LEFT or back when the
   * popup would leave the keyboard, and both populateItems and handle read the final value.
   */
  private int layoutDirection;
  private boolean balancedPlacement;
  private boolean firstKeyAsDefault;
  private int maxItemsPerRow;

  private float anchorX;
  private float anchorY;
  private int popupX;
  private int popupY;
  /**
   * Number of slots in each line; a line with fewer items keeps its extra slots invisible.
   */
  private int itemsPerLine;
  /**
   * Slot index within a line that is aligned with the anchor point; populateItems arranges items
   * around this slot.
   */
  private int centerIndex;

  /**
   * Item views in KeyData order, so itemViews.get(i) shows actionDef.keyData[i].
   */
  private ArrayList itemViews = new ArrayList();
  private AccessibilityUtil accessibilityHelper;
  private AccessibilityStateMonitor feedbackHelper;
  /**
   * Index into actionDef.keyData of the pressed item, or -1 when no item is pressed.
   */
  private int pressedIndex;

  public RectangularPopupView(Context context, AttributeSet attrs) {
    super(context, attrs);
    feedbackHelper = AccessibilityStateMonitor.getInstance(context);
    accessibilityHelper = AccessibilityUtil.getInstance();
  }

  public RectangularPopupView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    feedbackHelper = AccessibilityStateMonitor.getInstance(context);
    accessibilityHelper = AccessibilityUtil.getInstance();
  }

  @Override
  protected void onInitAttributes(Context context, AttributeSet attrs) {
    super.onInitAttributes(context, attrs);

    textViewResId = attrs.getAttributeResourceValue(null, "text_view", 0);
    imageViewResId = attrs.getAttributeResourceValue(null, "image_view", 0);

    maxItemsPerRow = AttributeReader.readIntAttribute(context, attrs, null, "max_item_per_row", 3);
    balancedPlacement = AttributeReader
        .readBooleanAttribute(context, attrs, null, "balanced_placement", true);
    firstKeyAsDefault = AttributeReader
        .readBooleanAttribute(context, attrs, null, "first_key_as_default", true);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    removeAllViews();
    pressedIndex = -1;
  }

  @Override
  public KeyData init(View keyboardView, View anchorKey, float eventX, float eventY,
      ActionDef actionDef, int[] popupOffset, boolean probable) {
    // Without an ActionDef holding values no popup is built and null is returned.
    if (actionDef == null || !actionDef.hasValue()) {
      return null;
    }

    this.actionDef = actionDef;

    // The default case covers any event other than the three slides; it places the popup above the
    // key with its rows in reversed order.
    switch (actionDef.event) {
      case SLIDE_RIGHT:
        layoutDirection = Kind.RIGHT;
        setOrientation(LinearLayout.HORIZONTAL);
        break;
      case SLIDE_DOWN:
        layoutDirection = Kind.TOP;
        setOrientation(LinearLayout.VERTICAL);
        break;
      case SLIDE_LEFT:
        layoutDirection = Kind.LEFT; // The popup is on the left side of anchor key.
        setOrientation(LinearLayout.HORIZONTAL);
        break;
      default:
        layoutDirection = Kind.BOTTOM;
        setOrientation(LinearLayout.VERTICAL);
        break;
    }

    anchorX = eventX;
    anchorY = eventY;

    int numItems = actionDef.keyData.length;

    // Removes lines left from an earlier popup before the grid is rebuilt.
    removeAllViews();

    // Calculate number of lines/rows.
    int numRows;
    if (balancedPlacement && numItems == 4 && maxItemsPerRow == 3) {
      // Four items with three per row: two rows of three slots.
      numRows = 2;
      itemsPerLine = maxItemsPerRow;
    } else {
      // Otherwise rows are as few as maxItemsPerRow allows, and items are spread evenly over them.
      // For example, 5 items with 3 per row give 2 rows of 3, and 4 items without balanced
      // placement give 2 rows of 2.
      numRows = (numItems - 1) / maxItemsPerRow + 1;
      itemsPerLine = (numItems - 1) / numRows + 1;
    }

    // Each line is a linear layout perpendicular to the popup's orientation.
    for (int i = 0; i < numRows; i++) {
      LinearLayout row = new LinearLayout(getContext());
      row.setOrientation(getOrientation() == LinearLayout.VERTICAL ? LinearLayout.HORIZONTAL
          : LinearLayout.VERTICAL);
      addView(row);
      for (int j = 0; j < itemsPerLine; j++) {
        if (textViewResId != 0) {
          View.inflate(getContext(), textViewResId, row);
        } else {
          View.inflate(getContext(), imageViewResId, row);
        }
        // Every slot starts invisible and populateItems shows only the slots that receive an item,
        // so unused trailing slots keep the grid rectangular.
        row.getChildAt(j).setVisibility(View.INVISIBLE);
      }
    }

    // Every slot gets the width of the widest item. The popup is then measured unconstrained so
    // its measured size can drive the placement below.
    int maxWidth = measureMaxItemWidth();
    setChildWidths(maxWidth);
    measure(0, 0);

    // Key position information in window coordinates.
    int[] anchorKeyPos = new int[2];
    int[] keyboardPos = new int[2];
    anchorKey.getLocationInWindow(anchorKeyPos);
    keyboardView.getLocationInWindow(keyboardPos);

    // Now anchorKeyPos has the value of anchorKey's offset relative to keyboard.
    anchorKeyPos[0] -= keyboardPos[0];
    anchorKeyPos[1] -= keyboardPos[1];

    // The scale normalization need to be applied to both x-axis and y-axis.
    anchorKeyPos[0] = (int) (anchorKeyPos[0] / ViewTreeUtils.getCombinedScaleX(keyboardView));
    anchorKeyPos[1] = (int) (anchorKeyPos[1] / ViewTreeUtils.getCombinedScaleY(keyboardView));

    // With balanced placement, or when the first key is not the default, the anchor is the middle
    // slot (slot 1 of 3); otherwise it is the first slot.
    if (balancedPlacement || !firstKeyAsDefault) {
      centerIndex = (itemsPerLine - 1) / 2;
    } else {
      centerIndex = 0;
    }

    // Calculate popup position.
    if (layoutDirection == Kind.TOP || layoutDirection == Kind.BOTTOM) {
      // Vertical layouts: popup is placed above anchor key.
      int keyboardWidth = keyboardView.getWidth();
      int keyWidth = anchorKey.getWidth();
      int keyLeft = anchorKeyPos[0] + keyWidth / 2;
      int keyTop = anchorKeyPos[1];
      int popupWidth = getMeasuredWidth();
      int popupHeight = getMeasuredHeight();

      // If centering on the anchor slot would push the popup past the right edge, the last slot
      // becomes the anchor; past the left edge, the first slot does. getCenterOffsetX is read
      // again afterwards, so popupX uses the new anchor.
      if (keyLeft + popupWidth - getCenterOffsetX() > keyboardWidth) {
        centerIndex = itemsPerLine - 1;
      } else if (keyLeft - getCenterOffsetX() < 0) {
        centerIndex = 0;
      }
      popupX = (int) (keyLeft - getCenterOffsetX());
      // The position is still clamped, in case the popup is wider than the room on either side of
      // the key.
      if (popupX < 0) {
        popupX = 0;
      } else if (popupX + popupWidth > keyboardWidth) {
        popupX = keyboardWidth - popupWidth;
      }

      // The popup's bottom edge meets the top of the anchor key.
      popupY = keyTop - popupHeight;

    } else {
      // Popup is on left or right side of anchor key.
      int keyboardWidth = keyboardView.getWidth();
      int keyboardHeight = keyboardView.getHeight();
      int keyWidth = anchorKey.getWidth();
      int keyLeft = anchorKeyPos[0];
      int popupWidth = getMeasuredWidth();
      int popupHeight = getMeasuredHeight();

      // The touch y, not the key's center, is the vertical anchor; only overflow past the bottom
      // edge moves the anchor to the last slot.
      double windowCenterY = Math.round(anchorY);
      if (windowCenterY - getCenterOffsetY() + popupHeight > keyboardHeight) {
        centerIndex = itemsPerLine - 1;
      }
      popupY = (int) (windowCenterY - getCenterOffsetY());

      // A popup that does not fit on the requested side is placed on the opposite side and
      // layoutDirection is switched, which changes row order in populateItems and hit testing in
      // handle.
      if (layoutDirection == Kind.RIGHT) {
        popupX = keyLeft + keyWidth;
        if (popupX + popupWidth > keyboardWidth) {
          popupX = keyLeft - popupWidth;
          layoutDirection = Kind.LEFT;
        }
      } else {
        popupX = keyLeft - popupWidth;
        if (popupX < 0) {
          popupX = keyLeft + keyWidth;
          layoutDirection = Kind.RIGHT;
        }
      }
    }

    // The popup position is handed back relative to the anchor key's top-left corner, in
    // scale-normalized keyboard coordinates.
    popupOffset[0] = popupX - anchorKeyPos[0];
    popupOffset[1] = popupY - anchorKeyPos[1];

    populateItems();

    animations.attachPivotListeners(this, 0.5f, 1.0f);

    // populateItems has already pressed the initial item through highlightInitialItem, so
    // pressedIndex names that item here.
    return actionDef.keyData[pressedIndex];
  }

  private int measureMaxItemWidth() {
    // Uses the first slot as a scratch view: each label or icon is set on it in turn and measured
    // unconstrained, keeping the largest measured width.
    ViewGroup itemView = (ViewGroup) getChildAt(0);
    View listItemView = itemView.getChildAt(0);

    int widthMax = 0;
    int len = actionDef.keyData.length;
    TextView itemTextView;
    for (int i = 0; i < len; i++) {
      if (textViewResId != 0) {
        itemTextView = (TextView) listItemView.findViewById(FrameworkResourceIds.label);
        itemTextView.setText(actionDef.getLabel(i));
      } else {
        ImageView itemImageView = (ImageView) listItemView.findViewById(FrameworkResourceIds.icon);
        itemImageView.setImageResource(actionDef.getValue(i));
      }
      listItemView.measure(0, 0);
      widthMax = Math.max(widthMax, listItemView.getMeasuredWidth());
    }

    // Clear item data before returning.
    if (textViewResId != 0) {
      itemTextView = (TextView) listItemView.findViewById(FrameworkResourceIds.label);
      itemTextView.setText(null);
    } else {
      ImageView itemImageView = (ImageView) listItemView.findViewById(FrameworkResourceIds.icon);
      itemImageView.setImageDrawable(null);
    }

    return widthMax;
  }

  private void setChildWidths(int childWidth) {
    // Writes the width into every slot's layout params; the width takes effect on the next
    // measure, which init triggers right after this call.
    for (int i = 0; i < getChildCount(); i++) {
      ViewGroup child = (ViewGroup) getChildAt(i);
      for (int j = 0; j < child.getChildCount(); j++) {
        child.getChildAt(j).getLayoutParams().width = childWidth;
      }
    }
  }

  // Offset of the center item's midpoint from the popup's left/top edge, in raw pixels.
  private double getCenterOffsetX() {
    // With centerIndex 1, slots 40 px wide and 4 px left padding, the offset is 1.5 * 40 + 4 = 64.
    double linePos = centerIndex + 0.5;
    View originView = ((ViewGroup) getChildAt(0)).getChildAt(centerIndex);
    return linePos * originView.getMeasuredWidth() + getPaddingLeft();
  }

  private double getCenterOffsetY() {
    // Mirrors getCenterOffsetX along a column for side popups, using slot height and top padding.
    double rowPos = centerIndex + 0.5;
    View originView = ((ViewGroup) getChildAt(0)).getChildAt(centerIndex);
    return rowPos * originView.getMeasuredHeight() + getPaddingTop();
  }

  private void populateItems() {
    itemViews.clear();
    int numItems = actionDef.keyData.length;
    for (int i = 0; i < numItems; i++) {
      int currentRow, currentCol;

      if (layoutDirection == Kind.TOP || layoutDirection == Kind.RIGHT) {
        // For top placement or right placement, we use the default ordering.
        currentRow = i / itemsPerLine;
      } else {
        // For bottom or left placement, we use the reverse order of rows.
        currentRow = getChildCount() - 1 - i / itemsPerLine;
      }
      currentCol = i % itemsPerLine;

      if (centerIndex != 0) { // Need to rearrange view order.
        // When the last slot is the anchor, each line is reversed: columns 0, 1, 2 go to slots 2,
        // 1, 0.
        if (centerIndex == itemsPerLine - 1) {
          // Center item is the last one. Reverse the line order.
          currentCol = centerIndex - currentCol;
        } else if (balancedPlacement) {
          // Balanced placement alternates items around the anchor slot. With 3 slots and
          // centerIndex 1, columns 0, 1, 2 land in slots 1, 2, 0, so the first item sits at the
          // anchor, the second to its right and the third to its left.
          int visualCol = (currentCol + 1) / 2;
          if (currentCol % 2 == 0) {
            // Visual group 1 contains items 0, 2, 4, etc.
            currentCol = centerIndex - visualCol;
          } else {
            // Visual group 2 contains items 1, 3, 5, etc.
            currentCol = centerIndex + visualCol;
          }
        }
      }

      // For side popups the outer children are vertical columns, so currentRow picks a column and
      // currentCol the position within it.
      View itemView = ((ViewGroup) getChildAt(currentRow)).getChildAt(currentCol);

      TextView itemTextView;
      if (textViewResId != 0) {
        itemTextView = (TextView) itemView.findViewById(FrameworkResourceIds.label);
        itemTextView.setText(popupLayout.applyUnderline(actionDef.getLabel(i),
            actionDef.keyData[i].intention));
        itemView.setContentDescription(
            accessibilityHelper.getDescription(itemTextView.getText().toString(), null));
      } else {
        ImageView itemImageView = (ImageView) itemView.findViewById(FrameworkResourceIds.icon);
        int resId = actionDef.getValue(i);
        itemImageView.setImageResource(resId);
        itemView.setContentDescription(accessibilityHelper.getDescription(resId, null));
      }
      itemView.setVisibility(View.VISIBLE);
      // The view id is the KeyData index, which handle reads back to find the touched item.
      itemView.setId(i);
      itemViews.add(itemView);
    }
    highlightInitialItem();
  }

  public void highlightInitialItem() {
    if (itemViews.isEmpty()) {
      return;
    }
    int selectedIndex;
    // The first item is selected, except when balanced placement and firstKeyAsDefault are both
    // off and the anchor is not the last slot; then the item whose index equals centerIndex is
    // chosen.
    if (balancedPlacement || firstKeyAsDefault || centerIndex == itemsPerLine - 1) {
      selectedIndex = 0;
    } else {
      selectedIndex = centerIndex;
    }
    pressItem((View) itemViews.get(selectedIndex));
    pressedIndex = selectedIndex;
  }

  @Override
  public KeyData handle(float x, float y) {
    // Moving more than twice the popup's inner size away from the anchor along either axis cancels
    // the selection.
    if (Math.abs(y - anchorY) > getInnerHeight() * 2
        || Math.abs(x - anchorX) > getInnerWidth() * 2) {
      // Fully cancelled. Clean up.
      clearPressedState();
      return null;
    }

    View anchorItemView = ((ViewGroup) getChildAt(0)).getChildAt(0);
    int itemWidth = anchorItemView.getWidth();
    int itemHeight = anchorItemView.getHeight();
    // Before layout the item sizes are zero, so the currently pressed key, if any, is returned
    // unchanged.
    if (itemWidth == 0 || itemHeight == 0) {
      // Layout hasn't been done yet.
      if (pressedIndex != -1) {
        KeyData pressedKey = actionDef.keyData[pressedIndex];
        return pressedKey;
      }
      return null;
    }

    // Height without paddings.
    int innerHeight = getInnerHeight();
    float offsetX = 0;
    float offsetY = 0;
    // Compute view grid offset (ignore paddings).
    if (layoutDirection == Kind.TOP) {
      // Each offset is clamped to the range 0 to the inner size, then reduced by one, so a point
      // on the far edge still falls in the last cell. With a 120 px inner width and 40 px items,
      // 120 gives 119 / 40 = column 2, and 0 gives -1, which truncates to column 0.
      offsetX = clamp(x - popupX - getPaddingLeft(), getInnerWidth(), 1) - 1;
      offsetY = clamp(y - anchorY, innerHeight, 1) - 1;
    } else if (layoutDirection == Kind.BOTTOM) {
      offsetX = clamp(x - popupX - getPaddingLeft(), getInnerWidth(), 1) - 1;
      // Distance moved up from the anchor is measured from the bottom of the grid. With an 80 px
      // inner height, 40 px items and no bottom padding, 10 px up gives 69 and row 1 (the bottom
      // line), while 50 px up gives 29 and row 0.
      offsetY = innerHeight - clamp(anchorY - y - getPaddingBottom(), innerHeight, 1) - 1;
    } else if (layoutDirection == Kind.RIGHT) {
      offsetX = clamp(x - anchorX, getInnerWidth(), 1) - 1;
      offsetY = clamp(y - popupY - getPaddingTop(), innerHeight, 1) - 1;
    } else if (layoutDirection == Kind.LEFT) {
      // Left placement counts columns from the right edge, mirroring the bottom case.
      offsetX = getInnerWidth() - clamp(anchorX - x, getInnerWidth(), 1) - 1;
      offsetY = clamp(y - popupY - getPaddingTop(), innerHeight, 1) - 1;
    }
    int row = (int) (offsetY / itemHeight);
    int col = (int) (offsetX / itemWidth);

    View itemView = null;
    if (layoutDirection == Kind.BOTTOM || layoutDirection == Kind.TOP) {
      ViewGroup rowView = (ViewGroup) getChildAt(row);
      if (rowView != null) {
        itemView = rowView.getChildAt(col);
      }
    } else {
      ViewGroup colGroup = (ViewGroup) getChildAt(col);
      if (colGroup != null) {
        itemView = colGroup.getChildAt(row);
      }
    }

    // Invisible filler slots and out-of-range ids are ignored, so the previous selection stays
    // pressed.
    if (itemView != null && itemView.getVisibility() == View.VISIBLE) {
      int index = itemView.getId();
      if (index >= 0 && index < itemViews.size()) {
        // When the selection moves, the old item is unpressed and reported through sendClickEvent
        // before the new item is pressed.
        if (pressedIndex != index) {
          if (pressedIndex != -1) {
            View candidateItemView = ((View) itemViews.get(pressedIndex));
            if (candidateItemView != null) {
              candidateItemView.setPressed(false);
              feedbackHelper.sendClickEvent(candidateItemView);
            }
          }
          pressedIndex = index;
          pressItem(itemView);
        }
      }
    }

    if (pressedIndex != -1) {
      return actionDef.keyData[pressedIndex];
    } else {
      return null;
    }
  }

  public void clearPressedState() {
    if (pressedIndex != -1) {
      ((View) itemViews.get(pressedIndex)).setPressed(false);
      pressedIndex = -1;
    }
  }

  private float clamp(float value, int width, float scale) {
    // scale is 1 at every call here, so this only bounds value to the range 0 to width.
    value *= scale;
    return Math.max(Math.min(value, width), 0);
  }

  private int getInnerHeight() {
    // Uses the laid-out size, so this is 0 until the popup has been laid out.
    return getHeight() - getPaddingTop() - getPaddingBottom();
  }

  private int getInnerWidth() {
    return getWidth() - getPaddingLeft() - getPaddingRight();
  }

  private void pressItem(View itemView) {
    itemView.setPressed(true);
    feedbackHelper.sendFocusEvent(itemView);
  }

  @Override
  public void reset() {
    // Drops all lines and their slots; the next init rebuilds the grid and itemViews.
    removeAllViews();
  }

  @Override
  public boolean acceptMotionEvent() {
    return true;
  }
}
