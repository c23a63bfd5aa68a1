/*
 * Holds five dictionary options and converts them to and from the protocol buffer wire format.
 * clear sets the defaults, writeTo and computeSerializedSize emit only the fields that differ from
 * those defaults, and mergeFrom reads tagged fields until the input ends. Because defaults are
 * never written, a field left at its default reads back as the value clear gives.
 */
package unnamed;

public final class DictionarySettings extends ProtoMessage {
    private int order;
    private String quoteChars;
    private boolean enabled;
    private String dictionaryName;
    private boolean ignoreCase;

    public DictionarySettings() {
        clear();
    }

    /**
     * Called by the constructor. enabled starts true, so only a false value is ever sent;
     * ignoreCase and order use the usual false and zero defaults.
     */
    public DictionarySettings clear() {
        enabled = true;
        quoteChars = " '";
        dictionaryName = "DoubleTrieUserDictionary";
        ignoreCase = false;
        order = 0;
        cachedSize = -1;
        return this;
    }

    @Override
    public void writeTo(CodedOutput output)
            throws OutputException {
        if (!enabled) {
            output.writeBool(1, enabled);
        }
        if (!quoteChars.equals(" '")) {
            output.writeString(2, quoteChars);
        }
        if (!dictionaryName.equals("DoubleTrieUserDictionary")) {
            output.writeString(3, dictionaryName);
        }
        if (ignoreCase) {
            output.writeBool(4, ignoreCase);
        }
        if (order != 0) {
            output.writeInt32(5, order);
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (!enabled) {
            // A bool costs its tag plus one byte, and field 1 has a one-byte tag, so this adds 2.
            size += CodedOutput.computeTagSize(1) + 1;
        }
        if (!quoteChars.equals(" '")) {
            size += CodedOutput.computeStringSize(2, quoteChars);
        }
        if (!dictionaryName.equals("DoubleTrieUserDictionary")) {
            size += CodedOutput.computeStringSize(3, dictionaryName);
        }
        if (ignoreCase) {
            size += CodedOutput.computeTagSize(4) + 1;
        }
        if (order != 0) {
            size += CodedOutput.computeInt32Size(5, order);
        }
        return size;
    }

    @Override
    public DictionarySettings mergeFrom(CodedInput input) {
        while (true) {
            int tag = input.readTag();
            // Each case value is the field number shifted left three bits plus the wire type. For
            // example, 18 is field 2 with type 2 (length-delimited) and 40 is field 5 with type 0
            // (varint). A tag of 0 ends the input.
            switch (tag) {
                case 0:
                    return this;
                default: {
                    if (!input.skipField(tag)) {
                        return this;
                    }
                    break;
                }
                case 8: {
                    enabled = input.readBool();
                    break;
                }
                case 18: {
                    quoteChars = input.readString();
                    break;
                }
                case 26: {
                    dictionaryName = input.readString();
                    break;
                }
                case 32: {
                    ignoreCase = input.readBool();
                    break;
                }
                case 40: {
                    order = input.readInt32();
                    break;
                }
            }
        }
    }
}
