package unnamed;

import com.google.android.apps.inputmethod.libs.framework.core.IStringConverter;

/**
 * Converter that always returns an empty string.
 *
 */
public final class EmptyStringConverter implements IStringConverter {

	@Override
	public String convert(String input) {
		// The input is never read, so any argument, null included, gives the empty string.
		return "";
	}
}
