package unnamed;

import android.util.SparseIntArray;

/**
 * The candidate index range of each page of a paged candidate list: the index of a page's first
 * candidate is recorded when the page is added, the index of its last one once the page is full.
 * Both are -1 while unknown.
 */
public final class PageBounds {
  private final SparseIntArray starts = new SparseIntArray();
  private final SparseIntArray ends = new SparseIntArray();

  public void clear() {
    starts.clear();
    ends.clear();
  }

  /**
   * Adds page pageIndex, whose first candidate has index start.
   */
  public void addPage(int pageIndex, int start) {
    starts.put(pageIndex, start);
  }

  /**
   * Records the index of the last candidate of page pageIndex (inclusive).
   */
  public void setEnd(int pageIndex, int end) {
    ends.put(pageIndex, end);
  }

  public int getStart(int pageIndex) {
    return starts.get(pageIndex, -1);
  }

  public int getEnd(int pageIndex) {
    return ends.get(pageIndex, -1);
  }

  /**
   * The number of pages added.
   */
  public int size() {
    return starts.size();
  }

  /**
   * The number of pages added, as {@link #size()}.
   */
  public int pageCount() {
    return starts.size();
  }

  /**
   * The number of pages whose end is recorded.
   */
  public int count() {
    return ends.size();
  }
}
