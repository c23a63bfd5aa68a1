/*
 * A request record with repeated tag and alias strings, a repeated int code list, a title, a
 * timestamp, a type, a checked flag and an elapsed count, in protocol buffer wire format on top of
 * SyncEntry. SyncEntry's writeTo output follows these fields, and its size starts the total.
 * Fields are written only when they differ from their reset defaults; checked defaults to true and
 * is written only when false. mergeFrom appends repeated entries to any already held and accepts
 * the codes in unpacked and packed form.
 */
package unnamed;

public final class SearchRequest extends SyncEntry {
   private static volatile SearchRequest[] emptyArrayCache;
   public int type;
   public int[] codes;
   public long timestamp;
   private long elapsed;
   public String title;
   public boolean checked;
   public String[] tags;
   private String[] aliases;

   // Lazily created shared empty array.
   public static SearchRequest[] emptyArray() {
      if(emptyArrayCache == null) {
         // The volatile field and the second check under the lock ensure only one empty array is
         // created and published.
         synchronized(ProtoLocks.LOCK) {
            if(emptyArrayCache == null) {
               emptyArrayCache = new SearchRequest[0];
            }
         }
      }

      return emptyArrayCache;
   }

   public SearchRequest() {
      this.reset();
   }

   public SearchRequest reset() {
      this.tags = ArrayUtil.EMPTY_STRING_ARRAY;
      this.title = "";
      this.timestamp = 0L;
      this.codes = ArrayUtil.EMPTY_INT_ARRAY;
      this.checked = true;
      this.type = 0;
      this.elapsed = 0L;
      this.aliases = ArrayUtil.EMPTY_STRING_ARRAY;
      this.cachedSize = -1;
      return this;
   }

   @Override
   public void writeTo(CodedOutput output) throws OutputException {
      int i;
      String entry;
      // Null entries in the string arrays are skipped, so an array of length 3 with one null
      // writes two values.
      if(this.tags != null && this.tags.length > 0) {
         for(i = 0; i < this.tags.length; ++i) {
            entry = this.tags[i];
            if(entry != null) {
               output.writeString(1, entry);
            }
         }
      }

      if(!this.title.equals("")) {
         output.writeString(2, this.title);
      }

      if(this.timestamp != 0L) {
         output.writeInt64(3, this.timestamp);
      }

      // Codes are always written unpacked, one tag per value.
      if(this.codes != null && this.codes.length > 0) {
         for(i = 0; i < this.codes.length; ++i) {
            output.writeInt32(4, this.codes[i]);
         }
      }

      if(!this.checked) {
         output.writeBool(5, this.checked);
      }

      if(this.type != 0) {
         output.writeInt32(6, this.type);
      }

      if(this.elapsed != 0L) {
         output.writeUInt64(7, this.elapsed);
      }

      if(this.aliases != null && this.aliases.length > 0) {
         for(i = 0; i < this.aliases.length; ++i) {
            entry = this.aliases[i];
            if(entry != null) {
               output.writeString(8, entry);
            }
         }
      }

      super.writeTo(output);
   }

   @Override
   protected int computeSerializedSize() {
      int total = super.computeSerializedSize();
      int i;
      int dataSize;
      int count;
      // String fields 1 and 8 both have one-byte tags, so each non-null entry adds 1 plus its
      // length-prefixed size. The count leaves out nulls to match writeTo. Tags {"ab", null} give
      // 3 data bytes and 1 tag byte.
      if(this.tags != null && this.tags.length > 0) {
         dataSize = 0;
         count = 0;

         for(i = 0; i < this.tags.length; ++i) {
            String tag = this.tags[i];
            if(tag != null) {
               ++count;
               dataSize += CodedOutput.computeStringSizeNoTag(tag);
            }
         }

         total = total + dataSize + count * 1;
      }

      if(!this.title.equals("")) {
         total += CodedOutput.computeStringSize(2, this.title);
      }

      if(this.timestamp != 0L) {
         total += CodedOutput.computeInt64Size(3, this.timestamp);
      }

      if(this.codes != null && this.codes.length > 0) {
         dataSize = 0;

         for(i = 0; i < this.codes.length; ++i) {
            dataSize += CodedOutput.computeInt32SizeNoTag(this.codes[i]);
         }

         // Each code adds a one-byte tag (field 4) and its varint size.
         total = total + dataSize + this.codes.length * 1;
      }

      if(!this.checked) {
         total += CodedOutput.computeTagSize(5) + 1;
      }

      if(this.type != 0) {
         total += CodedOutput.computeInt32Size(6, this.type);
      }

      if(this.elapsed != 0L) {
         total += CodedOutput.computeUInt64Size(7, this.elapsed);
      }

      if(this.aliases != null && this.aliases.length > 0) {
         dataSize = 0;
         count = 0;

         for(i = 0; i < this.aliases.length; ++i) {
            String alias = this.aliases[i];
            if(alias != null) {
               ++count;
               dataSize += CodedOutput.computeStringSizeNoTag(alias);
            }
         }

         total = total + dataSize + count * 1;
      }

      return total;
   }

