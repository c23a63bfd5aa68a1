/*
 * Factory passed to KeyBasedInstanceContainer. newInstance casts the container's key to a Context
 * and builds a new KeyboardDefManager for it, so a key of any other type throws
 * ClassCastException.
 */
package unnamed;

import android.content.Context;

import com.google.android.apps.inputmethod.libs.framework.core.KeyBasedInstanceContainer;
import com.google.android.apps.inputmethod.libs.framework.core.KeyboardDefManager;

public final class KeyboardDefManagerCreator implements KeyBasedInstanceContainer.Creator {
    @Override
    public Object newInstance(Object obj) {
        return createKeyboardDefManager((Context) obj);
    }

    public KeyboardDefManager createKeyboardDefManager(Context context) {
        return new KeyboardDefManager(context);
    }
}
