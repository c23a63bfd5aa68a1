/*
 * Describes one file format: its default encoding, its header text, a Formatter for export, and a
 * Parser and Classifier for import.
 */
package com.google.android.apps.inputmethod.libs.hmm.userdictionary;

public interface DictionaryFormat {

  public abstract String getNativeCharacterEncoding();

  public abstract String getFileDescription();

  public abstract DictionaryFormat$Formatter getFormatter();

  public abstract DictionaryFormat$Classifier getClassifier();

  public abstract DictionaryFormat$Parser getParser();
}
