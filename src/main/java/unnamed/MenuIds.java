package unnamed;

/**
 * Literal resource ids; each must equal the id in the built resources.
 */
public final class MenuIds {
    public static final int menuItemA = 2131689703;
    public static final int menuItemB = 2131689712;
    public static final int menuItemC = 2131689726;
    public static final int menuItemD = 2131689745;
}
