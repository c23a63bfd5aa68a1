/*
 * Value key for an input session, built from an input bundle's subtype language, subtype id,
 * keyboard id and a session id. equals and hashCode use all four fields. toString drops the
 * language and renders the session id through KeyboardStates, and CountingMetricsLogger uses that
 * string as its bundle key.
 */
package unnamed;

import android.text.TextUtils;

import com.google.android.apps.inputmethod.libs.framework.core.InputBundle;

public final class InputSessionKey {
  private String keyboardId;
  private KeyboardType mode;
  private String languageTag;
  private long sessionId;

  public InputSessionKey(InputBundle inputBundle, long sessionId) {
    languageTag = inputBundle.getSubtypeLanguage();
    keyboardId = inputBundle.getSubtypeId();
    mode = inputBundle.getCurrentKeyboardId();
    this.sessionId = sessionId;
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == null) {
      return false;
    }
    if (this == obj) {
      return true;
    }
    if (obj instanceof InputSessionKey) {
      InputSessionKey other = (InputSessionKey) obj;
      return other.mode.equals(mode)
          && other.languageTag.equals(languageTag)
          && other.keyboardId.equals(keyboardId)
          && (other.sessionId == sessionId);
    }
    return false;
  }

  @Override
  public int hashCode() {
    Object[] tmp = { languageTag, mode, keyboardId, sessionId };
    // Standard 17/31 combination over the same four fields that equals compares. The long session
    // id is boxed, so its Long hash is used.
    int hash = 17;
    for (Object t : tmp) {
      hash = hash * 31 + (t == null ? 0 : t.hashCode());
    }
    return hash;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("/").append(keyboardId).append("/").append(mode);
    // Example: keyboardId "qwerty", mode M and an empty state give "/qwerty/M"; a non-empty state
    // S gives "/qwerty/M_S".
    String state = KeyboardStates.stateToString(sessionId, "_");
    if (!TextUtils.isEmpty(state)) {
      sb.append("_").append(state);
    }
    return sb.toString();
  }
}
