package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.android.apps.inputmethod.libs.framework.ime.AbstractAsyncIme;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Async IME message handling.
 * <p>
 * Delivers messages on the main looper to an asynchronous IME that is only weakly referenced,
 * so the IME may be garbage collected if it is only reachable via the handler.
 */
public final class AsyncImeHandler extends Handler {
  
  // Weak reference to the IME so the handler does not retain the IME reference
  private WeakReference ime;

  public AsyncImeHandler() {
    super(Looper.getMainLooper());
  }

  public void setIme(AbstractAsyncIme ime) {
    this.ime = new WeakReference(ime);
  }

  @Override
  public void handleMessage(Message msg) {
    // setIme must run before the first message arrives. Once the IME has been collected, messages
    // are dropped without handling or recycling.
    AbstractAsyncIme ime = (AbstractAsyncIme) this.ime.get();
    if (ime != null) {
      if (!ime.shouldDiscardMessage(msg.arg1)) {
        // A batch carries its inner messages as a list in obj. The discard check on the outer arg1
        // covers every inner message.
        if (msg.what == 100/*DELIVER_DEFERRED_MESSAGES*/) {
          List<Message> deferred = (List<Message>) msg.obj;
          for (Message inner : deferred) {
            ime.handleSingleMessage(inner);
          }
        } else {
          ime.handleSingleMessage(msg);
        }
      }
      // Only the outer message's payload is recycled here.
      AsyncImeDelegate.recycleMessage(msg);
    }
  }
}
