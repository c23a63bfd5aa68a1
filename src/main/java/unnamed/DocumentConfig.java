/*
 * Gathers a name string and fifteen optional nested messages into one document configuration and
 * serializes it in protocol buffer wire format. A nested field is absent while it is null. writeTo
 * and computeSerializedSize walk the fields in the same ascending field-number order and skip
 * nulls and an empty name, so the two methods must stay in step when a field is added. mergeFrom
 * creates a nested message only on its first tag and reads every later occurrence of that tag into
 * the same object.
 */
package unnamed;

public final class DocumentConfig extends ProtoMessage {
    private String name;
    private Metadata metadata;
    private DictionarySettings userDictionary;
    private ModelParams parameters;
    private StyleConfig resources;
    /**
     * Five section fields are public and can be set directly by callers. The rest are private, and
     * in this class they are set only by clear and mergeFrom.
     */
    public StringList headerSection;
    public ConfigMessage codeSection;
    public ItemListMessage footerSection;
    public ItemListMessage appendixSection;
    public StringList bodySection;
    private StringList notesSection;
    private StringList summarySection;
    private StringList glossarySection;
    private StringList sidebarSection;
    private StringList referenceSection;
    private StringList closingSection;

    public DocumentConfig() {
        clear();
    }

    /**
     * Resets every nested section to null, meaning absent, and the name to empty. The order of
     * these assignments does not follow the field numbers and has no effect on output.
     */
    public DocumentConfig clear() {
        name = "";
        headerSection = null;
        bodySection = null;
        footerSection = null;
        appendixSection = null;
        notesSection = null;
        resources = null;
        summarySection = null;
        glossarySection = null;
        codeSection = null;
        sidebarSection = null;
        metadata = null;
        userDictionary = null;
        referenceSection = null;
        parameters = null;
        closingSection = null;
        cachedSize = -1;
        return this;
    }

    @Override
    public void writeTo(CodedOutput output)
            throws OutputException {
        // An empty name is treated as unset and is not written, so it reads back as the same empty
        // value that clear gives.
        if (!name.equals("")) {
            output.writeString(1, name);
        }
        // Nested messages are written length-delimited under their field number. The order 1 to 16
        // here is the order they appear on the wire.
        if (headerSection != null) {
            output.writeMessage(2, headerSection);
        }
        if (bodySection != null) {
            output.writeMessage(3, bodySection);
        }
        if (footerSection != null) {
            output.writeMessage(4, footerSection);
        }
        if (appendixSection != null) {
            output.writeMessage(5, appendixSection);
        }
        if (notesSection != null) {
            output.writeMessage(6, notesSection);
        }
        if (resources != null) {
            output.writeMessage(7, resources);
        }
        if (summarySection != null) {
            output.writeMessage(8, summarySection);
        }
        if (glossarySection != null) {
            output.writeMessage(9, glossarySection);
        }
        if (codeSection != null) {
            output.writeMessage(10, codeSection);
        }
        if (sidebarSection != null) {
            output.writeMessage(11, sidebarSection);
        }
        if (metadata != null) {
            output.writeMessage(12, metadata);
        }
        if (userDictionary != null) {
            output.writeMessage(13, userDictionary);
        }
        if (referenceSection != null) {
            output.writeMessage(14, referenceSection);
        }
        if (parameters != null) {
            output.writeMessage(15, parameters);
        }
        if (closingSection != null) {
            output.writeMessage(16, closingSection);
        }
        // The base class's writeTo is called after all sixteen fields of this class have been
        // written.
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        // Starts from the base class's size and adds each present field under the same conditions
        // writeTo uses, so the total matches the bytes writeTo produces.
        int size = super.computeSerializedSize();
        if (!name.equals("")) {
            size += CodedOutput.computeStringSize(1, name);
        }
        if (headerSection != null) {
            // computeMessageSize covers the tag, the length varint and the nested message's own
            // size.
            size += CodedOutput.computeMessageSize(2, headerSection);
        }
        if (bodySection != null) {
            size += CodedOutput.computeMessageSize(3, bodySection);
        }
        if (footerSection != null) {
            size += CodedOutput.computeMessageSize(4, footerSection);
        }
        if (appendixSection != null) {
            size += CodedOutput.computeMessageSize(5, appendixSection);
        }
        if (notesSection != null) {
            size += CodedOutput.computeMessageSize(6, notesSection);
        }
        if (resources != null) {
            size += CodedOutput.computeMessageSize(7, resources);
        }
        if (summarySection != null) {
            size += CodedOutput.computeMessageSize(8, summarySection);
        }
        if (glossarySection != null) {
            size += CodedOutput.computeMessageSize(9, glossarySection);
        }
        if (codeSection != null) {
            size += CodedOutput.computeMessageSize(10, codeSection);
        }
        if (sidebarSection != null) {
            size += CodedOutput.computeMessageSize(11, sidebarSection);
        }
        if (metadata != null) {
            size += CodedOutput.computeMessageSize(12, metadata);
        }
        if (userDictionary != null) {
            size += CodedOutput.computeMessageSize(13, userDictionary);
        }
        if (referenceSection != null) {
            size += CodedOutput.computeMessageSize(14, referenceSection);
        }
        if (parameters != null) {
            size += CodedOutput.computeMessageSize(15, parameters);
        }
        if (closingSection != null) {
            size += CodedOutput.computeMessageSize(16, closingSection);
        }
        return size;
    }

