/*
 * Carries a kind, a list of float scores, a scale, a bias, a list of labels and two flags, encoded
 * in protocol buffer wire format. writeTo emits scores and labels as one tagged entry per element,
 * and computeSerializedSize counts them the same way. mergeFrom accepts scores either as one
 * packed block or as separate entries, and it appends to any scores or labels already held.
 */
package unnamed;

public final class ScoreList extends ProtoMessage {
    private float scale;
    private int kind;
    private boolean enabled;
    private float[] scores;
    private String[] labels;
    private float bias;
    private boolean verbose;

    public ScoreList() {
        clear();
    }

    /**
     * The arrays reset to ArrayUtil's empty-array constants rather than null, so the length checks
     * find them empty.
     */
    public ScoreList clear() {
        kind = 0;
        scores = ArrayUtil.EMPTY_FLOAT;
        scale = 0.0F;
        bias = 0.0F;
        labels = ArrayUtil.EMPTY_STRING_ARRAY;
        enabled = false;
        verbose = false;
        cachedSize = -1;
        return this;
    }

    @Override
    public void writeTo(CodedOutput output)
            throws OutputException {
        if (kind != 0) {
            output.writeInt32(1, kind);
        }
        if (scores != null && scores.length > 0) {
            for (int i = 0; i < scores.length; i++) {
                output.writeFloat(2, scores[i]);
            }
        }
        if (Float.floatToIntBits(scale)
                != Float.floatToIntBits(0.0F)) {
            output.writeFloat(3, scale);
        }
        if (Float.floatToIntBits(bias)
                != Float.floatToIntBits(0.0F)) {
            output.writeFloat(4, bias);
        }
        // Null elements of labels are skipped here and in computeSerializedSize, so the written
        // count can be smaller than labels.length.
        if (labels != null && labels.length > 0) {
            for (int i = 0; i < labels.length; i++) {
                String value = labels[i];
                if (value != null) {
                    output.writeString(5, value);
                }
            }
        }
        if (enabled) {
            output.writeBool(6, enabled);
        }
        if (verbose) {
            output.writeBool(7, verbose);
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (kind != 0) {
            size += CodedOutput.computeInt32Size(1, kind);
        }
        if (scores != null && scores.length > 0) {
            // Each unpacked score is 4 bytes plus a one-byte tag 21, so three scores add 12 + 3 =
            // 15.
            final int dataSize = (scores.length * 4);
            size += dataSize;
            size += 1 * scores.length;
        }
        if (Float.floatToIntBits(scale)
                != Float.floatToIntBits(0.0F)) {
            size += CodedOutput.computeTagSize(3) + 4;
        }
        if (Float.floatToIntBits(bias)
                != Float.floatToIntBits(0.0F)) {
            size += CodedOutput.computeTagSize(4) + 4;
        }
        if (labels != null && labels.length > 0) {
            int dataSize = 0;
            int dataCount = 0;
            for (int i = 0; i < labels.length; i++) {
                String value = labels[i];
                if (value != null) {
                    dataCount++;
                    dataSize += CodedOutput.computeStringSizeNoTag(value);
                }
            }
            size += dataSize;
            // Tag 42 fits in one byte, so one byte per non-null label is added on top of each
            // string's length prefix and bytes from computeStringSizeNoTag.
            size += 1 * dataCount;
        }
        if (enabled) {
            size += CodedOutput.computeTagSize(6) + 1;
        }
        if (verbose) {
            size += CodedOutput.computeTagSize(7) + 1;
        }
        return size;
    }

    @Override
    public ScoreList mergeFrom(CodedInput input) {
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
                case 8: {
                    kind = input.readInt32();
                    break;
                }
                case 18: {
                    // packed floats: length-delimited block of 4-byte values
                    final int length = input.readRawVarint32();
                    // The byte length divided by 4 gives the count; for example, a length of 12
                    // appends three floats after the current ones. pushLimit keeps the reads
                    // inside the block, and popLimit restores the outer limit.
                    final int limit = input.pushLimit(length);
                    final int arrayLength = length / 4;
                    final int i = (scores == null) ? 0 : scores.length;
                    final float[] newArray1 = new float[i + arrayLength];
                    if (i != 0) {
                        System.arraycopy(scores, 0,
                                newArray1, 0, i);
                    }
                    scores = newArray1;
                    for (int index = i; index < scores.length; ++index) {
                        scores[index] = input.readFloat();
                    }
                    input.popLimit(limit);
                    break;
                }
                case 21: {
                    // unpacked floats: consecutive tagged values
                    final int arrayLength = ArrayUtil.getRepeatedFieldArrayLength(input, 21);
                    final int i = (scores == null) ? 0 : scores.length;
                    final float[] newArray1 = new float[i + arrayLength];
                    if (i != 0) {
                        System.arraycopy(scores, 0,
                                newArray1, 0, i);
                    }
                    scores = newArray1;
                    // With two existing scores and three entries, the array grows to 5. Indexes 2
                    // and 3 each read a value and a tag, and index 4 reads only a value, which
                    // leaves the outer readTag to see the following field.
                    for (int index = i; index < scores.length - (1); ++index) {
                        scores[index] = input.readFloat();
                        input.readTag();
                    }
                    scores[scores.length - 1] = input.readFloat();
                    break;
                }
                case 29: {
                    scale = input.readFloat();
                    break;
                }
                case 37: {
                    bias = input.readFloat();
                    break;
                }
                case 42: {
                    // Labels follow the same pattern as unpacked scores: grow by arrayLength, copy
                    // the existing strings, then read a string and a tag for each element except
                    // the last. Labels from several runs are appended in order.
                    final int arrayLength = ArrayUtil.getRepeatedFieldArrayLength(input, 42);
                    final int i = (labels == null) ? 0 : labels.length;
                    final String[] newArray3 = new String[i + arrayLength];
                    if (i != 0) {
                        System.arraycopy(labels, 0,
                                newArray3, 0, i);
                    }
                    labels = newArray3;
                    for (int index = i; index < labels.length - (1); ++index) {
                        labels[index] = input.readString();
                        input.readTag();
                    }
                    labels[labels.length - 1] = input.readString();
                    break;
                }
                // 48 and 56 are fields 6 and 7 as varints. A repeated entry overwrites the earlier
                // value.
                case 48: {
                    enabled = input.readBool();
                    break;
                }
                case 56: {
                    verbose = input.readBool();
                    break;
                }
            }
        }
    }
}
