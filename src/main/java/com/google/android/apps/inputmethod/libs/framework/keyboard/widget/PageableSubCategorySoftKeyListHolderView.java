package com.google.android.apps.inputmethod.libs.framework.keyboard.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.apps.inputmethod.libs.framework.core.metadata.SoftKeyDef;

import java.util.ArrayList;

import unnamed.DebugFlags;
import unnamed.EventType;
import unnamed.KeyboardStates;
import unnamed.PageChangeForwarder;
import unnamed.PreferenceKeys;
import unnamed.Preconditions;
import unnamed.FrameworkResourceIds;
import unnamed.SubCategoryPageFillTask;
import unnamed.SubCategoryPageLayoutTask;

/**
 * Extends the PageableSoftKeyListHolderView so that we can support sub category.
 */
public class PageableSubCategorySoftKeyListHolderView extends PageableSoftKeyListHolderView {

  public interface OnSubCategoryChangedListener {
    /**
     * Called when the sub category has changed.
     *
     * @param subcatId the id of sub category that changed to
     */
    void subCategoryChanged(long subcatId);
  }

  private OnSubCategoryChangedListener subCategoryListener;

  // A list of sub-category keyboard defs, each of which contains
  // a list of SoftKeyDefs belong to each sub category.
  private ArrayList subCategorySoftKeyDefs;
  /**
   * Parallel lists. Index i in each refers to the same sub category, and pageCounts[i] is its
   * number of pages.
   */
  private ArrayList subCategoryIds;
  private ArrayList subCategoryNames;
  /**
   * Sub categories occupy consecutive pages. Sub category i starts at the sum of the counts before
   * it; with counts [3, 2, 4] they start at pages 0, 3 and 5.
   */
  private ArrayList pageCounts;

  // Current sub-category id
  private long subCategoryId;

  // Current sub-category index
  private int currentSubCategory;
  /**
   * Key id that marks a sub category header inside the soft key defs.
   */
  private static int subCategoryKeyId = FrameworkResourceIds.subCategoryKey;

  public static int getPageIndex(PageableSubCategorySoftKeyListHolderView view,
      int pageIndex) {
    return view.positionInSubCategory(pageIndex);
  }

  public static long getCurrentPageId(PageableSubCategorySoftKeyListHolderView view) {
    return view.subCategoryId;
  }

  // Finds the sub category containing the given page, makes it current and returns its id.
  public static long getPageId(PageableSubCategorySoftKeyListHolderView view,
      int page) {
    // With counts [3, 2, 4], page 4 selects index 1. A page past the last one throws when debug
    // flags are on, otherwise it falls back to the first sub category.
    int firstPage = 0;
    for (int i = 0; i < view.pageCounts.size(); i++) {
      int count = (Integer) view.pageCounts.get(i);
      if (page >= firstPage && page < firstPage + count) {
        view.currentSubCategory = i;
        return (Long) view.subCategoryIds.get(i);
      }
      firstPage += count;
    }
    if (DebugFlags.enabled) {
      throw new RuntimeException("The sub category page is wrong");
    }
    return (Long) view.subCategoryIds.get(0);
  }

  public static ArrayList getPageCounts(PageableSubCategorySoftKeyListHolderView view) {
    return view.pageCounts;
  }

  // Returns the soft key defs of the sub category containing the given page.
  public static ArrayList getCategoryDefs(PageableSubCategorySoftKeyListHolderView view,
      int page) {
    // Same page-to-sub-category mapping as getPageId, but without changing the
    // current sub category.
    int firstPage = 0;
    for (int i = 0; i < view.pageCounts.size(); i++) {
      int count = (Integer) view.pageCounts.get(i);
      if (page >= firstPage && page < firstPage + count) {
        return (ArrayList) view.subCategorySoftKeyDefs.get(i);
      }
      firstPage += count;
    }
    if (DebugFlags.enabled) {
      throw new RuntimeException("The sub category softkeydef list is wrong");
    }
    return (ArrayList) view.subCategorySoftKeyDefs.get(0);
  }

  public static void setCurrentPageId(PageableSubCategorySoftKeyListHolderView view,
      long subCategoryId) {
    view.setSubCategoryId(subCategoryId);
  }