   @Override
   public SearchRequest mergeFrom(CodedInput input) {
      while(true) {
         int tag = input.readTag();
         int value;
         int index;
         switch(tag) {
         case 0:
            return this;
         default:
            if(!input.skipField(tag)) {
               return this;
            }
            break;
         case 10:
            // Tag 10 is field 1, length-delimited. The loop reads the tag between strings itself,
            // so tagLength must count the consecutive field-1 entries. The last string is read
            // after the loop, so no tag past the run is consumed.
            int tagLength = ArrayUtil.getRepeatedFieldArrayLength(input, 10);
            index = this.tags == null?0:this.tags.length;
            String[] mergedTags = new String[tagLength + index];
            if(index != 0) {
               System.arraycopy(this.tags, 0, mergedTags, 0, index);
            }

            while(index < mergedTags.length - 1) {
               mergedTags[index] = input.readString();
               input.readTag();
               ++index;
            }

            mergedTags[index] = input.readString();
            this.tags = mergedTags;
            break;
         case 18:
            this.title = input.readString();
            break;
         case 24:
            this.timestamp = input.readInt64();
            break;
         case 32:
            // value holds the element count here and is reused below for the saved limit.
            value = ArrayUtil.getRepeatedFieldArrayLength(input, 32);
            index = this.codes == null?0:this.codes.length;
            int[] mergedCodes = new int[value + index];
            if(index != 0) {
               System.arraycopy(this.codes, 0, mergedCodes, 0, index);
            }

            while(index < mergedCodes.length - 1) {
               mergedCodes[index] = input.readInt32();
               input.readTag();
               ++index;
            }

            mergedCodes[index] = input.readInt32();
            this.codes = mergedCodes;
            break;
         case 34:
            // Packed encoding: count the values first, then read them.
            value = input.pushLimit(input.readRawVarint32());
            int position = input.getPosition();

            int packedCount;
            for(packedCount = 0; input.getBytesUntilLimit() > 0; ++packedCount) {
               input.readInt32();
            }

            input.rewindToPosition(position);
            int packedIndex = this.codes == null?0:this.codes.length;
            int[] packedCodes = new int[packedCount + packedIndex];
            if(packedIndex != 0) {
               System.arraycopy(this.codes, 0, packedCodes, 0, packedIndex);
            }

            while(packedIndex < packedCodes.length) {
               packedCodes[packedIndex] = input.readInt32();
               ++packedIndex;
            }

            this.codes = packedCodes;
            input.popLimit(value);
            break;
         // Tag 40 is field 5. A decoded true matches the default and will not be written back.
         case 40:
            this.checked = input.readBool();
            break;
         case 48:
            int typeValue = input.readInt32();
            // Type accepts only 0, 1 and 2. Anything else is read and ignored, and the old type is
            // kept.
            switch(typeValue) {
            case 0:
            case 1:
            case 2:
               this.type = typeValue;
               break;
            default:
               break;
            }
            break;
         case 56:
            this.elapsed = input.readUInt64();
            break;
         case 66:
            // Tag 66 is field 8, length-delimited. Aliases merge like tags, appended after
            // existing entries.
            int aliasLength = ArrayUtil.getRepeatedFieldArrayLength(input, 66);
            int aliasIndex = this.aliases == null?0:this.aliases.length;
            String[] mergedAliases = new String[aliasLength + aliasIndex];
            if(aliasIndex != 0) {
               System.arraycopy(this.aliases, 0, mergedAliases, 0, aliasIndex);
            }

            while(aliasIndex < mergedAliases.length - 1) {
               mergedAliases[aliasIndex] = input.readString();
               input.readTag();
               ++aliasIndex;
            }

            mergedAliases[aliasIndex] = input.readString();
            this.aliases = mergedAliases;
         }
      }
   }
}
