/*
 * Mutable holder for two time values and an array of SearchRequest entries.
 */
package unnamed;

public final class SyncStatusHolder {

  public long lastUpdateTime;

  public long lastCheckTime;

  public SearchRequest[] entries;
}
