/*
 * Factory for the instance container: it casts the key it is given to a Context and returns a new
 * KeyboardViewCache for it.
 */
package unnamed;

import android.content.Context;

import com.google.android.apps.inputmethod.libs.framework.core.KeyBasedInstanceContainer;

final class KeyboardViewCacheCreator implements KeyBasedInstanceContainer.Creator
{
    @Override
    public Object newInstance(final Object o) {
        return this.create((Context)o);
    }
    
    public KeyboardViewCache create(final Context context) {
        return new KeyboardViewCache(context);
    }
}
