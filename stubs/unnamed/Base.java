/*
 * Stand-in for the recognizer description of the handwriting recognizer library (outside code
 * that cannot be had here).
 */
package unnamed;

/** Which recognizer is meant: its language, its type and the version of the app using it. */
public class Base {
  public String languageTag;
  public String recognizerType;
  public int versionCode;
}
