/*
 * Holds a name, an optional DetailMessage, three integers and a repeated list of ItemMessage, and
 * reads and writes them in protobuf form. level and limit default to 18 and 26, and the checks in
 * writeTo and computeSerializedSize compare against these same numbers, so changing a default in
 * clear means changing all three places. Repeated items are written as one field-6 record per
 * non-null element.
 */
package unnamed;

public final class ProfileSettings extends ProtoMessage {

  private static volatile ProfileSettings[] cache;

  public static ProfileSettings[] getCache() {
    if (cache == null) {
      synchronized (ProtoLocks.LOCK) {
        if (cache == null) {
          cache = new ProfileSettings[0];
        }
      }
    }
    return cache;
  }

  private String name;
  private DetailMessage detail;
  private int level;
  private int mode;
  private int limit;
  private ItemMessage[] items;

  public ProfileSettings() {
    clear();
  }

  public ProfileSettings clear() {
    name = "";
    detail = null;
    level = 18;
    mode = 0;
    limit = 26;
    // Starts from the shared empty ItemMessage array; mergeFrom never writes into this.items but
    // builds a new array, so the shared one stays empty.
    items = ItemMessage.getCache();
    cachedSize = -1;
    return this;
  }

  @Override
  public void writeTo(CodedOutput out) throws OutputException {
    if (!this.name.equals("")) {
      out.writeString(1, this.name);
    }
    if (this.detail != null) {
      out.writeMessage(2, this.detail);
    }
    if (this.level != 18) {
      out.writeInt32(3, this.level);
    }
    if (this.mode != 0) {
      out.writeInt32(4, this.mode);
    }
    if (this.limit != 26) {
      out.writeInt32(5, this.limit);
    }
    if (this.items != null && this.items.length > 0) {
      ItemMessage element;
      for (int i = 0; i < this.items.length; i++) {
        element = this.items[i];
        // Null slots in items are skipped, both here and in the size count.
        if (element != null) {
          out.writeMessage(6, element);
        }
      }
    }
    super.writeTo(out);
  }

  @Override
  protected int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (!this.name.equals("")) {
      size += CodedOutput.computeStringSize(1, this.name);
    }
    if (this.detail != null) {
      size += CodedOutput.computeMessageSize(2, this.detail);
    }
    if (this.level != 18) {
      size += CodedOutput.computeInt32Size(3, this.level);
    }
    if (this.mode != 0) {
      size += CodedOutput.computeInt32Size(4, this.mode);
    }
    if (this.limit != 26) {
      size += CodedOutput.computeInt32Size(5, this.limit);
    }
    if (this.items != null && this.items.length > 0) {
      ItemMessage element;
      for (int i = 0; i < this.items.length; i++) {
        element = this.items[i];
        if (element != null) {
          size += CodedOutput.computeMessageSize(6, element);
        }
      }
    }
    return size;
  }

  @Override
  public ProfileSettings mergeFrom(CodedInput in) {
    while (true) {
      int tag = in.readTag();
      switch (tag) {
        default: {
          if (in.skipField(tag)) {
            continue;
          }
        }
        case 0: {
          return this;
        }
        case 10: {
          this.name = in.readString();
          continue;
        }
        case 18: {
          if (this.detail == null) {
            this.detail = new DetailMessage();
          }
          in.readMessage(this.detail);
          continue;
        }
        case 24: {
          this.level = in.readInt32();
          continue;
        }
        case 32: {
          this.mode = in.readInt32();
          continue;
        }
        case 40: {
          this.limit = in.readInt32();
          continue;
        }
        case 50: {
          // i is the number of new items to read for tag 50 and j is the number already held, so
          // new entries are appended after the old ones rather than replacing them.
          int i = ArrayUtil.getRepeatedFieldArrayLength(in, 50);
          int j = this.items == null ? 0 : this.items.length;
          ItemMessage[] newArray = new ItemMessage[i + j];
          if (j != 0) {
            System.arraycopy(this.items, 0, newArray, 0, j);
          }
          // Each item except the last is followed by readTag to consume the next tag-50 header;
          // the last is read without it, so the outer loop's readTag sees the following field.
          // Example: j = 2 and i = 3 give an array of 5, with slots 2 and 3 read here and slot 4
          // read below.
          for (; j < newArray.length - 1; j++) {
            newArray[j] = new ItemMessage();
            in.readMessage(newArray[j]);
            in.readTag();
          }
          newArray[j] = new ItemMessage();
          in.readMessage(newArray[j]);
          this.items = newArray;
          continue;
        }
      }
    }
  }
}
