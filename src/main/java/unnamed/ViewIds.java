package unnamed;

/**
 * Literal resource ids; each must equal the id in the built resources.
 */
public final class ViewIds {
    public static final int viewIdA = 2131296261;
    public static final int viewIdB = 2131296297;
    public static final int viewIdC = 2131296298;
}
