package com.google.android.apps.inputmethod.libs.english.ime;

import com.google.android.apps.inputmethod.libs.framework.ime.AbstractAutoSpaceProcessor;

import java.util.regex.Pattern;

/**
 * English-specific auto-space processor.
 */
public class EnglishAutoSpaceProcessor extends AbstractAutoSpaceProcessor {

    /**
     * Pattern for detecting English word ending (letters and punctuation).
     */
    private static final Pattern WORD_END_PATTERN =
        Pattern.compile("[a-zA-Z.,;:!?)\\]}]");

    /**
     * The code point becomes a one-unit string so surrogate pairs are tested whole; only ASCII
     * letters and closing punctuation match.
     */
    @Override
    protected boolean isWordCharacter(int character) {
        String charStr = new String(Character.toChars(character));
        return WORD_END_PATTERN.matcher(charStr).matches();
    }

    /**
     * Committed text that ends in a letter or closing punctuation, a word ending, arms the auto
     * space.
     */
    @Override
    protected boolean isPunctuation(int codePoint) {
        return WORD_END_PATTERN.matcher(new String(Character.toChars(codePoint))).matches();
    }
}
