/*
 * Reads the candidate background and layout resource ids from XML attributes with no namespace.
 */
package unnamed;

import android.util.AttributeSet;

/**
 * Style attributes for {@link CandidateViewFactory}.
 */
public final class CandidateStyle {
    public final int backgroundResId;
    public final int lastColumnBackgroundResId;
    public final int layoutResId;

    public CandidateStyle(AttributeSet attrs) {
        // Falls back to 0 when the attribute is absent.
        backgroundResId = attrs.getAttributeResourceValue(null, "candidate_background", 0);
        // Falls back to the ordinary background, so a style without a last-column background looks
        // the same in every column.
        lastColumnBackgroundResId = attrs.getAttributeResourceValue(
                null, "last_column_candidate_background", backgroundResId);
        layoutResId = attrs.getAttributeResourceValue(null, "candidate_layout", 0);
    }
}
