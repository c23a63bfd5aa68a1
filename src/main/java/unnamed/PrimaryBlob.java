/*
 * Hands its constructor bytes to BlobBase and overrides defaultBytes with BlobCodec.bytesOf
 * output.
 */
package unnamed;

final class PrimaryBlob extends BlobBase {
    PrimaryBlob(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] defaultBytes() {
        return BlobCodec.bytesOf("");
    }
}
