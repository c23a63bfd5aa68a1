/*
 * Takes one line's fields; a true return counts the line as accepted.
 */
package com.google.android.apps.inputmethod.libs.hmm.userdictionary;

import java.io.IOException;

public interface DictionaryFormat$TextEntrySink {

  public boolean write(String[] elements) throws IOException;
}
