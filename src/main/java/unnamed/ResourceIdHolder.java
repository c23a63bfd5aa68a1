/*
 * Exposes a single array resource id as a constant.
 */
package unnamed;

public final class ResourceIdHolder {
    public static final int resId =
        R.array.style_candidate_color_group_normal;
}
