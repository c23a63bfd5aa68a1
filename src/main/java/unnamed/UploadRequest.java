/*
 * Serializes and parses the upload message: writeTo and computeSerializedSize skip the same
 * default values, and mergeFrom reads tags until the input ends, overwriting single fields and
 * appending entries.
 */
package unnamed;

import java.util.Arrays;

/**
 * Sends modified dictionary entries. Fields: syncKey 1, clientKey 2, entries 3 (one field per
 * entry, as in the older upload message), lastUpdateTime 4, clientId 5, version 6. Empty strings,
 * zero and null are not written; entries are read back as {@link SearchRequest}s.
 */
public final class UploadRequest extends ProtoMessage {
  public String syncKey = "";
  public Frame clientKey;
  public SyncEntry[] entries = SearchRequest.emptyArray();
  public String lastUpdateTime = "";
  public String clientId = "";
  public int version;

  @Override
  public void writeTo(CodedOutput output) throws OutputException {
    // Each check here mirrors one in computeSerializedSize; if the two differ, the computed size
    // no longer matches the bytes written.
    if (!syncKey.equals("")) {
      output.writeString(1, syncKey);
    }
    if (clientKey != null) {
      output.writeMessage(2, clientKey);
    }
    // Null slots are skipped, so an array with gaps writes only its real entries, one field 3
    // each.
    for (SyncEntry entry : entries) {
      if (entry != null) {
        output.writeMessage(3, entry);
      }
    }
    if (!lastUpdateTime.equals("")) {
      output.writeString(4, lastUpdateTime);
    }
    if (!clientId.equals("")) {
      output.writeString(5, clientId);
    }
    if (version != 0) {
      output.writeInt32(6, version);
    }
    // Base-class content is written after this message's own fields.
    super.writeTo(output);
  }

  @Override
  protected int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (!syncKey.equals("")) {
      size += CodedOutput.computeStringSize(1, syncKey);
    }
    if (clientKey != null) {
      size += CodedOutput.computeMessageSize(2, clientKey);
    }
    for (SyncEntry entry : entries) {
      if (entry != null) {
        size += CodedOutput.computeMessageSize(3, entry);
      }
    }
    if (!lastUpdateTime.equals("")) {
      size += CodedOutput.computeStringSize(4, lastUpdateTime);
    }
    if (!clientId.equals("")) {
      size += CodedOutput.computeStringSize(5, clientId);
    }
    if (version != 0) {
      size += CodedOutput.computeInt32Size(6, version);
    }
    return size;
  }

  @Override
  public UploadRequest mergeFrom(CodedInput input) {
    while (true) {
      int tag = input.readTag();
      switch (tag) {
        case 0:
          return this;
        // A tag is the field number times 8 plus the wire type: 10 is field 1 length-delimited,
        // and 48 is field 6 varint.
        case 10:
          syncKey = input.readString();
          break;
        case 18:
          // A repeated field 2 merges into the existing key instead of replacing it.
          if (clientKey == null) {
            clientKey = new Frame();
          }
          input.readMessage(clientKey);
          break;
        case 26:
          SearchRequest entry = new SearchRequest();
          input.readMessage(entry);
          // Each entry grows the array by one copy, appending it after any entries already
          // present.
          entries = Arrays.copyOf(entries, entries.length + 1);
          entries[entries.length - 1] = entry;
          break;
        case 34:
          lastUpdateTime = input.readString();
          break;
        case 42:
          clientId = input.readString();
          break;
        case 48:
          version = input.readInt32();
          break;
        default:
          // An unrecognised field is skipped; when skipField reports false, parsing stops with
          // what was read so far.
          if (!input.skipField(tag)) {
            return this;
          }
          break;
      }
    }
  }
}
