/*
 * Drives a paged soft-key body split into sub categories, keeping the keyboard's sub-category
 * state bits and the holder's shown sub category in step. Activation copies the sub-category bits
 * of the current state into the holder and blanks header keys mapped to sub categories the holder
 * reports as not visible. A SWITCH_SUB_CATEGORY key moves the holder to the parsed target, and the
 * holder reports back through subCategoryChanged, which rewrites those state bits. Paging and
 * indicator callbacks work as in the other pageable keyboards, but the spoken description is the
 * current sub category's text rather than a page number.
 */
package com.google.android.apps.inputmethod.libs.framework.keyboard;

import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.google.android.apps.inputmethod.libs.framework.core.KeyData;
import com.google.android.apps.inputmethod.libs.framework.core.metadata.KeyMappingDef;
import com.google.android.apps.inputmethod.libs.framework.core.metadata.SoftKeyDef;
import com.google.android.apps.inputmethod.libs.framework.core.metadata.StateToKeyMapping;
import com.google.android.apps.inputmethod.libs.framework.keyboard.widget.Pageable;
import com.google.android.apps.inputmethod.libs.framework.keyboard.widget.PageableSoftKeyListHolder;
import com.google.android.apps.inputmethod.libs.framework.keyboard.widget.PageableSubCategorySoftKeyListHolderView;
import com.google.android.apps.inputmethod.libs.framework.keyboard.widget.SliderPagingIndicatorView;

import java.util.HashSet;
import java.util.Set;

import unnamed.CandidateContainer;
import unnamed.CustomKeyCodes;
import unnamed.EventType;
import unnamed.KeyEventBuilder;
import unnamed.KeyboardStateUtil;
import unnamed.KeyboardStates;
import unnamed.KeyMappingDefBuilder;

/**
 * A pageable non-prime keyboard which which switches to sub categories of soft keys.
 */
