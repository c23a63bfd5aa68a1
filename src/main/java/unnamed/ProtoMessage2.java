package unnamed;

import java.io.IOException;

/**
 * Base class for protocol buffer types.
 */
public abstract class ProtoMessage2 extends ProtoMessage {

    /**
     * Serializes the given protocol buffer to a byte array.
     */
    public static final byte[] toByteArray(ProtoMessage2 proto) {
        // This refreshes cachedSize and sizes the buffer exactly to it, so writeTo must produce
        // that many bytes.
        byte[] result = new byte[proto.updateCachedSize()];
        int writerBufferSize = result.length;
        try {
            CodedOutput output = CodedOutput.newInstance(result, 0, writerBufferSize);
            proto.writeTo(output);
            output.flush();
        } catch (IOException e) {
            // The target is a fixed in-memory array, so the checked IOException is rethrown
            // unchecked.
            throw new RuntimeException("Serializing to a byte array threw an IOException " +
                    "(should never happen).", e);
        }
        return result;
    }

    /**
     * Writes this message to the given {@link CodedOutput}.
     */
    public void writeTo(CodedOutput output) throws OutputException {
    }

    /**
     * Computes the serialized size of this message. Subclasses override this.
     */
    protected int computeSerializedSize() {
        return 0;
    }

    /**
     * Returns the serialized size of this message, computing it first if it
     * has not been computed yet.
     */
    public int getCachedSize() {
        // A negative value means not yet computed, and -1 is the initial value. The base
        // computeSerializedSize gives 0.
        if (cachedSize < 0) {
            updateCachedSize();
        }
        return cachedSize;
    }

    /**
     * Makes a copy of this message.
     */
    public ProtoMessage2 copy()
            throws CloneNotSupportedException {
        // Object.clone copies fields shallowly and throws CloneNotSupportedException unless the
        // runtime class implements Cloneable.
        return (ProtoMessage2) super.clone();
    }

    public Object clone()
            throws CloneNotSupportedException {
        return copy();
    }

    /**
     * Computes the serialized size of this message using computeSerializedSize()
     * and saves it in cachedSize, returning the computed value.
     */
    public int updateCachedSize() {
        // cachedSize is volatile, so the stored size is visible to other threads.
        return (this.cachedSize = computeSerializedSize());
    }

    /**
     * Outputs the object in a readable form.
     */
    public String toString() {
        return TextFormatPrinter.printMessage(this);
    }

}
