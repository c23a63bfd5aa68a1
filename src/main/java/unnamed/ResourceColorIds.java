/*
 * Exposes a single color resource id as a constant.
 */
package unnamed;

public final class ResourceColorIds {
    public static final int color = R.color.style_candidate_entry_color_thirdly_default;
}
