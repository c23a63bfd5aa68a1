package unnamed;

/**
 * Message holding one repeated field, field 1, of ListItem messages.
 */
public final class ItemListMessage
extends ProtoMessage
{
  public ListItem[] items;
  
  public ItemListMessage() {
    reset();
  }
  
  public ItemListMessage reset()
  {
    this.items = ListItem.emptyArray();
    this.cachedSize = -1;
    return this;
  }
  
  @Override
  public void writeTo(CodedOutput output)
    throws OutputException
  {
    if ((this.items != null) && (this.items.length > 0)) {
      for (int i = 0; i < this.items.length; i++)
      {
        ListItem item = this.items[i];
        // Null slots are skipped, so fewer messages than items.length can be written;
        // getSerializedSize skips the same slots.
        if (item != null) {
          output.writeMessage(1, item);
        }
      }
    }
    super.writeTo(output);
  }
  
  @Override
  protected int getSerializedSize()
  {
    int size = super.getSerializedSize();
    if ((this.items != null) && (this.items.length > 0)) {
      for (int j = 0; j < this.items.length; j++)
      {
        ListItem item = this.items[j];
        if (item != null) {
          size += CodedOutput.computeMessageSize(1, item);
        }
      }
    }
    return size;
  }
  
  @Override
  public ItemListMessage mergeFrom(CodedInput input)
  {
    // The label lets case 0 (end of input) leave the loop from inside the switch.
    parsing:
    for (;;)
    {
      int fieldTag = input.readTag();
      switch (fieldTag)
      {
      default: 
        if (!input.skipField(fieldTag)) {
          return this;
        }
        break;
      case 0: 
        break parsing;
      // Field 1, length-delimited (1 × 8 + 2 = 10). Items are appended after any existing ones,
      // and the last one is read without readTag, so the outer loop sees the tag after the run.
      case 10: 
        int itemCount = ArrayUtil.getRepeatedFieldArrayLength(input, 10);
        int itemPos = this.items == null ? 0 : this.items.length;
        ListItem[] newItems = new ListItem[itemCount + itemPos];
        if (itemPos != 0) {
          System.arraycopy(this.items, 0, newItems, 0, itemPos);
        }
        while (itemPos < newItems.length - 1)
        {
          newItems[itemPos] = new ListItem();
          input.readMessage(newItems[itemPos]);
          input.readTag();
          itemPos++;
        }
        newItems[itemPos] = new ListItem();
        input.readMessage(newItems[itemPos]);
        // This is the last case, so control leaves the switch without a break; a case added below
        // it would need one.
        this.items = newItems;
      }
    }
    return this;
  }
}
