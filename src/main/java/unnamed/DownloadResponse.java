/*
 * Encodes a download reply as protobuf fields: status 1, lastUpdateTime 2, one message field 3 per
 * entry and lastCheckTime 4, leaving out nulls and zeros, and decodes it by merging. Entries read
 * from the wire are appended to the array already held, so merging twice accumulates entries.
 */
package unnamed;

import java.util.Arrays;

/**
 * Reply to a download request. Fields as in the older download reply: status 1, lastUpdateTime 2,
 * entries 3 (one field per entry); then lastCheckTime 4. A reply without status leaves it null.
 */
public final class DownloadResponse extends ProtoMessage {
  public ResponseStatus status;
  public long lastUpdateTime;
  public SearchRequest[] entries = SearchRequest.emptyArray();
  public long lastCheckTime;

  @Override
  public void writeTo(CodedOutput output) throws OutputException {
    if (status != null) {
      output.writeMessage(1, status);
    }
    if (lastUpdateTime != 0L) {
      output.writeInt64(2, lastUpdateTime);
    }
    // Null slots in entries are skipped here and in computeSerializedSize, so they are gone after
    // a round trip.
    for (SearchRequest entry : entries) {
      if (entry != null) {
        output.writeMessage(3, entry);
      }
    }
    if (lastCheckTime != 0L) {
      output.writeInt64(4, lastCheckTime);
    }
    super.writeTo(output);
  }

  @Override
  protected int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (status != null) {
      size += CodedOutput.computeMessageSize(1, status);
    }
    if (lastUpdateTime != 0L) {
      size += CodedOutput.computeInt64Size(2, lastUpdateTime);
    }
    for (SearchRequest entry : entries) {
      if (entry != null) {
        size += CodedOutput.computeMessageSize(3, entry);
      }
    }
    if (lastCheckTime != 0L) {
      size += CodedOutput.computeInt64Size(4, lastCheckTime);
    }
    return size;
  }

  @Override
  public DownloadResponse mergeFrom(CodedInput input) {
    while (true) {
      int tag = input.readTag();
      switch (tag) {
        case 0:
          return this;
        case 10:
          // A second status field merges into the existing status rather than replacing it.
          if (status == null) {
            status = new ResponseStatus();
          }
          input.readMessage(status);
          break;
        case 16:
          lastUpdateTime = input.readInt64();
          break;
        // Each field-3 tag grows the array by exactly one copy: reading three entries takes it
        // from length 0 to 1, 2 and 3, in wire order.
        case 26:
          SearchRequest entry = new SearchRequest();
          input.readMessage(entry);
          entries = Arrays.copyOf(entries, entries.length + 1);
          entries[entries.length - 1] = entry;
          break;
        case 32:
          lastCheckTime = input.readInt64();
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
