/*
 * Converted-composing-text renderer that puts no separator between segments and returns 3 from
 * startSegment for every segment type and tentative flag.
 */
package unnamed;

import com.google.android.apps.inputmethod.libs.hmm.AbstractConvertedComposingTextRenderer;

public final class ConvertedTextRendererV1 extends AbstractConvertedComposingTextRenderer {
    @Override
    protected String getSeparatorBetweenSegments(int fromIndex, int toIndex) {
        return null;
    }

    @Override
    public int startSegment(int hmmType, boolean isTentative) {
        return 3;
    }
}
