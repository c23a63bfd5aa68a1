package unnamed;

/**
 * isUpToDate can be false even when value is non-null.
 */
public final class CacheLookupResult {
  public final boolean isUpToDate;
  public final Object value;

  /**
   * Holds a cached value and whether the cached version is current.
   */
  public CacheLookupResult(Object value, boolean isUpToDate) {
    this.value = value;
    this.isUpToDate = isUpToDate;
  }
}
