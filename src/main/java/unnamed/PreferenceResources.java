/*
 * Holds one fixed integer resource id for a preference resource.
 */
package unnamed;

public final class PreferenceResources {
  public static final int preferenceResId = 2131099830;
}
