/*
 * Carries up to three optional nested requests as length-delimited fields 1 to 3. writeTo and
 * computeSerializedSize apply the same null checks, so the computed size matches the bytes
 * written; mergeFrom reads the fields back by tag.
 */
package unnamed;

/**
 * Field 3 of a {@link Container}: the request itself, one of download (1), upload (2) and delete
 * (3). An absent request is null.
 */
public class ContainerDetail extends ProtoMessage {
  public DownloadRequest downloadRequest;
  public UploadRequest uploadRequest;
  public DeleteRequest deleteRequest;

  @Override
  public void writeTo(CodedOutput output) throws OutputException {
    if (downloadRequest != null) {
      output.writeMessage(1, downloadRequest);
    }
    if (uploadRequest != null) {
      output.writeMessage(2, uploadRequest);
    }
    if (deleteRequest != null) {
      output.writeMessage(3, deleteRequest);
    }
    super.writeTo(output);
  }

  @Override
  protected int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (downloadRequest != null) {
      size += CodedOutput.computeMessageSize(1, downloadRequest);
    }
    if (uploadRequest != null) {
      size += CodedOutput.computeMessageSize(2, uploadRequest);
    }
    if (deleteRequest != null) {
      size += CodedOutput.computeMessageSize(3, deleteRequest);
    }
    return size;
  }

  @Override
  public ContainerDetail mergeFrom(CodedInput input) {
    while (true) {
      int tag = input.readTag();
      switch (tag) {
        // Tag 0 means the input has no more fields, which finishes the merge.
        case 0:
          return this;
        // Tag 10 is field 1 with wire type 2 (1 × 8 + 2 = 10); 18 and 26 follow the same rule for
        // fields 2 and 3.
        case 10:
          // A repeated field merges into the request already held instead of replacing it.
          if (downloadRequest == null) {
            downloadRequest = new DownloadRequest();
          }
          input.readMessage(downloadRequest);
          break;
        case 18:
          if (uploadRequest == null) {
            uploadRequest = new UploadRequest();
          }
          input.readMessage(uploadRequest);
          break;
        case 26:
          if (deleteRequest == null) {
            deleteRequest = new DeleteRequest();
          }
          input.readMessage(deleteRequest);
          break;
        default:
          // Unknown fields are skipped; when skipField returns false the merge stops and keeps
          // what was read so far.
          if (!input.skipField(tag)) {
            return this;
          }
          break;
      }
    }
  }
}
