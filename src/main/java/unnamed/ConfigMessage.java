/*
 * Serializes and parses one wire-format message made of a repeated int list, three repeated
 * child-message lists, dozens of scalar settings and four optional child messages. reset sets the
 * defaults. writeTo emits only the fields that differ from them, and computeSerializedSize
 * predicts exactly those bytes. mergeFrom reads tags until the input ends, overwriting scalars and
 * appending repeated values to what the instance already holds. The four methods share one set of
 * fields, numbers and defaults, so a field added or renumbered must change in all four. Calling
 * mergeFrom on a used instance merges into it, so call reset first to parse from scratch.
 */
package unnamed;

/**
 * Wire-format message whose tags are fixed by the case values in mergeFrom and the field numbers
 * in writeTo. Each scalar is written only when it differs from the value reset() gives it, so
 * reset(), writeTo and computeSerializedSize must agree on every default.
 */
public final class ConfigMessage extends ProtoMessage {

    /**
     * Repeated field 1. writeTo sends each element under its own tag, but mergeFrom accepts both
     * that form (tag 8) and the length-delimited packed form (tag 10), appending either to the
     * current contents.
     */
    private int[] indices;
    /**
     * Repeated field 3. Null elements are skipped on write and in the size, and each parsed
     * element is a fresh TextItem.
     */
    private TextItem[] groups;
    /**
     * Repeated field 4, handled the same way as groups but with IndexedText elements.
     */
    private IndexedText[] tags;
    private boolean enabled;
    private boolean verbose;
    /**
     * sampleCount, width, height and depth are fields 13 to 16, each defaulting to 0. depth is the
     * first field whose tag (128) needs two varint bytes.
     */
    private int sampleCount;
    private int width;
    private int height;
    private int depth;
    private boolean locked;
    private boolean visible;
    /**
     * Field 21. Like every float here, it is compared by bit pattern, so -0.0F is written while
     * 0.0F is not.
     */
    private float threshold;
    private int stride;
    private float offset;
    /**
     * Field 24, default 1024. A parsed value of 1024 and an absent field leave the same state.
     */
    private int capacity;
    private boolean flipped;
    private boolean inverted;
    /**
     * Field 27, default 10000.
     */
    private int limit;
    private boolean muted;
    private boolean looping;
    private int mode;
    /**
     * Field 31, default -1. A value of 0 is therefore written, because it differs from the
     * default.
     */
    private int index;
    /**
     * smooth and clamped (fields 32 and 34) default to true, so they reach the wire only when
     * false.
     */
    private boolean smooth;
    private boolean hidden;
    private boolean clamped;
    /**
     * Repeated field 35. It is public, so callers can set it directly. Null elements are skipped
     * as with groups.
     */
    public MediaConfig[] entries;
    private float gain;
    private float opacity;
    private int rate;
    /**
     * Field 39, default 77.
     */
    private int quality;
    private float ratio;
    private int phase;
    /**
     * Field 42, default 26.
     */
    private int level;
    private boolean dirty;
    private float bias;
    private boolean antialias;
    private boolean reversed;
    /**
     * alignment and direction (fields 48 and 49) default to 0, and mergeFrom changes them only for
     * the values 0 and 1, so after parsing, 1 is the only value writeTo will emit.
     */
    private int alignment;
    private int direction;
    private boolean tiled;
    /**
     * Optional child message, field 51. Null means absent, and nothing is written or counted for
     * it.
     */
    private ContainerMessage summary;
    /**
     * Field 52 is public but follows the same bit-pattern default rule as the private floats.
     */
    public float scale;
    private TokenInfo metadata;
    private Triangle header;
    private ScoreList footer;
    /**
     * Field 56 defaults to true, like antialias and tiled, so only false is written.
     */
    private boolean exported;
    private boolean pinned;
    private boolean autoplay;

    /**
     * Calling reset gives a new instance the same defaults that writeTo and computeSerializedSize
     * skip, so every scalar starts in its unsent state.
     */
    public ConfigMessage() {
        reset();
    }

