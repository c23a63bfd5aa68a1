/*
 * Exposes a single attribute resource id as a constant.
 */
package unnamed;

public final class ResourceAttrIds {
    public static final int attrId =
    R.attr.style_candidate_color_group_normal;
}
