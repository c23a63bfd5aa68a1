/*
 * Encodes a download request as protobuf fields 1 to 7 in field-number order and decodes it by
 * merging into the current values. The three string fields start as empty strings and must never
 * be set to null, because writeTo and computeSerializedSize call equals on them. An empty string,
 * a zero number or a null message is left out, so after a round trip it reads back as the same
 * default.
 */
package unnamed;

/**
 * Asks for the entries changed since lastCheckTime. Fields: syncKey 1, clientKey 2, lastCheckTime
 * 3, lastUpdateTime 4, clientId 5, options 6, version 7. Empty strings, zero and null are not
 * written.
 */
public final class DownloadRequest extends ProtoMessage {
  public String syncKey = "";
  public Frame clientKey;
  public long lastCheckTime;
  public String lastUpdateTime = "";
  public String clientId = "";
  public DownloadOptions options;
  public int version;

  @Override
  public void writeTo(CodedOutput output) throws OutputException {
    if (!syncKey.equals("")) {
      output.writeString(1, syncKey);
    }
    if (clientKey != null) {
      output.writeMessage(2, clientKey);
    }
    if (lastCheckTime != 0L) {
      output.writeInt64(3, lastCheckTime);
    }
    if (!lastUpdateTime.equals("")) {
      output.writeString(4, lastUpdateTime);
    }
    if (!clientId.equals("")) {
      output.writeString(5, clientId);
    }
    if (options != null) {
      output.writeMessage(6, options);
    }
    if (version != 0) {
      output.writeInt32(7, version);
    }
    super.writeTo(output);
  }

  @Override
  protected int computeSerializedSize() {
    // Each condition here mirrors writeTo; if one of them differed, the computed size would
    // disagree with the bytes actually written.
    int size = super.computeSerializedSize();
    if (!syncKey.equals("")) {
      size += CodedOutput.computeStringSize(1, syncKey);
    }
    if (clientKey != null) {
      size += CodedOutput.computeMessageSize(2, clientKey);
    }
    if (lastCheckTime != 0L) {
      size += CodedOutput.computeInt64Size(3, lastCheckTime);
    }
    if (!lastUpdateTime.equals("")) {
      size += CodedOutput.computeStringSize(4, lastUpdateTime);
    }
    if (!clientId.equals("")) {
      size += CodedOutput.computeStringSize(5, clientId);
    }
    if (options != null) {
      size += CodedOutput.computeMessageSize(6, options);
    }
    if (version != 0) {
      size += CodedOutput.computeInt32Size(7, version);
    }
    return size;
  }

  @Override
  public DownloadRequest mergeFrom(CodedInput input) {
    while (true) {
      int tag = input.readTag();
      // Each tag is field number times 8 plus wire type, which is 2 for strings and messages and 0
      // for varints: 10 is syncKey, 18 clientKey, 24 lastCheckTime, 34 lastUpdateTime, 42
      // clientId, 50 options and 56 version.
      switch (tag) {
        case 0:
          return this;
        case 10:
          syncKey = input.readString();
          break;
        case 18:
          // A repeated clientKey field merges into the Frame already held instead of replacing it;
          // options at tag 50 works the same way.
          if (clientKey == null) {
            clientKey = new Frame();
          }
          input.readMessage(clientKey);
          break;
        case 24:
          lastCheckTime = input.readInt64();
          break;
        case 34:
          lastUpdateTime = input.readString();
          break;
        case 42:
          clientId = input.readString();
          break;
        case 50:
          if (options == null) {
            options = new DownloadOptions();
          }
          input.readMessage(options);
          break;
        case 56:
          version = input.readInt32();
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
