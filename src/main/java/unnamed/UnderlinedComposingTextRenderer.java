/*
 * Builds the styled composing text for the decoder. Tokens and input units append their confident
 * strings to one buffer, and state builds up across appends until reset. getComposingText recases
 * the buffer to follow the ASCII case of the source text, then underlines it, or applies a
 * suggestion span when mistakes are shown and some token was unconfident, and highlights the
 * selected prefix. The same buffer is returned each time, so later resets and appends change text
 * a caller still holds.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.CharacterStyle;
import android.text.style.SuggestionSpan;
import android.text.style.UnderlineSpan;

import com.google.android.apps.inputmethod.libs.hmm.AbstractComposingTextRenderer;
import com.google.android.apps.inputmethod.libs.hmm.IHmmComposingTextRenderer.InputUnitInfo;
import com.google.android.apps.inputmethod.libs.hmm.IHmmComposingTextRenderer.SegmentInfo;
import com.google.android.apps.inputmethod.libs.hmm.IHmmComposingTextRenderer.TokenInfo;

public final class UnderlinedComposingTextRenderer extends AbstractComposingTextRenderer {
    /**
     * Reused for every text; reset empties it rather than replacing it.
     */
    private final SpannableStringBuilder composingBuffer;
    private final CharacterStyle selectionSpan;
    /**
     * Caller-owned builder that is read only when getComposingText runs, so the caller's edits up
     * to then are seen.
     */
    private final StringBuilder sourceText;
    private final CharacterStyle suggestionSpan;
    /**
     * Starts true after reset; a single unconfident token clears it until the next reset.
     */
    private boolean allConfident;
    private final CharacterStyle underlineSpan;
    /**
     * Number of leading characters highlighted as selected.
     */
    private int selectedCount;
    /**
     * False until setShowMistake is called, so the plain underline is used by default.
     */
    private boolean showMistake;

    public UnderlinedComposingTextRenderer(Context context, StringBuilder sourceText) {
        Resources res = context.getResources();
        this.underlineSpan = new UnderlineSpan();
        this.selectionSpan = new BackgroundColorSpan(res.getColor(ColorIds.highlightColor));
        // On API level 14 and below, the plain underline stands in for the suggestion span.
        if (Build.VERSION.SDK_INT > 14) {
            this.suggestionSpan = new SuggestionSpan(context, new String[0], 4);
        } else {
            this.suggestionSpan = this.underlineSpan;
        }
        this.composingBuffer = new SpannableStringBuilder();
        this.sourceText = sourceText;
        reset();
    }

    @Override
    public void reset() {
        this.selectedCount = 0;
        this.composingBuffer.clearSpans();
        this.composingBuffer.clear();
        this.allConfident = true;
    }

    @Override
    public int startSegment(int hmmType, boolean isTentative) {
        switch (hmmType) {
            case 0:
            case 1:
                return 2;
            case 2:
                return 4;
            default:
                return 0;
        }
    }

    @Override
    public void appendSegment(SegmentInfo segmentInfo) {
    }

    @Override
    public void appendTokenSeparator() {
    }

    /**
     * Only confidentString is shown. Each selected token adds its length to selectedCount, and one
     * unconfident token marks the whole text as unconfident.
     */
    @Override
    public void appendToken(TokenInfo tokenInfo) {
        this.composingBuffer.append(tokenInfo.confidentString);
        if (tokenInfo.isSelected) {
            this.selectedCount += tokenInfo.confidentString.length();
        }
        if (!tokenInfo.isConfident) {
            this.allConfident = false;
        }
    }

    @Override
    public void appendInputUnit(InputUnitInfo inputUnitInfo) {
        this.composingBuffer.append(inputUnitInfo.confidentString);
    }

    @Override
    public CharSequence getComposingText() {
        CharSequence decoderComposingText;
        CharSequence decoderComposingText2 = this.composingBuffer;
        CharSequence oldComposingText = this.sourceText;
        // Carry the ASCII letter case of the source text over to the decoded text.
        if (!TextUtils.isEmpty(decoderComposingText2) && !TextUtils.isEmpty(oldComposingText)) {
            int composingTextLength = decoderComposingText2.length();
            int oldLength = oldComposingText.length();
            // Remains true while no case mismatch has been seen, so result is allocated only at
            // the first mismatch; with no mismatch at all, the buffer object itself is kept.
            boolean converted = true;
            char[] result = null;
            int i = 0;
            for (; i < composingTextLength; i++) {
                if (i >= oldLength) {
                    break;
                }
                char decoderChar = decoderComposingText2.charAt(i);
                // Only ASCII A to Z counts as uppercase. A mismatch against a source character
                // that is not uppercase, including a digit, lowercases the decoder character, so
                // source "1" against "A" gives "a".
                boolean decoderIsUpper = decoderChar >= 'A' && decoderChar <= 'Z';
                char oldChar = oldComposingText.charAt(i);
                boolean oldIsUpper = oldChar >= 'A' && oldChar <= 'Z';
                if (oldIsUpper == decoderIsUpper) {
                    if (converted) {
                        continue;
                    } else {
                        result[i] = decoderChar;
                    }
                } else {
                    if (converted) {
                        result = new char[composingTextLength];
                        // Copies the prefix that matched before the first mismatch, since those
                        // positions were skipped.
                        for (int j = 0; j < i; j++) {
                            result[j] = decoderComposingText2.charAt(j);
                        }
                        converted = false;
                    }
                    if (oldIsUpper) {
                        result[i] = Character.toUpperCase(decoderChar);
                    } else {
                        result[i] = Character.toLowerCase(decoderChar);
                    }
                }
            }
            if (converted) {
                decoderComposingText = decoderComposingText2;
            } else {
                // Characters beyond the end of the source text are kept as they are.
                for (; i < composingTextLength; i++) {
                    result[i] = decoderComposingText2.charAt(i);
                }
                decoderComposingText = new String(result);
            }
        } else {
            decoderComposingText = decoderComposingText2;
        }
        // The buffer is rewritten only when a recased copy was made; toString detaches the new
        // text before the buffer is cleared.
        if (this.composingBuffer != decoderComposingText) {
            this.composingBuffer.clear();
            this.composingBuffer.append(decoderComposingText.toString());
        }
        int composingTextLength2 = this.composingBuffer.length();
        // The suggestion span is used only when showMistake is set and at least one token was
        // unconfident; otherwise the whole text is underlined.
        if (this.showMistake && !this.allConfident) {
            // SPAN_COMPOSING marks these spans as part of the composing region.
            this.composingBuffer.setSpan(this.suggestionSpan, 0, composingTextLength2, Spanned.SPAN_COMPOSING);
        } else {
            this.composingBuffer.setSpan(this.underlineSpan, 0, composingTextLength2, Spanned.SPAN_COMPOSING);
        }
        // Spans are set again on every call; because setSpan on an attached span object only moves
        // it, repeated calls do not stack spans.
        this.composingBuffer.setSpan(this.selectionSpan, 0, this.selectedCount, Spanned.SPAN_COMPOSING);
        // Returns the live buffer rather than a copy.
        return this.composingBuffer;
    }

    @Override
    public int getComposingTextLength() {
        return this.composingBuffer.length();
    }

    public void setShowMistake(boolean showMistake) {
        // Takes effect on the next getComposingText call.
        this.showMistake = showMistake;
    }
}