    /**
     * Restores every field to its default and returns this for chaining. Several defaults here are
     * not zero or false: capacity 1024, limit 10000, index -1, quality 77, level 26, and five
     * flags that start true. These same values are the skip conditions in writeTo and
     * computeSerializedSize. Changing one here without the other two puts defaults on the wire or
     * silently drops real values.
     */
    public ConfigMessage reset() {
        indices = ArrayUtil.EMPTY_INT_ARRAY;
        // groups and tags start from the arrays that TextItem.getCache and IndexedText.getCache
        // return. mergeFrom copies existing contents into a new array rather than writing into
        // this one.
        groups = TextItem.getCache();
        tags = IndexedText.getCache();
        enabled = false;
        verbose = false;
        sampleCount = 0;
        width = 0;
        height = 0;
        depth = 0;
        locked = false;
        visible = false;
        threshold = 0.0F;
        stride = 0;
        offset = 0.0F;
        capacity = 1024;
        flipped = false;
        inverted = false;
        limit = 10000;
        muted = false;
        looping = false;
        mode = 0;
        index = -1;
        smooth = true;
        hidden = false;
        clamped = true;
        entries = MediaConfig.emptyArray();
        gain = 0.0F;
        opacity = 0.0F;
        rate = 0;
        quality = 77;
        ratio = 0.0F;
        phase = 0;
        level = 26;
        dirty = false;
        bias = 0.0F;
        antialias = true;
        reversed = false;
        alignment = 0;
        direction = 0;
        tiled = true;
        summary = null;
        scale = 0.0F;
        metadata = null;
        header = null;
        footer = null;
        exported = true;
        pinned = false;
        autoplay = false;
        cachedSize = -1;
        return this;
    }

