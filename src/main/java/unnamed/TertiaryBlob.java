/*
 * Forwards constructor bytes to BlobBase; its defaultBytes override returns BlobCodec.bytesOf's
 * result.
 */
package unnamed;

final class TertiaryBlob extends BlobBase {
    TertiaryBlob(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] defaultBytes() {
        return BlobCodec.bytesOf("");
    }
}