  public static int setSelectedSubCategory(PageableSubCategorySoftKeyListHolderView view,
      int index) {
    // The index is not range-checked here.
    view.currentSubCategory = index;
    return index;
  }

  public static ArrayList getSubCategories(PageableSubCategorySoftKeyListHolderView view) {
    return view.subCategorySoftKeyDefs;
  }

  public PageableSubCategorySoftKeyListHolderView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.subCategorySoftKeyDefs = new ArrayList();
    this.subCategoryIds = new ArrayList();
    this.subCategoryNames = new ArrayList();
    this.pageCounts = new ArrayList();

    // Replaces the page change listener set by the parent constructor.
    setOnPageChangeListener(new PageChangeForwarder(this));
  }

  private void setSubCategoryId(long subCategoryId) {
    // The id must be stored before notifying, because notifyPageCountChanged looks up the current
    // index from it.
    this.subCategoryId = subCategoryId;
    notifyPageCountChanged();
    if (subCategoryListener != null) {
      subCategoryListener.subCategoryChanged(this.subCategoryId);
    }
  }

  /**
   * Page index relative to the first page of the current sub category. With counts [3, 2, 4] and
   * current index 2, page 6 gives 1. Not range-checked, so a page before the sub category gives a
   * negative value.
   */
  private int positionInSubCategory(int pageIndex) {
    int positionInSubCategory = 0;
    for (int i = 0; i < currentSubCategory; i++) {
      positionInSubCategory += (Integer) this.pageCounts.get(i);
    }
    positionInSubCategory = pageIndex - positionInSubCategory;

    return positionInSubCategory;
  }

  public int getSubCategoryCount() {
    return subCategorySoftKeyDefs.size();
  }

  public long getSubCategoryState(int index) {
    // Sizes come from subCategorySoftKeyDefs. buildSubCategories fills it and subCategoryIds
    // together, so both lists have the same length.
    int count = subCategorySoftKeyDefs.size();
    if (index >= 0 && index < count) {
      return (Long) subCategoryIds.get(index);
    }
    String message;
    if (index < 0) {
      message = Preconditions.format("%s (%s) must not be negative", "index", index);
    } else {
      if (count < 0) {
        throw new IllegalArgumentException("negative size: " + count);
      }
      message = Preconditions.format("%s (%s) must be less than size (%s)", "index", index, count);
    }
    throw new IndexOutOfBoundsException(message);
  }

  public boolean isRecentIndexVisible(int index) {
    int count = subCategorySoftKeyDefs.size();
    if (index >= 0 && index < count) {
      return !((ArrayList) subCategorySoftKeyDefs.get(index)).isEmpty();
    }
    String message;
    if (index < 0) {
      message = Preconditions.format("%s (%s) must not be negative", "index", index);
    } else {
      if (count < 0) {
        throw new IllegalArgumentException("negative size: " + count);
      }
      message = Preconditions.format("%s (%s) must be less than size (%s)", "index", index, count);
    }
    throw new IndexOutOfBoundsException(message);
  }

  @Override
  public void notifyPageCountChanged() {
    if (delegate != null && pageCounts != null && pageCounts.size() > 0) {
      // An id of 0 keeps the current index. An id not in the list gives -1, and then no count is
      // reported.
      if (subCategoryId != 0) {
        currentSubCategory = subCategoryIds.indexOf(subCategoryId);
      }

      // Reports the page count of the current sub category only, not the total of all pages.
      if (currentSubCategory >= 0 && currentSubCategory < pageCounts.size()) {
        delegate.onPageCountChanged((Integer) pageCounts.get(currentSubCategory));
      }
    }
  }

  public void setOnSubCategoryChangedListener(OnSubCategoryChangedListener listener) {
    this.subCategoryListener = listener;
    // Reports the current id immediately, so a new listener starts in sync.
    if (this.subCategoryListener != null) {
      this.subCategoryListener.subCategoryChanged(this.subCategoryId);
    }
  }

  public void setSubCategory(long subcatId, int updatePos) {
    // The id is stored and reported even when it is not in the list. In that case updatePos is
    // used as the index, and -1 leaves the page unchanged. With counts [3, 2, 4], index 2 jumps to
    // page 5.
    if (subCategoryId != subcatId) {
      setSubCategoryId(subcatId);
      int pos = subCategoryIds.indexOf(subcatId);
      if (pos == -1) {
        if (updatePos != -1) {
          pos = updatePos;
        } else {
          return;
        }
      }

      int step = 0;
      for (int i = 0; i < pos; i++) {
        step += (Integer) pageCounts.get(i);
      }

      setCurrentItem(step, false);
    }
  }

  /**
   * Forgets the first-key offsets of all pages.
   */
  public void clearPages() {
    pageOffsets.clear();
  }

  @Override
  protected void refresh() {
    buildSubCategories();
    // Page 0 always gets offset 0 here, even with no defs. Page layout is done by the callback
    // installed on the template.
    SoftKeyViewsPage pageView = getPageTemplate();
    activePage = null;
    pageCount = 1;
    pageOffsets.append(0, 0);
    SubCategoryPageLayoutTask callback = new SubCategoryPageLayoutTask(this, pageView);
    pageView.setPageCountCallback(callback);
    pagerAdapter.notifyDataSetChanged();
  }

  @Override
  public void notifyPageChanged() {
    if (delegate != null) {
      // Reports the page within the current sub category, not the absolute pager index.
      delegate.onCurrentPageChanged(this, positionInSubCategory(currentPage));
    }
  }

  /**
   * Each header key starts a new group, and the following keys join it. Keys before the first
   * header are dropped, or throw when debug flags are on. Without soft key defs there are no sub
   * categories, and pageCounts is left untouched here.
   */
  public void buildSubCategories() {
    subCategorySoftKeyDefs.clear();
    subCategoryIds.clear();
    subCategoryNames.clear();

    ArrayList softKeyDefs = null;
    int count = getSoftKeyDefs() == null ? 0 : getSoftKeyDefs().length;
    for (int i = 0; i < count; ++i) {
      SoftKeyDef softKeyDef = getSoftKeyDefs()[i];
      if (softKeyDef.keyId == subCategoryKeyId) {
        // When see the type is subcategory, then add list for this subcategory.
        softKeyDefs = new ArrayList();
        subCategorySoftKeyDefs.add(softKeyDefs);

        // Parse the sub category id from the value of its press event
        String stateName = (String) softKeyDef.findAction(EventType.PRESS).getKeyData().data;
        subCategoryIds.add(KeyboardStates.parseStates(stateName));
        subCategoryNames.add(softKeyDef.text);
      } else {
        if (softKeyDefs != null) {
          // When see a normal key press event, add it to current subcategory list.
          softKeyDefs.add(softKeyDef);
        } else {
          // There should be a subcategory defined at front in the softkey list.
          if (DebugFlags.enabled) {
            throw new RuntimeException("The definition of sub category softkeydefs is wrong");
          }
        }
      }
    }
  }

  @Override
  public void configurePage(View pageView, int page) {
    SoftKeyViewsPage skPageView = (SoftKeyViewsPage) pageView;
    skPageView.setSoftKeyViewOnTouchListener(onTouchListener);
    skPageView.setSoftKeyViewOnClickListener(onClickListener);
    int offset = pageOffsets.get(page);
    SubCategoryPageFillTask callback = new SubCategoryPageFillTask(this, page, skPageView, offset);
    skPageView.setSoftKeyDefsCallback(callback);
  }

  public String getSubCategoryText(long subcatId) {
    // Only the current sub category reports its real page; any other reports page 1.
    int pos = 0;
    if (subcatId == subCategoryId) {
      pos = positionInSubCategory(currentPage);
    }
    String num = "";
    try {
      // If the format fails, the page number is left empty. An unknown id gives an empty name.
      num = context.getString(
          PreferenceKeys.pageNumberFormat,
          Integer.toString(pos + 1));
    } catch (Exception e) {
      // Falls back to an empty page number.
    }
    String name = "";
    int index = subCategoryIds.indexOf(subcatId);
    if (0 <= index && index < subCategoryNames.size()) {
      name = (String) subCategoryNames.get(index);
    }

    return String.format("%s. %s", name, num);
  }

}
