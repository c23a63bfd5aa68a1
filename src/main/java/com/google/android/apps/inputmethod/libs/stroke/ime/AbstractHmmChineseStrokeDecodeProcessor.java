package com.google.android.apps.inputmethod.libs.stroke.ime;

import android.view.KeyEvent;

import com.google.android.apps.inputmethod.libs.chinese.ime.hmm.AbstractHmmChineseDecodeProcessor;
import com.google.android.apps.inputmethod.libs.framework.core.IStringConverter;
import com.google.android.apps.inputmethod.libs.framework.core.KeyData;
import com.google.android.apps.inputmethod.libs.hmm.AbstractComposingTextRenderer;
import com.google.android.apps.inputmethod.libs.hmm.ConvertedComposingText;
import com.google.android.apps.inputmethod.libs.hmm.IHmmComposingTextRenderer;

import java.util.regex.Pattern;

import unnamed.CharMappingConverter;
import unnamed.DecodeKeyFilter;
import unnamed.EmptyStringConverter2;
import unnamed.KeyAction;
import unnamed.KeyEventBuilder;

/** Chinese stroke decode processor based on the HMM decode processor. */
public abstract class AbstractHmmChineseStrokeDecodeProcessor extends
    AbstractHmmChineseDecodeProcessor {
  /**
   * matches() needs the whole text to match, so only a single h, s, p, n, z or '*' is accepted.
   * Longer text is rejected.
   */
  private static final Pattern strokePattern = Pattern.compile("[hspnz\\*]");

  /**
   * Converter used for both tokens and input units of the composing text.
   */
  private final IStringConverter strokeConverter = new CharMappingConverter();

  @Override
  protected AbstractComposingTextRenderer createComposingTextRenderer() {
    // Tokens and input units both go through the same stroke converter.
    return super.createComposingTextRenderer()
        .setTokenConverter(strokeConverter)
        .setInputUnitConverter(strokeConverter);
  }

  @Override
  protected AbstractComposingTextRenderer createReadingTextRenderer() {
    return super.createReadingTextRenderer()
        .setTokenConverter(strokeConverter)
        .setInputUnitConverter(new EmptyStringConverter2());
  }

  @Override
  public IHmmComposingTextRenderer getCandidateReadingTextRenderer() {
    // There is no reading-text renderer, which agrees with shouldShowReadingTextCandidates
    // returning false.
    return null;
  }

  @Override
  public boolean isAcceptedByEngine(KeyData keyData) {
    // keyData.data must be a String here, or the cast throws.
    return DecodeKeyFilter.isDecodeKey(keyData)
        && strokePattern.matcher((String) keyData.data).matches();
  }

  @Override
  protected boolean shouldShowReadingTextCandidates() {
    return false;
  }

  @Override
  protected boolean onHandleEvent(KeyEventBuilder keyEvent) {
    boolean consumed = true;
    KeyData primaryKeyData = keyEvent.keyData[0];

    // Handles accepted keys.
    if (isAcceptedByEngine(primaryKeyData)) {
      consumed = handleKeyEvent(keyEvent);
    } else {
      int metaKeyMask = keyEvent.metaKeyMask;
      if (primaryKeyData.keyCode == KeyEvent.KEYCODE_DEL) {
        consumed = handleDelete();
      } else {
        // Any key other than an accepted stroke or delete drops the pending key action first.
        mPendingKeyAction = null;
        switch (primaryKeyData.keyCode) {
          case KeyEvent.KEYCODE_SPACE:
            if (!handleKeyAction(KeyAction.SPACE)) {
              // If nothing was committed, state is reset and the key is passed on unconsumed.
              resetInternalStates();
              consumed = false;
            }
            break;
          case KeyEvent.KEYCODE_ENTER:
            if (!handleKeyAction(KeyAction.ENTER)) {
              resetInternalStates();
              consumed = false;
            }
            break;
          default:
            // Tried in order: matchesKey with "'", then handleSpecialKey. If neither takes the
            // key, it is still consumed when it is a decode key.
            if (!(consumed = matchesKey(primaryKeyData, "'"))
                && !(consumed = handleSpecialKey(primaryKeyData))) {
              consumed = DecodeKeyFilter.isDecodeKey(primaryKeyData);
            }
            break;
        }
      }
    }
    return consumed;
  }

  // Chinese stroke processor does not show reading text.
  @Override
  protected void clearConvertedText(ConvertedComposingText resultText) {
    // Tokens and language ids are cleared so no reading text is produced.
    resultText.tokens = null;
    resultText.languageIds = null;
    resultText.isFullMatch = false;
  }

  @Override
  protected boolean isPartialCommitAllowed(boolean backspace) {
    // Partial commit is allowed both with and without backspace.
    return true;
  }
}
