/*
 * BlobBase subclass that forwards given bytes upward and answers defaultBytes via
 * BlobCodec.bytesOf.
 */
package unnamed;

final class SecondaryBlob extends BlobBase {
    SecondaryBlob(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] defaultBytes() {
        return BlobCodec.bytesOf("");
    }
}
