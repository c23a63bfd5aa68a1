/*
 * Stand-in for the base class of the recognizer settings of the handwriting recognizer library
 * (outside code that cannot be had here). The app only builds DefaultWrapper, a subclass, to hand
 * it to the recognizer; nothing reads a member of it.
 */
package unnamed;

/** Base of the recognizer settings (see {@link DefaultWrapper}). */
public class DefaultBase {
}
