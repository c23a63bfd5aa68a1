/*
 * Checked exception that carries a description and the exception that caused it.
 */
package unnamed;

@SuppressWarnings("serial")
public final class RecognitionException extends Exception {

    public RecognitionException(String description, Exception exception) {
        super(description, exception);
    }

}
