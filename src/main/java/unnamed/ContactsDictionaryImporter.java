/*
 * Splits a contact name into the runs of CJK code points it contains, for the user contacts
 * dictionary.
 */
package unnamed;

import android.content.Context;

import com.google.android.apps.inputmethod.libs.hmm.AbstractHmmEngineFactory;
import com.google.android.apps.inputmethod.libs.hmm.BasicUserContactsDictionaryImporter;

import java.util.List;

/**
 * Contacts dictionary importer that splits names into runs of CJK characters.
 */
public final class ContactsDictionaryImporter extends BasicUserContactsDictionaryImporter {

  public ContactsDictionaryImporter(Context context, AbstractHmmEngineFactory factory) {
    super(context, factory);
  }

  @Override
  public void splitName(String name, List result) {
    int startPosition = 0;
    boolean containsCjk = false;
    // Walks by code point, not by char, so a supplementary character advances by two chars. A CJK
    // run is added when a non-CJK code point ends it, but only if the run holds more than one code
    // point.
    for (int i = 0, count = name.length(); i < count;) {
      int codePoint = name.codePointAt(i);
      if (CjkCharacters.isCjk(codePoint)) {
        // Record start if we have the first code point.
        if (!containsCjk) {
          startPosition = i;
        }
        containsCjk = true;
      } else if (containsCjk) {
        containsCjk = false;
        if (name.codePointCount(startPosition, i) > 1) {
          result.add(name.substring(startPosition, i));
        }
      }
      i += Character.charCount(codePoint);
    }
    // A run that reaches the end of the name is added too; when that run starts at 0, the whole
    // name is added unchanged.
    if (containsCjk && (name.codePointCount(startPosition, name.length()) > 1)) {
      result.add((startPosition != 0) ? name.substring(startPosition, name.length()) : name);
    }
    // This counts every entry in result, including any that were there before the call. With
    // exactly one entry of three or more code points, its last two code points are added as well;
    // for example, three CJK code points C1C2C3 yield [C1C2C3, C2C3].
    if (result.size() == 1) {
      String word = (String) result.get(0);
      int wordLength = word.codePointCount(0, word.length());
      if (wordLength >= 3) {
        result.add(CjkCharacters.takeLast(word, 2));
      }
    }
  }
}
