/*
 * Carries an event record of scalar, nested-message and repeated-message fields, each optional,
 * and converts it to and from the protobuf wire format; unmatched fields pass through the
 * ExtendableMessage base. A null scalar or nested field means absent and is neither written nor
 * counted. Repeated fields start as empty arrays and skip null slots. writeTo emits fields by
 * ascending field number before the base class output, and computeSerializedSize adds up the same
 * fields under the same tests. mergeFrom overwrites scalars, merges into existing nested messages
 * and appends to repeated arrays.
 */
package unnamed;

public final class LogEvent extends ExtendableMessage {
    /**
     * Boxed types let null mean unset, as distinct from a set 0, false or empty string.
     */
    public String name = null;
    public Integer count = null;
    public Boolean enabled = null;
    public Boolean active = null;
    public String label = null;
    public FullConfig fullConfig = null;
    public ExtendedConfig[] extendedConfigs = ExtendedConfig.emptyArray();
    public CandidateInfo candidate = null;
    /**
     * Private, unlike the other fields; within this class they are set only by mergeFrom.
     */
    private ExtraInfo extra = null;
    public MinimalConfig minimal = null;
    public BasicConfig[] basicConfigs = BasicConfig.emptyArray();
    private EventItem[] items = EventItem.emptyArray();
    public Boolean flag = null;
    public String tag = null;

    /**
     * Scalar fields start null and repeated ones empty through the initializers; the constructor
     * also sets the inherited unknownFields to null and cachedSize to -1.
     */
    public LogEvent() {
        this.unknownFields = null;
        this.cachedSize = -1;
    }

    @Override
    public void writeTo(final CodedOutput output) throws OutputException {
        // Fields are written in ascending field number; numbers 11 to 13 are not used by this
        // message.
        if (this.name != null) {
            output.writeString(1, this.name);
        }
        if (this.count != null) {
            output.writeInt32(2, this.count);
        }
        if (this.enabled != null) {
            output.writeBool(3, this.enabled);
        }
        if (this.active != null) {
            output.writeBool(4, this.active);
        }
        if (this.label != null) {
            output.writeString(5, this.label);
        }
        if (this.fullConfig != null) {
            output.writeMessage(6, this.fullConfig);
        }
        // Each non-null element becomes its own field 7 entry and null slots are skipped;
        // computeSerializedSize skips them too, so the sizes agree.
        if (this.extendedConfigs != null && this.extendedConfigs.length > 0) {
            for (int i = 0; i < this.extendedConfigs.length; ++i) {
                final ExtendedConfig extendedConfig = this.extendedConfigs[i];
                if (extendedConfig != null) {
                    output.writeMessage(7, extendedConfig);
                }
            }
        }
        if (this.candidate != null) {
            output.writeMessage(8, this.candidate);
        }
        if (this.extra != null) {
            output.writeMessage(9, this.extra);
        }
        if (this.minimal != null) {
            output.writeMessage(10, this.minimal);
        }
        if (this.basicConfigs != null && this.basicConfigs.length > 0) {
            for (int i = 0; i < this.basicConfigs.length; ++i) {
                final BasicConfig basicConfig = this.basicConfigs[i];
                if (basicConfig != null) {
                    output.writeMessage(14, basicConfig);
                }
            }
        }
        if (this.items != null && this.items.length > 0) {
            for (int i = 0; i < this.items.length; ++i) {
                final EventItem item = this.items[i];
                if (item != null) {
                    output.writeMessage(15, item);
                }
            }
        }
        if (this.flag != null) {
            output.writeBool(16, this.flag);
        }
        if (this.tag != null) {
            output.writeString(17, this.tag);
        }
        // The base class writes last, after field 17.
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        // Starts from the base class size, then adds each field under the same null and length
        // tests that writeTo uses.
        int size = super.computeSerializedSize();
        if (this.name != null) {
            size += CodedOutput.computeStringSize(1, this.name);
        }
        if (this.count != null) {
            size += CodedOutput.computeInt32Size(2, this.count);
        }
        // a bool field takes its tag plus one byte
        if (this.enabled != null) {
            this.enabled.booleanValue();
            size += CodedOutput.computeTagSize(3) + 1;
        }
        if (this.active != null) {
            this.active.booleanValue();
            size += CodedOutput.computeTagSize(4) + 1;
        }
        if (this.label != null) {
            size += CodedOutput.computeStringSize(5, this.label);
        }
        if (this.fullConfig != null) {
            size += CodedOutput.computeMessageSize(6, this.fullConfig);
        }
        if (this.extendedConfigs != null && this.extendedConfigs.length > 0) {
            for (int i = 0; i < this.extendedConfigs.length; ++i) {
                final ExtendedConfig extendedConfig = this.extendedConfigs[i];
                if (extendedConfig != null) {
                    size += CodedOutput.computeMessageSize(7, extendedConfig);
                }
            }
        }
        if (this.candidate != null) {
            size += CodedOutput.computeMessageSize(8, this.candidate);
        }
        if (this.extra != null) {
            size += CodedOutput.computeMessageSize(9, this.extra);
        }
        if (this.minimal != null) {
            size += CodedOutput.computeMessageSize(10, this.minimal);
        }
        if (this.basicConfigs != null && this.basicConfigs.length > 0) {
            for (int i = 0; i < this.basicConfigs.length; ++i) {
                final BasicConfig basicConfig = this.basicConfigs[i];
                if (basicConfig != null) {
                    size += CodedOutput.computeMessageSize(14, basicConfig);
                }
            }
        }
        if (this.items != null && this.items.length > 0) {
            for (int i = 0; i < this.items.length; ++i) {
                final EventItem item = this.items[i];
                if (item != null) {
                    size += CodedOutput.computeMessageSize(15, item);
                }
            }
        }
        if (this.flag != null) {
            this.flag.booleanValue();
            // Tag 128 for field 16 exceeds 127, so computeTagSize(16) takes two bytes as a varint
            // here, three bytes in all with the bool.
            size += CodedOutput.computeTagSize(16) + 1;
        }
        if (this.tag != null) {
            size += CodedOutput.computeStringSize(17, this.tag);
        }
        return size;
    }

