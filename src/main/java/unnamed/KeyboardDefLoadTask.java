/*
 * Loads one keyboard definition off the main thread through AsyncTask. doInBackground calls the
 * manager's synchronous loader. onPostExecute then runs on the main thread and hands the result to
 * every receiver the manager has queued under the same keyboard id.
 */
package unnamed;

import android.os.AsyncTask;

import com.google.android.apps.inputmethod.libs.framework.core.KeyboardDefManager;
import com.google.android.apps.inputmethod.libs.framework.core.KeyboardDefManager$IKeyboardDefReceiver;
import com.google.android.apps.inputmethod.libs.framework.core.metadata.KeyboardDef;

import java.util.ArrayList;
import java.util.Iterator;

public final class KeyboardDefLoadTask extends AsyncTask {
    private final String keyboardId;
    private KeyboardDefManager manager;
    private final int[] options;

    public KeyboardDefLoadTask(KeyboardDefManager keyboardDefManager, String keyboardId, int[] options) {
        this.manager = keyboardDefManager;
        this.keyboardId = keyboardId;
        this.options = options;
    }

    protected KeyboardDef loadKeyboardDef() {
        return this.manager.loadKeyboardDefSync(this.keyboardId, this.options);
    }

    protected void notifyReceivers(KeyboardDef defs) {
        // If no receivers are queued for this id, the loaded definition is dropped. After delivery
        // the entry is removed, so a later task for the same id does not call these receivers
        // again.
        ArrayList receivers = (ArrayList) this.manager.pendingReceivers.get(this.keyboardId);
        if (receivers != null) {
            Iterator it = receivers.iterator();
            while (it.hasNext()) {
                ((KeyboardDefManager$IKeyboardDefReceiver) it.next()).onKeyboardDefReady(defs);
            }
            this.manager.pendingReceivers.remove(this.keyboardId);
        }
    }

    protected Object doInBackground(Object... params) {
        return loadKeyboardDef();
    }

    protected void onPostExecute(Object result) {
        notifyReceivers((KeyboardDef) result);
    }
}
