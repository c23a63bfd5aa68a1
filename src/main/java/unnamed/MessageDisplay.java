package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Shows short messages to the user as toasts, optionally with an icon. One instance per
 * application; a new message replaces the one still on screen.
 */
public final class MessageDisplay {
  private static MessageDisplay instance;

  private final Context context;
  private Toast currentToast;

  private MessageDisplay(Context context) {
    this.context = context;
  }

  public static synchronized MessageDisplay getInstance(Context context) {
    if (instance == null) {
      instance = new MessageDisplay(context.getApplicationContext());
    }
    return instance;
  }

  /** Shows {@code message} briefly, with the drawable {@code iconResId} unless it is 0. */
  public static void show(Context context, int iconResId, String message) {
    getInstance(context).show(message, Toast.LENGTH_SHORT, iconResId);
  }

  /**
   * Shows {@code message} for {@code duration} (Toast.LENGTH_SHORT or LENGTH_LONG), with the
   * drawable {@code iconResId} unless it is 0. An empty message shows nothing.
   */
  public void show(String message, int duration, int iconResId) {
    if (message == null || message.length() == 0) {
      return;
    }
    if (currentToast != null) {
      currentToast.cancel();
    }
    Toast toast;
    if (iconResId != 0) {
      TextView text = new TextView(context);
      text.setText(message);
      text.setGravity(Gravity.CENTER_VERTICAL);
      text.setCompoundDrawablesWithIntrinsicBounds(iconResId, 0, 0, 0);
      LinearLayout layout = new LinearLayout(context);
      layout.addView(text);
      toast = new Toast(context);
      toast.setView(layout);
      toast.setDuration(duration);
    } else {
      toast = Toast.makeText(context, message, duration);
    }
    currentToast = toast;
    toast.show();
  }
}
