/*
 * Checked exception declared by ensureAvailable; it carries no message or fields.
 */
package unnamed;

public final class RecoverableException extends Exception {}
