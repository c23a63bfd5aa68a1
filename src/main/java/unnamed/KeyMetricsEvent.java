/*
 * Counting key for one key action. The constructor fills a BasicConfig with the event mode, a
 * numeric type derived from the key and the datastore flag, and setCount stores a count in that
 * same object. Equality and hash both come from the serialized bytes of that data, so events built
 * from the same mode, key type and flag act as one map key in CountingMetricsLogger.
 */
package unnamed;

import android.view.KeyEvent;

import com.google.android.apps.inputmethod.libs.framework.core.KeyData;
import com.google.android.apps.inputmethod.libs.logging.MetricsEvents;

import java.util.Arrays;

/**
 * Metrics event for key actions.
 */
public final class KeyMetricsEvent implements MetricsEvents.AbstractMetricsEvent {
  BasicConfig data = new BasicConfig();

  public KeyMetricsEvent(EventType mode, KeyData keyData, boolean useDatastore) {
    data.mode = MetricsEvents.fromEventType(mode);
    // The type stays 0 for a null key or any key code not listed below.
    int type = 0;
    if (keyData != null) {
      // A key whose intention is DECODE gets 11 whatever its key code, because this check runs
      // before the switch.
      if (keyData.intention == DisplayMode.DECODE) {
        type = 11;
      } else {
        switch (keyData.keyCode) {
          case CustomKeyCodes.SHIFT_LOCK:
            type = 5;
            break;
          case CustomKeyCodes.NEXT_LANGUAGE:
            type = 3;
            break;
          case CustomKeyCodes.SWITCH_KEYBOARD:
            type = 8;
            break;
          case KeyEvent.KEYCODE_SHIFT_LEFT:
            type = 4;
            break;
          case KeyEvent.KEYCODE_SPACE:
            type = 10;
            break;
          case KeyEvent.KEYCODE_SYM:
            type = 7;
            break;
          case KeyEvent.KEYCODE_ENTER:
            type = 6;
            break;
          case KeyEvent.KEYCODE_DEL:
            type = 9;
            break;
        }
      }
    }
    data.typeA = type;
    data.enabled = useDatastore;
  }

  @Override
  public void setCount(Integer count) {
    data.typeD = count;
  }

  @Override
  public Object getData() {
    return data;
  }

  @Override
  public int hashCode() {
    // Hashes the serialized bytes, the same bytes that equals compares, so equal events hash
    // alike.
    return data == null ? 0 : Arrays.hashCode(ProtoMessage.toByteArray(data));
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == null) {
      return false;
    }
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof KeyMetricsEvent)) {
      return false;
    }
    ProtoMessage that = ((KeyMetricsEvent) obj).data;
    ProtoMessage other = data;
    if (that == other) {
      return true;
    }
    if (that == null || other == null || that.getClass() != other.getClass()) {
      return false;
    }
    // Different serialized sizes mean different bytes, so both byte arrays are built only when the
    // sizes match.
    int size = that.getSerializedSize();
    if (other.getSerializedSize() != size) {
      return false;
    }
    byte[] thatBytes = new byte[size];
    byte[] otherBytes = new byte[size];
    ProtoMessage.serializeTo(that, thatBytes, 0, size);
    ProtoMessage.serializeTo(other, otherBytes, 0, size);
    return Arrays.equals(thatBytes, otherBytes);
  }

  @Override
  public String toString() {
    return data.toString();
  }
}
