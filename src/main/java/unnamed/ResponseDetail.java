/*
 * Carries up to three nested replies: writeTo emits the non-null ones in field order,
 * computeSerializedSize adds their sizes the same way, and mergeFrom creates a reply on first
 * sight and merges later occurrences into it.
 */
package unnamed;

/**
 * The reply matching a {@link ContainerDetail}, at the same numbers: download (1), upload (2) and
 * delete (3). An absent reply is null.
 */
public final class ResponseDetail extends ProtoMessage {
  public DownloadResponse downloadResponse;
  public UploadResponse uploadResponse;
  public DeleteResponse deleteResponse;

  @Override
  public void writeTo(CodedOutput output) throws OutputException {
    if (downloadResponse != null) {
      output.writeMessage(1, downloadResponse);
    }
    if (uploadResponse != null) {
      output.writeMessage(2, uploadResponse);
    }
    if (deleteResponse != null) {
      output.writeMessage(3, deleteResponse);
    }
    // The ProtoMessage base writes nothing, so only the three replies reach the output.
    super.writeTo(output);
  }

  @Override
  protected int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (downloadResponse != null) {
      size += CodedOutput.computeMessageSize(1, downloadResponse);
    }
    if (uploadResponse != null) {
      size += CodedOutput.computeMessageSize(2, uploadResponse);
    }
    if (deleteResponse != null) {
      size += CodedOutput.computeMessageSize(3, deleteResponse);
    }
    return size;
  }

  @Override
  public ResponseDetail mergeFrom(CodedInput input) {
    while (true) {
      int tag = input.readTag();
      switch (tag) {
        case 0:
          return this;
        // Tags are (field << 3) | 2 for length-delimited messages: 10, 18 and 26 for fields 1 to
        // 3.
        case 10:
          if (downloadResponse == null) {
            downloadResponse = new DownloadResponse();
          }
          input.readMessage(downloadResponse);
          break;
        case 18:
          if (uploadResponse == null) {
            uploadResponse = new UploadResponse();
          }
          input.readMessage(uploadResponse);
          break;
        case 26:
          if (deleteResponse == null) {
            deleteResponse = new DeleteResponse();
          }
          input.readMessage(deleteResponse);
          break;
        default:
          // Unknown fields are skipped and not stored, so writing this message back drops them; a
          // false result from skipField ends the message.
          if (!input.skipField(tag)) {
            return this;
          }
          break;
      }
    }
  }
}
