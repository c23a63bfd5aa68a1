package unnamed;

import com.google.android.apps.inputmethod.libs.framework.core.KeyData;

import java.util.regex.Pattern;

/**
 * Provides convenience methods to validate the key data emitted by the widget
 * for decoding actions.
 *   
 */
public final class DecodeKeyFilter {
  /**
   * Latin char only.
   */
  private static final Pattern latinPattern = Pattern.compile("[A-Za-z]+");

  /** 
   * Pattern of decode keys; compiled but not kept.
   */
  static {
    // Built and discarded; an invalid expression would still fail class initialization.
    Pattern.compile("[A-Za-z0-9,/;\\.\\-\u02C9]+");
  }

  /**
   * Returns whether a KeyData object is for a latin decode key.
   *
   * @param data The key data to be checked.
   * @return Whether the key is a valid decode Latin alphabetical key. 
   */
  public static boolean isLatinDecodeKey(KeyData data) {
    // isDecodeKey has already confirmed the payload is a String, so the cast cannot fail.
    if (isDecodeKey(data)) {
      String latinComposing = (String) data.data;
      // The whole payload must be letters; an empty payload fails because of the plus.
      return latinPattern.matcher(latinComposing).matches();
    } else {
      return false;
    }
  }

  /**
   * Returns whether the key emitted by the key was a decoding key.
   *
   * @param data The KeyData to be checked.
   * @return <code>true</code> if this was a decoding key, 
   *    <code>false</code> otherwise.
   */
  public static boolean isDecodeKey(KeyData data) {
    // A null payload fails instanceof, so it never counts as a decode key.
    return data.intention == DisplayMode.DECODE
        && data.data instanceof String;
  }
}
