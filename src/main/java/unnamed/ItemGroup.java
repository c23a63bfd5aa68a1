/*
 * Names a group of scored items with a priority and encodes it in protocol buffer wire format. The
 * name is always written, the items go out as one field-2 message per non-null entry, and the
 * priority only when non-zero. computeSerializedSize applies the same rules, so the two agree.
 * mergeFrom appends decoded items to any it already holds.
 */
package unnamed;

public final class ItemGroup extends ProtoMessage {
   private static volatile ItemGroup[] emptyArrayCache;
   private String name;
   private ScoredItem[] items;
   private int priority;

   // Lazily created shared empty array.
   public static ItemGroup[] emptyArray() {
      if(emptyArrayCache == null) {
         // Double-checked locking: the unlocked test skips the lock once the array exists, and the
         // volatile field makes the array created under the lock visible to other threads.
         synchronized(ProtoLocks.LOCK) {
            if(emptyArrayCache == null) {
               emptyArrayCache = new ItemGroup[0];
            }
         }
      }

      return emptyArrayCache;
   }

   public ItemGroup() {
      this.reset();
   }

   public ItemGroup reset() {
      this.name = "";
      this.items = ScoredItem.emptyArray();
      this.priority = 0;
      this.cachedSize = -1;
      return this;
   }

   @Override
   public void writeTo(CodedOutput output) throws OutputException {
      // Unlike the other fields, the name has no default check, so an empty name still costs a tag
      // and a zero length byte.
      output.writeString(1, this.name);
      if(this.items != null && this.items.length > 0) {
         for(int i = 0; i < this.items.length; ++i) {
            ScoredItem item = this.items[i];
            if(item != null) {
               output.writeMessage(2, item);
            }
         }
      }

      if(this.priority != 0) {
         output.writeInt32(3, this.priority);
      }

      super.writeTo(output);
   }

   @Override
   protected int computeSerializedSize() {
      int baseSize = super.computeSerializedSize();
      int total = baseSize + CodedOutput.computeStringSize(1, this.name);
      int i;
      if(this.items != null && this.items.length > 0) {
         for(i = 0; i < this.items.length; ++i) {
            ScoredItem item = this.items[i];
            if(item != null) {
               total += CodedOutput.computeMessageSize(2, item);
            }
         }
      }

      if(this.priority != 0) {
         total += CodedOutput.computeInt32Size(3, this.priority);
      }

      return total;
   }

   @Override
   public ItemGroup mergeFrom(CodedInput input) {
      while(true) {
         int tag = input.readTag();
         switch(tag) {
         case 0:
            return this;
         default:
            if(!input.skipField(tag)) {
               return this;
            }
            break;
         case 10:
            this.name = input.readString();
            break;
         case 18:
            // Tag 18 is field 2, length-delimited. The new array holds the old items plus length
            // new ones. The loop reads a tag between elements itself, so length must count
            // consecutive field-2 entries. With 2 items held and length 3, merged has 5 slots and
            // slots 2..4 are filled.
            int length = ArrayUtil.getRepeatedFieldArrayLength(input, 18);
            int index = this.items == null?0:this.items.length;
            ScoredItem[] merged = new ScoredItem[length + index];
            if(index != 0) {
               System.arraycopy(this.items, 0, merged, 0, index);
            }

            while(index < merged.length - 1) {
               merged[index] = new ScoredItem();
               input.readMessage(merged[index]);
               input.readTag();
               ++index;
            }

            merged[index] = new ScoredItem();
            input.readMessage(merged[index]);
            this.items = merged;
            break;
         case 24:
            int value = input.readInt32();
            // Priorities outside 0..4 are dropped and the old value is kept.
            switch(value) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
               this.priority = value;
            }
         }
      }
   }
}
