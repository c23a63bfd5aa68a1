/*
 * Allocates SoftKeyDef arrays, the value type for single-key state mappings.
 */
package unnamed;

import com.google.android.apps.inputmethod.libs.framework.core.metadata.SoftKeyDef;

final class SoftKeyDefArrayFactory
  implements ArrayFactory
{
  @Override
  public SoftKeyDef[] newArray(int length)
  {
    return new SoftKeyDef[length];
  }
}