    @Override
    public DocumentConfig mergeFrom(CodedInput input) {
        while (true) {
            int tag = input.readTag();
            // Every field here is a string or message with wire type 2, so each tag is the field
            // number times eight plus 2: field 1 is 10, field 2 is 18, and so on in steps of 8. A
            // tag of 0 means the input is exhausted, and the method returns this.
            switch (tag) {
                case 0:
                    return this;
                // Any tag not matched below is passed to skipField. If skipField reports false,
                // parsing stops and the object is returned as read so far.
                default: {
                    if (!input.skipField(tag)) {
                        return this;
                    }
                    break;
                }
                case 10: {
                    name = input.readString();
                    break;
                }
                case 18: {
                    // Allocated on the first tag-18 entry. A second entry is read into this same
                    // StringList rather than into a fresh one.
                    if (headerSection == null) {
                        headerSection = new StringList();
                    }
                    input.readMessage(headerSection);
                    break;
                }
                case 26: {
                    if (bodySection == null) {
                        bodySection = new StringList();
                    }
                    input.readMessage(bodySection);
                    break;
                }
                case 34: {
                    if (footerSection == null) {
                        footerSection = new ItemListMessage();
                    }
                    input.readMessage(footerSection);
                    break;
                }
                case 42: {
                    if (appendixSection == null) {
                        appendixSection = new ItemListMessage();
                    }
                    input.readMessage(appendixSection);
                    break;
                }
                case 50: {
                    if (notesSection == null) {
                        notesSection = new StringList();
                    }
                    input.readMessage(notesSection);
                    break;
                }
                case 58: {
                    if (resources == null) {
                        resources = new StyleConfig();
                    }
                    input.readMessage(resources);
                    break;
                }
                case 66: {
                    if (summarySection == null) {
                        summarySection = new StringList();
                    }
                    input.readMessage(summarySection);
                    break;
                }
                case 74: {
                    if (glossarySection == null) {
                        glossarySection = new StringList();
                    }
                    input.readMessage(glossarySection);
                    break;
                }
                case 82: {
                    if (codeSection == null) {
                        codeSection = new ConfigMessage();
                    }
                    input.readMessage(codeSection);
                    break;
                }
                case 90: {
                    if (sidebarSection == null) {
                        sidebarSection = new StringList();
                    }
                    input.readMessage(sidebarSection);
                    break;
                }
                // Field 12 holds Metadata and field 13 the DictionarySettings defined alongside. A
                // new DictionarySettings starts from its own clear defaults for anything absent in
                // its bytes.
                case 98: {
                    if (metadata == null) {
                        metadata = new Metadata();
                    }
                    input.readMessage(metadata);
                    break;
                }
                case 106: {
                    if (userDictionary == null) {
                        userDictionary = new DictionarySettings();
                    }
                    input.readMessage(userDictionary);
                    break;
                }
                case 114: {
                    if (referenceSection == null) {
                        referenceSection = new StringList();
                    }
                    input.readMessage(referenceSection);
                    break;
                }
                case 122: {
                    if (parameters == null) {
                        parameters = new ModelParams();
                    }
                    input.readMessage(parameters);
                    break;
                }
                // Field 16 gives 16 times 8 plus 2, which is 130. That is above 127, so it needs a
                // two-byte varint tag, unlike fields 1 to 15.
                case 130: {
                    if (closingSection == null) {
                        closingSection = new StringList();
                    }
                    input.readMessage(closingSection);
                    break;
                }
            }
        }
    }
}