public class PageableNonPrimeSubCategoryKeyboard extends PageableKeyboard
    implements PageableSoftKeyListHolder.Delegate,
        PageableSubCategorySoftKeyListHolderView.OnSubCategoryChangedListener {

  /** The pageable holder to display pageable keyboards. */
  PageableSubCategorySoftKeyListHolderView subCategoryHolder;

  /** Page indicator view. */
  private SliderPagingIndicatorView pagingIndicator;

  /**
   * A representative String of the page. This may contain a page title information text. This
   * value is used for typing feedback.
   */
  private String pageDescription;

  /** The current sub category state. */
  private long currentSubCategory;

  @Override
  public void onActivate(EditorInfo editorInfo) {
    // The holder must already be bound by setKeyboardView for BODY, since it is used below without
    // a null check.
    super.onActivate(editorInfo);
    // Sets initial sub category which is given by the sub category bits of current states.
    long subCategory = getStates() & 0x3f0000000L;
    ((PageableSubCategorySoftKeyListHolderView) subCategoryHolder).setSubCategory(subCategory, 0);

    // Creates invisible sub category state set.
    Set<Long> invisibleSubCategoryStateSet = new HashSet<Long>();
    // Every sub category the holder knows is checked; each one reported as not visible adds its
    // state value to the set.
    for (int i = 0; i < subCategoryHolder.getSubCategoryCount(); i++) {
      if (!subCategoryHolder.isRecentIndexVisible(i)) {
        invisibleSubCategoryStateSet.add(subCategoryHolder.getSubCategoryState(i));
      }
    }

    // Clears the header keys which are mapped to invisible sub categories.
    KeyboardViewHelper headerHelper = getHelper(CandidateContainer.HEADER, true);
    KeyMappingDef orignalKeyMappingDef = headerHelper.getDef().keyMapping;
    // The builder starts empty and only receives entries for hidden sub categories.
    KeyMappingDefBuilder keyMappingBuilder = new KeyMappingDefBuilder();
    for (int i = 0; i < orignalKeyMappingDef.mappings.size(); i++) {
      StateToKeyMapping mapping = (StateToKeyMapping) orignalKeyMappingDef.mappings.valueAt(i);
      // A header mapping whose default mask equals a hidden sub category's state has its key
      // replaced by SoftKeyDef.DEFAULT.
      if (invisibleSubCategoryStateSet.contains(mapping.defaultMask)) {
        int key = orignalKeyMappingDef.mappings.keyAt(i);
        keyMappingBuilder.putKeyDef(key, SoftKeyDef.DEFAULT, 0);
      }
    }
    headerHelper.setKeyMapping(keyMappingBuilder.buildKeyMappingDef());
  }

  @Override
  public void setKeyboardView(CandidateContainer container, View view) {
    super.setKeyboardView(container, view);
    if (container == CandidateContainer.BODY) {
      subCategoryHolder =
          (PageableSubCategorySoftKeyListHolderView) view.findViewWithTag("default_pageable");
      // The body layout must contain the tagged holder, since it is dereferenced here without a
      // null check.
      subCategoryHolder.setOnSubCategoryChangedListener(this);
      pagingIndicator = (SliderPagingIndicatorView) view.findViewWithTag("page_indicator");
      subCategoryHolder.setDelegate(this);
    }
  }

  @Override
  public void onKeyboardViewReleased(CandidateContainer container) {
    super.onKeyboardViewReleased(container);
    if (container == CandidateContainer.BODY) {
      subCategoryHolder = null;
    }
  }

  @Override
  public boolean consumeEvent(KeyEventBuilder keyEventBuilder) {
    boolean consumed = false;
    // Any action other than UP can trigger the sub category switch below.
    if (keyEventBuilder.action == EventType.UP) {
      // UP event should be handled by the view.
      consumed = super.consumeEvent(keyEventBuilder);
    } else {
      if (keyEventBuilder.keyData[0].keyCode == CustomKeyCodes.SWITCH_SUB_CATEGORY
          && subCategoryHolder != null) {
        // When the key has sub category type, switches to the target sub category
        // in the view.
        long newSubCategory = KeyboardStates.parseStates((String) keyEventBuilder.keyData[0].data);
        subCategoryHolder.setSubCategory(newSubCategory, -1);
        consumed = true;
      }
      // A handled switch key is not passed on; other keys, or a switch key with no bound holder,
      // go to the superclass.
      consumed = consumed || super.consumeEvent(keyEventBuilder);
    }
    return consumed;
  }

  @Override
  protected boolean moveToPreviousPage() {
    if (subCategoryHolder != null) {
      subCategoryHolder.pageUp();
      return true;
    } else {
      return false;
    }
  }

  @Override
  protected boolean moveToNextPage() {
    if (subCategoryHolder != null) {
      subCategoryHolder.pageDown();
      return true;
    } else {
      return false;
    }
  }

  @Override
  public boolean returnToPrime(KeyData keyData) {
    // Any non-null key returns to prime unless the keyboard is locked; no particular key code is
    // required.
    return (keyData != null) && !KeyboardStateUtil.isKeyboardLocked(this);
  }

  @Override
  public void onCurrentPageChanged(Pageable container, int currentPage) {
    if (pagingIndicator != null) {
      pagingIndicator.setPagePosition(currentPage, 0f);
    }

    // Before activation page callbacks only move the indicator; afterwards the current sub
    // category's text is announced when it differs from the stored one.
    if (isActivated() && suggestionManager != null && suggestionManager.isServiceActive()) {
      String description = getPersistentStateKey();
      if (!description.equals(pageDescription)) {
        pageDescription = description;
        suggestionManager.announce(getPersistentStateKey());
      }
    }
    // The superclass is told about every page change, announced or not.
    notifyPageChanged(container);
  }

  @Override
  public void onPageCountChanged(int pageCount) {
    if (pagingIndicator != null) {
      pagingIndicator.setTotalPages(pageCount);
    }
  }

  @Override
  public void onPageScrolling(int currentPage, float fraction) {
    if (pagingIndicator != null) {
      pagingIndicator.setPagePosition(currentPage, fraction);
    }
  }


  @Override
  public void subCategoryChanged(long subCategoryState) {
    // Ignored before activation and when the reported state equals the one recorded last.
    if (isActivated() && currentSubCategory != subCategoryState) {
      // Clears all sub category bits and sets the new sub category state.
      currentSubCategory = subCategoryState;
      // Clearing the whole sub-category mask first leaves only the new sub category's bits set.
      changeState(0x3f0000000L, false);
      changeState(subCategoryState, true);
    }
  }

  @Override
  protected String getModeLabel() {
    // Storing the description here means a later page change within the same sub category is not
    // announced again.
    pageDescription = getPersistentStateKey();
    return String.format("%s. %s", super.getModeLabel(), pageDescription);
  }

  /**
   * Returns a page description.
   */
  private String getPersistentStateKey() {
    if (subCategoryHolder != null) {
      // The sub-category bits of the current state choose the text, so the description follows
      // changes made by subCategoryChanged.
      return subCategoryHolder.getSubCategoryText(getStates() & 0x3f0000000L);
    } else {
      // Without a bound body view the description is empty.
      return "";
    }
  }
}
