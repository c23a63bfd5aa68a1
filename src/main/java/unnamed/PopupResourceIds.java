/*
 * Holds fixed integer resource ids for popup layouts.
 */
package unnamed;

/**
 * Resource ids.
 */
public final class PopupResourceIds {
  public static final int popupCompactId = 2131034112;
  public static final int popupWideId = 2131034113;
  public static final int popupTallId = 2131034115;
  public static final int popupFullId = 2131034120;
}
