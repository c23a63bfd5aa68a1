/*
 * Supplies the English rule to the double-space processor: any Unicode letter or digit, not only
 * ASCII, counts as a terminator.
 */
package com.google.android.apps.inputmethod.libs.english.ime;

import com.google.android.apps.inputmethod.libs.framework.ime.AbstractDoubleSpaceProcessor;

/**
 * English-specific double-space processor.
 */
public class EnglishDoubleSpaceProcessor extends AbstractDoubleSpaceProcessor {

    @Override
    protected boolean isTerminator(int character) {
        return Character.isLetterOrDigit(character);
    }
}
