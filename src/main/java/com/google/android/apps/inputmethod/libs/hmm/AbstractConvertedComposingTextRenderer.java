/*
 * Collects segments and tokens that an HMM composing-text walk appends, and renders them as
 * composing text by joining the converted segments. Between two segments it inserts a separator
 * chosen by the languages of the tokens on either side of the boundary. The same data is also
 * packaged into a ConvertedComposingText. reset must be called between renderings, because the
 * lists only grow.
 */
package com.google.android.apps.inputmethod.libs.hmm;

import java.util.ArrayList;

import unnamed.IntArrays;

public abstract class AbstractConvertedComposingTextRenderer extends AbstractComposingTextRenderer {
    /**
     * Token strings, languages and input types are parallel lists with one entry per appended
     * token; mTokenIndexes has one entry per segment.
     */
    private final ArrayList mNormalizedTokens = new ArrayList();
    private final ArrayList mSegments = new ArrayList();
    private final ArrayList mTokenInputTypes = new ArrayList();
    private final ArrayList mTokenIndexes = new ArrayList();
    private final ArrayList mTokenLanguages = new ArrayList();
    /**
     * Logical AND over every segment since the last reset; one false segment keeps it false until
     * reset.
     */
    private boolean mIsSegmentTokenFullyMatched = true;

    protected abstract String getSeparatorBetweenSegments(int previousLanguage, int nextLanguage);

    @Override
    public void reset() {
        this.mSegments.clear();
        this.mNormalizedTokens.clear();
        this.mTokenLanguages.clear();
        this.mTokenIndexes.clear();
        this.mTokenInputTypes.clear();
        this.mIsSegmentTokenFullyMatched = true;
    }

    @Override
    public int startSegment(int segmentType, boolean isTargeted) {
        return segmentType == 0 ? 3 : 0;
    }

    @Override
    public void appendSegment(IHmmComposingTextRenderer.SegmentInfo segmentInfo) {
        this.mSegments.add(convertSegmentString(segmentInfo.convertedString));
        // Stores how many tokens existed when the segment began. Example: segment 0, tokens A and
        // B, then segment 1 stores 2, so the separator before segment 1 compares the languages of
        // tokens 1 and 2.
        this.mTokenIndexes.add(Integer.valueOf(this.mNormalizedTokens.size()));
        // Non-short-circuit AND of two booleans, which gives the same result as &&.
        this.mIsSegmentTokenFullyMatched = segmentInfo.isTokenFullyMatched & this.mIsSegmentTokenFullyMatched;
    }

    @Override
    public void appendToken(IHmmComposingTextRenderer.TokenInfo tokenInfo) {
        this.mNormalizedTokens.add(convertTokenString(tokenInfo.normalizedString));
        this.mTokenLanguages.add(Integer.valueOf(tokenInfo.language));
        this.mTokenInputTypes.add(tokenInfo.inputType);
    }

    @Override
    public void appendTokenSeparator() {
    }

    @Override
    public void appendInputUnit(IHmmComposingTextRenderer.InputUnitInfo inputUnitInfo) {
    }

    @Override
    public CharSequence getComposingText() {
        StringBuilder sb = new StringBuilder();
        int size = this.mSegments.size();
        for (int i = 0; i < size; i++) {
            // No separator goes before the first segment; each later boundary needs a token at its
            // stored index and one before it.
            if (i > 0) {
                maybeInsertSegmentSeparator(i, sb);
            }
            sb.append((String) this.mSegments.get(i));
        }
        return sb.toString();
    }

    private void maybeInsertSegmentSeparator(int segmentIndex, StringBuilder sb) {
        int firstTokenIndex = ((Integer) this.mTokenIndexes.get(segmentIndex)).intValue();
        String separatorBetweenSegments = getSeparatorBetweenSegments(((Integer) this.mTokenLanguages.get(firstTokenIndex - 1)).intValue(), ((Integer) this.mTokenLanguages.get(firstTokenIndex)).intValue());
        // A null separator means the segments are joined directly.
        if (separatorBetweenSegments != null) {
            sb.append(separatorBetweenSegments);
        }
    }

    @Override
    public int getComposingTextLength() {
        // Rebuilds the whole string on every call.
        return getComposingText().length();
    }

    public ConvertedComposingText getConvertedComposingText() {
        // Snapshots the lists into arrays together with the rendered text and the full-match flag.
        return new ConvertedComposingText(getComposingText().toString(), (String[]) this.mNormalizedTokens.toArray(new String[this.mNormalizedTokens.size()]), IntArrays.toIntArray(this.mTokenLanguages), (InputType[]) this.mTokenInputTypes.toArray(new InputType[this.mTokenInputTypes.size()]), this.mIsSegmentTokenFullyMatched);
    }
}
