/*
 * Factory used by PreferenceStore's instance container. It casts the container's key to a Context
 * and builds a new PreferenceStore from it through the package-private constructor.
 */
package unnamed;

import android.content.Context;

import com.google.android.apps.inputmethod.libs.framework.core.KeyBasedInstanceContainer;

final class PreferenceStoreCreator implements KeyBasedInstanceContainer.Creator {
    @Override
    public Object newInstance(Object obj) {
        return createPreferenceStore((Context) obj);
    }

    public PreferenceStore createPreferenceStore(Context context) {
        return new PreferenceStore(context);
    }
}
