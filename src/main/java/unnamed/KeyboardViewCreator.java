/*
 * Factory callback that builds a new KeyboardDefinitionLoader for the Context passed as the key.
 */
package unnamed;

import android.content.Context;

import com.google.android.apps.inputmethod.libs.framework.core.KeyBasedInstanceContainer;

/** Creates a {@link KeyboardDefinitionLoader} for a given context. */
final class KeyboardViewCreator implements KeyBasedInstanceContainer.Creator {
  @Override
  public Object newInstance(Object key) {
    // The key must be a Context; any other object fails the cast with ClassCastException.
    return createKeyboardView((Context) key);
  }

  public KeyboardDefinitionLoader createKeyboardView(Context creationContext) {
    return new KeyboardDefinitionLoader(creationContext);
  }
}
