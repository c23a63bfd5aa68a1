package unnamed;

/**
 * Asks the server to clear the synced dictionary. Fields: syncKey 1, clientKey 2 (the frame that
 * identifies the device; the older sync messages also put their auth part at 2), lastUpdateTime 3,
 * clientId 4. Empty strings and a null clientKey are not written.
 */
public final class DeleteRequest extends ProtoMessage {
  public String syncKey = "";
  public Frame clientKey;
  public String lastUpdateTime = "";
  public String clientId = "";

  @Override
  public void writeTo(CodedOutput output) throws OutputException {
    if (!syncKey.equals("")) {
      output.writeString(1, syncKey);
    }
    if (clientKey != null) {
      output.writeMessage(2, clientKey);
    }
    if (!lastUpdateTime.equals("")) {
      output.writeString(3, lastUpdateTime);
    }
    if (!clientId.equals("")) {
      output.writeString(4, clientId);
    }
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
    if (!lastUpdateTime.equals("")) {
      size += CodedOutput.computeStringSize(3, lastUpdateTime);
    }
    if (!clientId.equals("")) {
      size += CodedOutput.computeStringSize(4, clientId);
    }
    return size;
  }

  @Override
  public DeleteRequest mergeFrom(CodedInput input) {
    while (true) {
      int tag = input.readTag();
      switch (tag) {
        case 0:
          return this;
        case 10:
          syncKey = input.readString();
          break;
        case 18:
          if (clientKey == null) {
            clientKey = new Frame();
          }
          input.readMessage(clientKey);
          break;
        case 26:
          lastUpdateTime = input.readString();
          break;
        case 34:
          clientId = input.readString();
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
