/*
 * Holds a single layout resource id as a static constant.
 */
package unnamed;

public final class ResourceIds3 {
    public static final int layoutId;

    static {
        layoutId = 2131558408;
    }
}
