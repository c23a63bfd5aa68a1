/*
 * A final DefaultBase subclass whose no-argument constructor passes a zero byte.
 */
package unnamed;

public final class DefaultWrapper extends DefaultBase {

    public DefaultWrapper() {
        this((byte) 0);
    }

    public DefaultWrapper(byte b) {
    }
}
