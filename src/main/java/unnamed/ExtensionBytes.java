/*
 * Supplies an event extension as raw bytes for LogEventBuilder to attach.
 */
package unnamed;

public abstract interface ExtensionBytes
{
  public abstract byte[] toByteArray();
}
