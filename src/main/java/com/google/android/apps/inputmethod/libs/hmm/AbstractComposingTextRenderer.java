/*
 * Holds three optional string converters, one each for segment, token and input-unit text, which
 * subclasses use to rewrite text before rendering. The setters return this so they can be chained.
 * Each convert method passes the text through its converter, or returns it unchanged when no
 * converter is set.
 */
package com.google.android.apps.inputmethod.libs.hmm;

import com.google.android.apps.inputmethod.libs.framework.core.IStringConverter;

public abstract class AbstractComposingTextRenderer implements IHmmComposingTextRenderer {
    private IStringConverter mInputUnitConverter;
    private IStringConverter mSegmentConverter;
    private IStringConverter mTokenConverter;

    public final AbstractComposingTextRenderer setSegmentConverter(IStringConverter iStringConverter) {
        this.mSegmentConverter = iStringConverter;
        return this;
    }

    public final AbstractComposingTextRenderer setTokenConverter(IStringConverter iStringConverter) {
        this.mTokenConverter = iStringConverter;
        return this;
    }

    public final AbstractComposingTextRenderer setInputUnitConverter(IStringConverter iStringConverter) {
        this.mInputUnitConverter = iStringConverter;
        return this;
    }

    public final String convertSegmentString(String text) {
        // With no converter set, the input is returned as is, null included.
        return this.mSegmentConverter != null ? this.mSegmentConverter.convert(text) : text;
    }

    public final String convertTokenString(String text) {
        return this.mTokenConverter != null ? this.mTokenConverter.convert(text) : text;
    }

    public final String convertInputUnitString(String text) {
        return this.mInputUnitConverter != null ? this.mInputUnitConverter.convert(text) : text;
    }
}
