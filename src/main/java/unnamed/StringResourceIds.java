/*
 * Holds fixed integer string resource ids.
 */
package unnamed;

/**
 * Resource ids.
 */
public final class StringResourceIds {
  public static final int handwritingPrefKey =
      2131689714;
  public static final int promptTextId =
      2131689728;
  public static final int hintTextId =
      2131689729;
}
