/*
 * Lets a double space insert a period only when the preceding code point is a letter or digit.
 */
package unnamed;

import com.google.android.apps.inputmethod.libs.framework.ime.DoubleSpaceHelper;

public final class DoubleSpacePeriodDelegate implements DoubleSpaceHelper.Delegate {
    @Override
    public boolean shouldAddPeriod(int lastCodePoint) {
        return Character.isLetterOrDigit(lastCodePoint);
    }
}
