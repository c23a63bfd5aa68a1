package unnamed;

import com.google.android.apps.inputmethod.libs.framework.core.metadata.SoftKeyDef;

/**
 * The soft keys read from one {@code <softkeys>} node, with the label, key code and flag lists
 * the node gave for its generated keys.
 */
public final class SoftKeySet {
  public final SoftKeyDef[] softKeys;
  public final String[] labels;
  public final int[] keyCodes;
  public final int[] flags;

  SoftKeySet(SoftKeyDef[] softKeys, String[] labels, int[] keyCodes, int[] flags) {
    this.softKeys = softKeys;
    this.labels = labels;
    this.keyCodes = keyCodes;
    this.flags = flags;
  }
}
