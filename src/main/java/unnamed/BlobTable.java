/*
 * Holds one shared static array of two codecs, a TertiaryBlob and a QuaternaryBlob.
 */
package unnamed;

final class BlobTable {
    static final BlobCodec[] codecs = {
            new TertiaryBlob(BlobCodec.bytesOf("")),
            new QuaternaryBlob(BlobCodec.bytesOf(""))};
}
