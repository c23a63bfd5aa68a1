/*
 * A checked exception with no fields, message or behavior of its own.
 */
package unnamed;

public final class AuthTokenException extends Exception {
}