    /**
     * Writes fields in ascending field-number order, then the base class's output. Every condition
     * here must match the one in computeSerializedSize, or the length written ahead of this message
     * when it is nested will not match the bytes that follow.
     */
    @Override
    public void writeTo(CodedOutput output) throws OutputException {
        // Each element goes out under its own tag 1 as a separate varint, never packed. This is
        // why the size code adds one tag byte per element.
        if (this.indices != null && this.indices.length > 0) {
            for (int j = 0; j < this.indices.length; j++) {
                output.writeInt32(1, this.indices[j]);
            }
        }
        if (this.groups != null && this.groups.length > 0) {
            for (int k = 0; k < this.groups.length; k++) {
                TextItem group = this.groups[k];
                // Null slots are left out here, and computeSerializedSize skips the same slots, so
                // the two totals stay equal.
                if (group != null) {
                    output.writeMessage(3, group);
                }
            }
        }
        if (this.tags != null && this.tags.length > 0) {
            for (int m = 0; m < this.tags.length; m++) {
                IndexedText tag = this.tags[m];
                if (tag != null) {
                    output.writeMessage(4, tag);
                }
            }
        }
        // Booleans that default to false are written only when true, so writeBool is always given
        // true here.
        if (this.enabled) {
            output.writeBool(11, this.enabled);
        }
        if (this.verbose) {
            output.writeBool(12, this.verbose);
        }
        if (this.sampleCount != 0) {
            output.writeInt32(13, this.sampleCount);
        }
        if (this.width != 0) {
            output.writeInt32(14, this.width);
        }
        if (this.height != 0) {
            output.writeInt32(15, this.height);
        }
        if (this.depth != 0) {
            output.writeInt32(16, this.depth);
        }
        if (this.locked) {
            output.writeBool(17, this.locked);
        }
        if (this.visible) {
            output.writeBool(18, this.visible);
        }
        // The comparison uses bit patterns rather than !=, because -0.0F == 0.0F is true in Java
        // and a plain test would drop negative zero. NaN, which is unequal to everything, passes
        // either test and is written.
        if (Float.floatToIntBits(this.threshold) != Float.floatToIntBits(0.0F)) {
            output.writeFloat(21, this.threshold);
        }
        if (this.stride != 0) {
            output.writeInt32(22, this.stride);
        }
        if (Float.floatToIntBits(this.offset) != Float.floatToIntBits(0.0F)) {
            output.writeFloat(23, this.offset);
        }
        // Example: capacity 2048 differs from 1024 and goes out under field 24. Capacity 1024
        // writes nothing and reads back as 1024 from reset.
        if (this.capacity != 1024) {
            output.writeInt32(24, this.capacity);
        }
        if (this.flipped) {
            output.writeBool(25, this.flipped);
        }
        if (this.inverted) {
            output.writeBool(26, this.inverted);
        }
        if (this.limit != 10000) {
            output.writeInt32(27, this.limit);
        }
        if (this.muted) {
            output.writeBool(28, this.muted);
        }
        if (this.looping) {
            output.writeBool(29, this.looping);
        }
        if (this.mode != 0) {
            output.writeInt32(30, this.mode);
        }
        // The test is against -1, so index 0 is written and index -1 is not.
        if (this.index != -1) {
            output.writeInt32(31, this.index);
        }
        // The test is inverted because smooth defaults to true. Only false is sent, and writeBool
        // then writes false.
        if (!this.smooth) {
            output.writeBool(32, this.smooth);
        }
        if (this.hidden) {
            output.writeBool(33, this.hidden);
        }
        if (!this.clamped) {
            output.writeBool(34, this.clamped);
        }
        // Entries are written in array order, each as its own field-35 message. mergeFrom appends
        // them back in the same order.
        if (this.entries != null && this.entries.length > 0) {
            for (int n = 0; n < this.entries.length; n++) {
                MediaConfig entry = this.entries[n];
                if (entry != null) {
                    output.writeMessage(35, entry);
                }
            }
        }
        if (Float.floatToIntBits(this.gain) != Float.floatToIntBits(0.0F)) {
            output.writeFloat(36, this.gain);
        }
        if (Float.floatToIntBits(this.opacity) != Float.floatToIntBits(0.0F)) {
            output.writeFloat(37, this.opacity);
        }
        if (this.rate != 0) {
            output.writeInt32(38, this.rate);
        }
        if (this.quality != 77) {
            output.writeInt32(39, this.quality);
        }
        if (Float.floatToIntBits(this.ratio) != Float.floatToIntBits(0.0F)) {
            output.writeFloat(40, this.ratio);
        }
        if (this.phase != 0) {
            output.writeInt32(41, this.phase);
        }
        if (this.level != 26) {
            output.writeInt32(42, this.level);
        }
        if (this.dirty) {
            output.writeBool(43, this.dirty);
        }
        if (Float.floatToIntBits(this.bias) != Float.floatToIntBits(0.0F)) {
            output.writeFloat(45, this.bias);
        }
        if (!this.antialias) {
            output.writeBool(46, this.antialias);
        }
        if (this.reversed) {
            output.writeBool(47, this.reversed);
        }
        if (this.alignment != 0) {
            output.writeInt32(48, this.alignment);
        }
        if (this.direction != 0) {
            output.writeInt32(49, this.direction);
        }
        if (!this.tiled) {
            output.writeBool(50, this.tiled);
        }
        // Child messages are written whenever present, even if every field inside them is at its
        // default, so a non-null but untouched summary still adds its tag and nested bytes.
        if (this.summary != null) {
            output.writeMessage(51, this.summary);
        }
        if (Float.floatToIntBits(this.scale) != Float.floatToIntBits(0.0F)) {
            output.writeFloat(52, this.scale);
        }
        if (this.metadata != null) {
            output.writeMessage(53, this.metadata);
        }
        if (this.header != null) {
            output.writeMessage(54, this.header);
        }
        if (this.footer != null) {
            output.writeMessage(55, this.footer);
        }
        if (!this.exported) {
            output.writeBool(56, this.exported);
        }
        if (this.pinned) {
            output.writeBool(57, this.pinned);
        }
        if (this.autoplay) {
            output.writeBool(58, this.autoplay);
        }
        // The base class's output comes after all known fields. computeSerializedSize starts from
        // the base size, so both totals include these bytes.
        super.writeTo(output);
    }

