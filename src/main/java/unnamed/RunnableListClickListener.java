/*
 * Runs the Runnable at the clicked position in a list, after dismissing the dialog the click came
 * from.
 */
package unnamed;

import android.content.DialogInterface;

import java.util.List;

public final class RunnableListClickListener implements DialogInterface.OnClickListener {
    private List items;

    public RunnableListClickListener(List items) {
        this.items = items;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        // The dialog is dismissed before the action runs. The position must be a valid index into
        // items.
        dialog.dismiss();
        ((Runnable) this.items.get(which)).run();
    }
}
