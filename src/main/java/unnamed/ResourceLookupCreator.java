/*
 * Factory used by ResourceLookup's instance container. It casts the key to a Context and builds a
 * new ResourceLookup through the package-private constructor.
 */
package unnamed;

import android.content.Context;

import com.google.android.apps.inputmethod.libs.framework.core.KeyBasedInstanceContainer;

final class ResourceLookupCreator implements KeyBasedInstanceContainer.Creator {
    @Override
    public Object newInstance(Object obj) {
        return createResourceLookup((Context) obj);
    }

    public ResourceLookup createResourceLookup(Context context) {
        return new ResourceLookup(context);
    }
}
