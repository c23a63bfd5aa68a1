/*
 * Allocates arrays of SoftKeyDef arrays for group mappings; inner arrays start null.
 */
package unnamed;

import com.google.android.apps.inputmethod.libs.framework.core.metadata.SoftKeyDef;

final class SoftKeyDefGroupArrayFactory
  implements ArrayFactory
{
  @Override
  public SoftKeyDef[][] newArray(int length)
  {
    return new SoftKeyDef[length][];
  }
}