    @Override
    public LogEvent mergeFrom(final CodedInput input) {
        while (true) {
            // Each tag is field number << 3 | wire type, with wire type 0 for int32 and bool
            // fields and 2 for strings and messages; e.g. 58 = 7 << 3 | 2 and 128 = 16 << 3 | 0.
            final int tag = input.readTag();
            switch (tag) {
                case 0: {
                    return this;
                }
                // A repeated scalar tag overwrites the field, so its last occurrence wins.
                case 10: {
                    this.name = input.readString();
                    continue;
                }
                case 16: {
                    this.count = input.readInt32();
                    continue;
                }
                case 24: {
                    // readBool's result is autoboxed, so the field becomes non-null and will be
                    // written again even when false.
                    this.enabled = input.readBool();
                    continue;
                }
                case 32: {
                    this.active = input.readBool();
                    continue;
                }
                case 42: {
                    this.label = input.readString();
                    continue;
                }
                case 50: {
                    // Creates the nested message only on first sight; a later field 6 merges into
                    // the same object.
                    if (this.fullConfig == null) {
                        this.fullConfig = new FullConfig();
                    }
                    input.readMessage(this.fullConfig);
                    continue;
                }
                case 58: {
                    // Grows extendedConfigs by the count the helper reports and keeps earlier
                    // entries. Each message except the last is followed by readTag to consume the
                    // next field 7 tag. The last is read with no readTag, so the outer loop reads
                    // whatever follows. E.g. 1 stored and a count of 2 give an array of 3: slot 1
                    // is read and its next tag consumed, then slot 2 is read last.
                    final int length = ArrayUtil.getRepeatedFieldArrayLength(input, 58);
                    int j = (this.extendedConfigs == null) ? 0 : this.extendedConfigs.length;
                    final ExtendedConfig[] extendedConfigs = new ExtendedConfig[length + j];
                    if (j != 0) {
                        System.arraycopy(this.extendedConfigs, 0, extendedConfigs, 0, j);
                    }
                    while (j < extendedConfigs.length - 1) {
                        extendedConfigs[j] = new ExtendedConfig();
                        input.readMessage(extendedConfigs[j]);
                        input.readTag();
                        ++j;
                    }
                    input.readMessage(extendedConfigs[j] = new ExtendedConfig());
                    this.extendedConfigs = extendedConfigs;
                    continue;
                }
                case 66: {
                    if (this.candidate == null) {
                        this.candidate = new CandidateInfo();
                    }
                    input.readMessage(this.candidate);
                    continue;
                }
                case 74: {
                    if (this.extra == null) {
                        this.extra = new ExtraInfo();
                    }
                    input.readMessage(this.extra);
                    continue;
                }
                case 82: {
                    if (this.minimal == null) {
                        this.minimal = new MinimalConfig();
                    }
                    input.readMessage(this.minimal);
                    continue;
                }
                case 114: {
                    // Same append scheme as field 7, for basicConfigs under tag 114 = 14 << 3 | 2.
                    final int length = ArrayUtil.getRepeatedFieldArrayLength(input, 114);
                    int j = (this.basicConfigs == null) ? 0 : this.basicConfigs.length;
                    final BasicConfig[] basicConfigs = new BasicConfig[length + j];
                    if (j != 0) {
                        System.arraycopy(this.basicConfigs, 0, basicConfigs, 0, j);
                    }
                    while (j < basicConfigs.length - 1) {
                        basicConfigs[j] = new BasicConfig();
                        input.readMessage(basicConfigs[j]);
                        input.readTag();
                        ++j;
                    }
                    input.readMessage(basicConfigs[j] = new BasicConfig());
                    this.basicConfigs = basicConfigs;
                    continue;
                }
                case 122: {
                    // Same append scheme for items under tag 122 (field 15); the new array
                    // replaces the field only after every entry has been read.
                    final int length = ArrayUtil.getRepeatedFieldArrayLength(input, 122);
                    int j = (this.items == null) ? 0 : this.items.length;
                    final EventItem[] array = new EventItem[length + j];
                    if (j != 0) {
                        System.arraycopy(this.items, 0, array, 0, j);
                    }
                    while (j < array.length - 1) {
                        array[j] = new EventItem();
                        input.readMessage(array[j]);
                        input.readTag();
                        ++j;
                    }
                    input.readMessage(array[j] = new EventItem());
                    this.items = array;
                    continue;
                }
                case 128: {
                    this.flag = input.readBool();
                    continue;
                }
                case 138: {
                    // Tag 138 = 17 << 3 | 2, the string field 17.
                    this.tag = input.readString();
                    continue;
                }
                default: {
                    // Unmatched tags go to parseUnknownField. A false return ends the merge just
                    // as tag 0 does.
                    if (!super.parseUnknownField(input, tag)) {
                        return this;
                    }
                    continue;
                }
            }
        }
    }
}
