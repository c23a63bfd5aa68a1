/*
 * Holds a message of two enum-like integers, two strings and one nested LabelPair, and converts it
 * to and from the protobuf wire format through CodedOutput and CodedInput. Fields at their default
 * (0, empty string, null label) are skipped on output. computeSerializedSize applies the same
 * tests as writeTo, so the two agree byte for byte. mergeFrom reads tags until end of input, keeps
 * only known enum values, and merges a repeated label into the same LabelPair object.
 */
package unnamed;

public final class DetailMessage extends ProtoMessage {
    /**
     * Shared zero-length array, created once on first request under ProtoLocks.LOCK; volatile lets
     * the unlocked first check in getCache see a fully published array.
     */
    private static volatile DetailMessage[] cache;

    private int kind;
    private String name;
    private LabelPair label;
    private String text;
    private int mode;

    
    public static DetailMessage[] getCache() {
        if (cache == null) {
            synchronized (ProtoLocks.LOCK) {
                if (cache == null) {
                    cache = new DetailMessage[0];
                }
            }
        }
        return cache;
    }

    public DetailMessage() {
        clear();
    }

    /**
     * Resets every field to the default that writeTo skips, so a cleared message adds nothing
     * beyond what super.writeTo adds.
     */
    public DetailMessage clear() {
        kind = 0;
        mode = 0;
        name = "";
        text = "";
        label = null;
        cachedSize = -1;
        return this;
    }

    @Override
    public void writeTo(CodedOutput output) throws OutputException {
        if (kind != 0) {
            output.writeInt32(1, kind);
        }
        if (mode != 0) {
            output.writeInt32(2, mode);
        }
        if (!name.equals("")) {
            output.writeString(3, name);
        }
        if (!text.equals("")) {
            output.writeString(4, text);
        }
        if (label != null) {
            output.writeMessage(5, label);
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int total = super.computeSerializedSize();
        if (kind != 0) {
            total += CodedOutput.computeInt32Size(1, kind);
        }
        if (mode != 0) {
            total += CodedOutput.computeInt32Size(2, mode);
        }
        if (!name.equals("")) {
            total += CodedOutput.computeStringSize(3, name);
        }
        if (!text.equals("")) {
            total += CodedOutput.computeStringSize(4, text);
        }
        if (label != null) {
            total += CodedOutput.computeMessageSize(5, label);
        }
        return total;
    }

    @Override
    public DetailMessage mergeFrom(CodedInput input) {
        while (true) {
            int tag = input.readTag();
            // Each tag is the field number shifted left three bits plus the wire type: 8 and 16
            // are varints for fields 1 and 2, while 26, 34 and 42 are length-delimited fields 3 to
            // 5, e.g. 42 = 5 << 3 | 2.
            switch (tag) {
                case 0:
                    return this;
                case 8:
                    int value = input.readInt32();
                    // values outside the known range are ignored
                    switch (value) {
                        case 0:
                        case 1:
                            kind = value;
                            break;
                        default:
                            break;
                    }
                    break;
                case 16:
                    // The local shadows the field, so the accepted value is stored through
                    // this.mode; only 0, 1 and 2 are kept.
                    int mode = input.readInt32();
                    switch (mode) {
                        case 0:
                        case 1:
                        case 2:
                            this.mode = mode;
                            break;
                        default:
                            break;
                    }
                    break;
                case 26:
                    name = input.readString();
                    break;
                case 34:
                    text = input.readString();
                    break;
                case 42:
                    // Reuses an existing label, so a repeated field 5 merges into it instead of
                    // replacing it.
                    if (label == null) {
                        label = new LabelPair();
                    }
                    input.readMessage(label);
                    break;
                default:
                    if (!input.skipField(tag)) {
                        return this;
                    }
                    break;
            }
        }
    }
}