    // 获取此消息的序列化大小
    @Override
    protected int computeSerializedSize() {
        // Starting from the base class's size makes sure the bytes super.writeTo adds are counted.
        int size = super.computeSerializedSize();
        if ((this.indices != null) && (this.indices.length > 0)) {
            int dataSize = 0;
            for (int k = 0; k < this.indices.length; k++) {
                dataSize += CodedOutput.computeInt32SizeNoTag(this.indices[k]);
            }
            size += dataSize;
            // Field 1's tag is 8, which fits in one varint byte, so each unpacked element costs
            // its value bytes plus exactly 1. Example: indices {1, 5} gives dataSize 2 plus 2 tag
            // bytes, 4 in all.
            size += 1 * this.indices.length;
        }
        if ((this.groups != null) && (this.groups.length > 0)) {
            for (int m = 0; m < this.groups.length; m++) {
                TextItem group = this.groups[m];
                if (group != null) {
                    size += CodedOutput.computeMessageSize(3, group);
                }
            }
        }
        if ((this.tags != null) && (this.tags.length > 0)) {
            for (int n = 0; n < this.tags.length; n++) {
                IndexedText tag = this.tags[n];
                if (tag != null) {
                    size += CodedOutput.computeMessageSize(4, tag);
                }
            }
        }
        if (this.enabled) {
            // A bool value takes one byte, added to the tag's size. Field 11's tag is 88, a single
            // byte, so this adds 2.
            size += 1 + CodedOutput.computeTagSize(11);
        }
        if (this.verbose) {
            size += 1 + CodedOutput.computeTagSize(12);
        }
        if (this.sampleCount != 0) {
            size += CodedOutput.computeInt32Size(13, this.sampleCount);
        }
        if (this.width != 0) {
            size += CodedOutput.computeInt32Size(14, this.width);
        }
        if (this.height != 0) {
            size += CodedOutput.computeInt32Size(15, this.height);
        }
        if (this.depth != 0) {
            size += CodedOutput.computeInt32Size(16, this.depth);
        }
        if (this.locked) {
            // Field 17's tag, 136, is above 127 and needs two varint bytes, so this entry adds 3.
            size += 1 + CodedOutput.computeTagSize(17);
        }
        if (this.visible) {
            size += 1 + CodedOutput.computeTagSize(18);
        }
        if (Float.floatToIntBits(this.threshold) != Float.floatToIntBits(0.0F)) {
            // A float always takes a fixed 4 bytes whatever its value. With field 21's two-byte
            // tag (173) this adds 6.
            size += 4 + CodedOutput.computeTagSize(21);
        }
        if (this.stride != 0) {
            size += CodedOutput.computeInt32Size(22, this.stride);
        }
        if (Float.floatToIntBits(this.offset) != Float.floatToIntBits(0.0F)) {
            size += 4 + CodedOutput.computeTagSize(23);
        }
        if (this.capacity != 1024) {
            size += CodedOutput.computeInt32Size(24, this.capacity);
        }
        if (this.flipped) {
            size += 1 + CodedOutput.computeTagSize(25);
        }
        if (this.inverted) {
            size += 1 + CodedOutput.computeTagSize(26);
        }
        if (this.limit != 10000) {
            size += CodedOutput.computeInt32Size(27, this.limit);
        }
        if (this.muted) {
            size += 1 + CodedOutput.computeTagSize(28);
        }
        if (this.looping) {
            size += 1 + CodedOutput.computeTagSize(29);
        }
        if (this.mode != 0) {
            size += CodedOutput.computeInt32Size(30, this.mode);
        }
        // The condition here must stay -1, matching reset and writeTo. Any other value, zero
        // included, is counted through computeInt32Size.
        if (this.index != -1) {
            size += CodedOutput.computeInt32Size(31, this.index);
        }
        if (!this.smooth) {
            size += 1 + CodedOutput.computeTagSize(32);
        }
        if (this.hidden) {
            size += 1 + CodedOutput.computeTagSize(33);
        }
        if (!this.clamped) {
            size += 1 + CodedOutput.computeTagSize(34);
        }
        // Each non-null entry adds its own tagged, length-prefixed size, which the child message
        // computes. Null slots add nothing, matching writeTo.
        if ((this.entries != null) && (this.entries.length > 0)) {
            for (int k = 0; k < this.entries.length; k++) {
                MediaConfig entry = this.entries[k];
                if (entry != null) {
                    size += CodedOutput.computeMessageSize(35, entry);
                }
            }
        }
        if (Float.floatToIntBits(this.gain) != Float.floatToIntBits(0.0F)) {
            size += 4 + CodedOutput.computeTagSize(36);
        }
        if (Float.floatToIntBits(this.opacity) != Float.floatToIntBits(0.0F)) {
            size += 4 + CodedOutput.computeTagSize(37);
        }
        if (this.rate != 0) {
            size += CodedOutput.computeInt32Size(38, this.rate);
        }
        if (this.quality != 77) {
            size += CodedOutput.computeInt32Size(39, this.quality);
        }
        if (Float.floatToIntBits(this.ratio) != Float.floatToIntBits(0.0F)) {
            size += 4 + CodedOutput.computeTagSize(40);
        }
        if (this.phase != 0) {
            size += CodedOutput.computeInt32Size(41, this.phase);
        }
        if (this.level != 26) {
            size += CodedOutput.computeInt32Size(42, this.level);
        }
        if (this.dirty) {
            size += 1 + CodedOutput.computeTagSize(43);
        }
        if (Float.floatToIntBits(this.bias) != Float.floatToIntBits(0.0F)) {
            size += 4 + CodedOutput.computeTagSize(45);
        }
        if (!this.antialias) {
            size += 1 + CodedOutput.computeTagSize(46);
        }
        if (this.reversed) {
            size += 1 + CodedOutput.computeTagSize(47);
        }
        if (this.alignment != 0) {
            size += CodedOutput.computeInt32Size(48, this.alignment);
        }
        if (this.direction != 0) {
            size += CodedOutput.computeInt32Size(49, this.direction);
        }
        if (!this.tiled) {
            size += 1 + CodedOutput.computeTagSize(50);
        }
        // Non-null child messages add their full nested size plus tag, regardless of their
        // contents.
        if (this.summary != null) {
            size += CodedOutput.computeMessageSize(51, this.summary);
        }
        if (Float.floatToIntBits(this.scale) != Float.floatToIntBits(0.0F)) {
            size += 4 + CodedOutput.computeTagSize(52);
        }
        if (this.metadata != null) {
            size += CodedOutput.computeMessageSize(53, this.metadata);
        }
        if (this.header != null) {
            size += CodedOutput.computeMessageSize(54, this.header);
        }
        if (this.footer != null) {
            size += CodedOutput.computeMessageSize(55, this.footer);
        }
        if (!this.exported) {
            size += 1 + CodedOutput.computeTagSize(56);
        }
        if (this.pinned) {
            size += 1 + CodedOutput.computeTagSize(57);
        }
        if (this.autoplay) {
            size += 1 + CodedOutput.computeTagSize(58);
        }
        return size;
    }

