/*
 * Holds a text, a count, a mode and a weight, with non-zero defaults for mode and weight. It is
 * serialized in protocol buffer wire format so that only non-default values are written. It also
 * offers a shared zero-length array of its own type.
 */
package unnamed;

public final class ProtoConfig extends ProtoMessage {
    private static volatile ProtoConfig[] EMPTY_ARRAY;
    private float weight;
    private int count;
    private String text;
    private int mode;

    /**
     * Double-checked lazy creation. The volatile read skips the lock once the array is set, and
     * the second check under ProtoLocks.LOCK stops two threads from each storing their own array.
     * All callers then receive the same instance.
     */
    public static ProtoConfig[] emptyArray() {
        if (EMPTY_ARRAY == null) {
            synchronized (ProtoLocks.LOCK) {
                if (EMPTY_ARRAY == null) {
                    EMPTY_ARRAY = new ProtoConfig[0];
                }
            }
        }
        return EMPTY_ARRAY;
    }

    public ProtoConfig() {
        clear();
    }

    /**
     * mode defaults to 1 and weight to 0.0002F. writeTo and computeSerializedSize compare against
     * exactly these values, so changing a default here needs the same change in both of those
     * methods.
     */
    public ProtoConfig clear() {
        text = "";
        count = 0;
        mode = 1;
        weight = 0.0002F;
        cachedSize = -1;
        return this;
    }

    @Override
    public void writeTo(CodedOutput output)
            throws OutputException {
        if (!text.equals("")) {
            output.writeString(1, text);
        }
        if (count != 0) {
            output.writeInt32(2, count);
        }
        if (mode != 1) {
            output.writeInt32(3, mode);
        }
        // Compares bits against the 0.0002F literal. Any other float, even one that differs only
        // in the last bit, is written as a fixed 4-byte field 4.
        if (Float.floatToIntBits(weight)
                != Float.floatToIntBits(0.0002F)) {
            output.writeFloat(4, weight);
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (!text.equals("")) {
            size += CodedOutput.computeStringSize(1, text);
        }
        if (count != 0) {
            size += CodedOutput.computeInt32Size(2, count);
        }
        if (mode != 1) {
            size += CodedOutput.computeInt32Size(3, mode);
        }
        if (Float.floatToIntBits(weight)
                != Float.floatToIntBits(0.0002F)) {
            size += CodedOutput.computeTagSize(4) + 4;
        }
        return size;
    }

    @Override
    public ProtoConfig mergeFrom(CodedInput input) {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                default: {
                    if (!input.skipField(tag)) {
                        return this;
                    }
                    break;
                }
                case 10: {
                    text = input.readString();
                    break;
                }
                case 16: {
                    count = input.readInt32();
                    break;
                }
                case 24: {
                    mode = input.readInt32();
                    break;
                }
                case 37: {
                    weight = input.readFloat();
                    break;
                }
            }
        }
    }
}
