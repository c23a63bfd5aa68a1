package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

/**
 * Makes the links in the message of the enable-sync dialog respond to taps once the dialog shows;
 * the message view exists only then.
 */
public final class EnableSyncShowListener implements DialogInterface.OnShowListener {
  @Override
  public void onShow(DialogInterface dialog) {
    TextView message = (TextView) ((Dialog) dialog).findViewById(android.R.id.message);
    if (message != null) {
      message.setMovementMethod(LinkMovementMethod.getInstance());
    }
  }
}
