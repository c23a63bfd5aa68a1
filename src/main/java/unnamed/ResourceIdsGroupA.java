/*
 * Exposes two raw integer resource ids as constants.
 */
package unnamed;

public final class ResourceIdsGroupA {
    public static final int firstId = 2131689705;
    public static final int secondId = 2131689706;
}
