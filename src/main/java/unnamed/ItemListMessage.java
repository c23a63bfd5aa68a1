/*
 * Holds a repeated list of ProfileSettings messages under field 1 and reads and writes them in
 * protobuf wire format. writeTo and computeSerializedSize walk the array in the same order and
 * both skip null slots, so the computed size matches the bytes written.
 */
package unnamed;

public final class ItemListMessage extends ProtoMessage {
    private ProfileSettings[] profiles;

    public ItemListMessage() {
        clear();
    }

    public ItemListMessage clear() {
        // Starts from the array that ProfileSettings.getCache() returns; mergeFrom never writes
        // into it but copies it into a new array.
        profiles = ProfileSettings.getCache();
        cachedSize = -1;
        return this;
    }

    @Override
    public void writeTo(CodedOutput output) throws OutputException {
        if (profiles != null && profiles.length > 0) {
            for (int i = 0; i < profiles.length; i++) {
                ProfileSettings profile = profiles[i];
                if (profile != null) {
                    output.writeMessage(1, profile);
                }
            }
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int total = super.computeSerializedSize();
        if (profiles != null && profiles.length > 0) {
            for (int i = 0; i < profiles.length; i++) {
                ProfileSettings profile = profiles[i];
                if (profile != null) {
                    total += CodedOutput.computeMessageSize(1, profile);
                }
            }
        }
        return total;
    }

    @Override
    public ItemListMessage mergeFrom(CodedInput input) {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 10:
                    // Tag 10 is field 1, length-delimited. New entries are appended after the
                    // existing ones. With 2 stored and a count of 3, updated has length 5: slots 2
                    // and 3 are each read and followed by readTag to consume the next entry's tag,
                    // and slot 4 is read last without reading a tag, which leaves the following
                    // tag to the outer loop.
                    int repeatedCount = ArrayUtil.getRepeatedFieldArrayLength(input, 10);
                    int currentLength = profiles == null ? 0 : profiles.length;
                    ProfileSettings[] updated = new ProfileSettings[currentLength + repeatedCount];
                    if (currentLength != 0) {
                        System.arraycopy(profiles, 0, updated, 0, currentLength);
                    }
                    int index = currentLength;
                    while (index < updated.length - 1) {
                        updated[index] = new ProfileSettings();
                        input.readMessage(updated[index]);
                        input.readTag();
                        index++;
                    }
                    updated[index] = new ProfileSettings();
                    input.readMessage(updated[index]);
                    profiles = updated;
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