    /**
     * Reads tags until readTag gives 0 or an unknown field cannot be skipped, and returns this in
     * both cases. Each case value is the field number times 8 plus the wire type. For example, 88
     * is field 11 as a varint, 173 is field 21 as a 32-bit float (21 * 8 + 5), and 282 is field 35
     * length-delimited (35 * 8 + 2). Scalars take the last value seen, repeated fields grow by
     * appending, and child messages merge into any instance already present.
     */
    @Override
    public ConfigMessage mergeFrom(CodedInput input) {
        while (true) {
            int fieldTag = input.readTag();
            switch (fieldTag) {
            // A tag of 0 ends parsing, keeping whatever has been read so far.
            case 0:
                return this;
            case 8:
                // The loop below assumes this count includes the value under the current tag as
                // well as the identical tags that follow it.
                int indexCount = ArrayUtil.getRepeatedFieldArrayLength(input, 8);
                int indexPos = this.indices == null ? 0 : this.indices.length;
                // The new array holds the old values followed by the new ones. The old array is
                // only copied, never written, so arrays taken from reset stay unchanged.
                int[] newIndices = new int[indexCount + indexPos];
                if (indexPos != 0) {
                    System.arraycopy(this.indices, 0, newIndices, 0, indexPos);
                }
                // Every value except the last is followed by readTag, which consumes the repeated
                // tag 8 before the next value. The last value is read without that call, leaving
                // the next tag for the outer loop. Example: with 2 held and 3 incoming, the array
                // has length 5, slots 2 and 3 are filled in the loop, and slot 4 after it.
                while (indexPos < newIndices.length - 1) {
                    newIndices[indexPos] = input.readInt32();
                    input.readTag();
                    indexPos++;
                }
                newIndices[indexPos] = input.readInt32();
                this.indices = newIndices;
                break;
            case 10:
                // packed form: count the values first, then rewind and read them
                int oldLimit = input.pushLimit(input.readRawVarint32());
                int startPos = input.getPosition();
                int packedCount = 0;
                while (input.getBytesUntilLimit() > 0) {
                    input.readInt32();
                    packedCount++;
                }
                // Rewinding lets the same bytes be read twice, first to size the array and then to
                // fill it.
                input.rewindToPosition(startPos);
                int packedPos = this.indices == null ? 0 : this.indices.length;
                int[] packedIndices = new int[packedCount + packedPos];
                if (packedPos != 0) {
                    System.arraycopy(this.indices, 0, packedIndices, 0, packedPos);
                }
                // There is no readTag between values here, because packed values share one tag and
                // one length.
                while (packedPos < packedIndices.length) {
                    packedIndices[packedPos] = input.readInt32();
                    packedPos++;
                }
                this.indices = packedIndices;
                // Restoring the outer limit lets reading continue past this field.
                input.popLimit(oldLimit);
                break;
            case 26:
                int groupCount = ArrayUtil.getRepeatedFieldArrayLength(input, 26);
                int groupPos = this.groups == null ? 0 : this.groups.length;
                TextItem[] newGroups = new TextItem[groupCount + groupPos];
                if (groupPos != 0) {
                    System.arraycopy(this.groups, 0, newGroups, 0, groupPos);
                }
                // This uses the same read-ahead scheme as tag 8, except that each slot gets a new
                // TextItem before readMessage fills it.
                while (groupPos < newGroups.length - 1) {
                    newGroups[groupPos] = new TextItem();
                    input.readMessage(newGroups[groupPos]);
                    input.readTag();
                    groupPos++;
                }
                newGroups[groupPos] = new TextItem();
                input.readMessage(newGroups[groupPos]);
                this.groups = newGroups;
                break;
            case 34:
                // The same read-ahead scheme applies to IndexedText elements under tag 34.
                int tagCount = ArrayUtil.getRepeatedFieldArrayLength(input, 34);
                int tagPos = this.tags == null ? 0 : this.tags.length;
                IndexedText[] newTags = new IndexedText[tagCount + tagPos];
                if (tagPos != 0) {
                    System.arraycopy(this.tags, 0, newTags, 0, tagPos);
                }
                while (tagPos < newTags.length - 1) {
                    newTags[tagPos] = new IndexedText();
                    input.readMessage(newTags[tagPos]);
                    input.readTag();
                    tagPos++;
                }
                newTags[tagPos] = new IndexedText();
                input.readMessage(newTags[tagPos]);
                this.tags = newTags;
                break;
            // Scalar cases simply overwrite the field, so a field that appears twice keeps its
            // last value.
            case 88:
                this.enabled = input.readBool();
                break;
            case 96:
                this.verbose = input.readBool();
                break;
            case 104:
                this.sampleCount = input.readInt32();
                break;
            case 112:
                this.width = input.readInt32();
                break;
            case 120:
                this.height = input.readInt32();
                break;
            case 128:
                this.depth = input.readInt32();
                break;
            case 136:
                this.locked = input.readBool();
                break;
            case 144:
                this.visible = input.readBool();
                break;
            // Float tags end in wire type 5 (173 = 21 * 8 + 5) and are read as 4 fixed bytes.
            case 173:
                this.threshold = input.readFloat();
                break;
            case 176:
                this.stride = input.readInt32();
                break;
            case 189:
                this.offset = input.readFloat();
                break;
            case 192:
                this.capacity = input.readInt32();
                break;
            case 200:
                this.flipped = input.readBool();
                break;
            case 208:
                this.inverted = input.readBool();
                break;
            case 216:
                this.limit = input.readInt32();
                break;
            case 224:
                this.muted = input.readBool();
                break;
            case 232:
                this.looping = input.readBool();
                break;
            case 240:
                this.mode = input.readInt32();
                break;
            case 248:
                this.index = input.readInt32();
                break;
            // Reading false here is what later makes writeTo emit field 32, since true is the
            // default.
            case 256:
                this.smooth = input.readBool();
                break;
            case 264:
                this.hidden = input.readBool();
                break;
            case 272:
                this.clamped = input.readBool();
                break;
            case 282:
                // The same read-ahead scheme applies to MediaConfig elements. Field 35's tag, 282,
                // is passed so that the following identical tags are counted.
                int entryCount = ArrayUtil.getRepeatedFieldArrayLength(input, 282);
                int entryPos = this.entries == null ? 0 : this.entries.length;
                MediaConfig[] newEntries = new MediaConfig[entryCount + entryPos];
                if (entryPos != 0) {
                    System.arraycopy(this.entries, 0, newEntries, 0, entryPos);
                }
                while (entryPos < newEntries.length - 1) {
                    newEntries[entryPos] = new MediaConfig();
                    input.readMessage(newEntries[entryPos]);
                    input.readTag();
                    entryPos++;
                }
                newEntries[entryPos] = new MediaConfig();
                input.readMessage(newEntries[entryPos]);
                this.entries = newEntries;
                break;
            case 293:
                this.gain = input.readFloat();
                break;
            case 301:
                this.opacity = input.readFloat();
                break;
            case 304:
                this.rate = input.readInt32();
                break;
            case 312:
                this.quality = input.readInt32();
                break;
            case 325:
                this.ratio = input.readFloat();
                break;
            case 328:
                this.phase = input.readInt32();
                break;
            case 336:
                this.level = input.readInt32();
                break;
            case 344:
                this.dirty = input.readBool();
                break;
            case 365:
                this.bias = input.readFloat();
                break;
            case 368:
                this.antialias = input.readBool();
                break;
            case 376:
                this.reversed = input.readBool();
                break;
            case 384:
                // only the values 0 and 1 are accepted
                int alignmentValue = input.readInt32();
                // Any other value is read and dropped, so its bytes are consumed and the field
                // keeps what it held before.
                switch (alignmentValue) {
                case 0:
                case 1:
                    this.alignment = alignmentValue;
                    break;
                }
                break;
            case 392:
                // only the values 0 and 1 are accepted
                int directionValue = input.readInt32();
                switch (directionValue) {
                case 0:
                case 1:
                    this.direction = directionValue;
                    break;
                }
                break;
            case 400:
                this.tiled = input.readBool();
                break;
            case 410:
                // An existing summary is merged into rather than replaced, so a second field-51
                // entry adds to the first. The same holds for metadata, header and footer below.
                if (this.summary == null) {
                    this.summary = new ContainerMessage();
                }
                input.readMessage(this.summary);
                break;
            case 421:
                this.scale = input.readFloat();
                break;
            case 426:
                if (this.metadata == null) {
                    this.metadata = new TokenInfo();
                }
                input.readMessage(this.metadata);
                break;
            case 434:
                if (this.header == null) {
                    this.header = new Triangle();
                }
                input.readMessage(this.header);
                break;
            case 442:
                if (this.footer == null) {
                    this.footer = new ScoreList();
                }
                input.readMessage(this.footer);
                break;
            case 448:
                this.exported = input.readBool();
                break;
            case 456:
                this.pinned = input.readBool();
                break;
            case 464:
                this.autoplay = input.readBool();
                break;
            // Unknown tags are skipped and the loop goes on. If skipField returns false, parsing
            // ends and returns this without an error.
            default:
                if (input.skipField(fieldTag)) {
                    continue;
                }
                return this;
            }
        }        
    }

}
