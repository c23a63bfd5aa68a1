/*
 * Carries a numbered, offset block of bytes on a named channel, with an optional key/value header,
 * in protocol buffer wire format. Each field is written and sized only when it differs from its
 * reset default (0, empty string, null or empty array). mergeFrom overwrites the scalars, replaces
 * the byte array and merges into any existing header.
 */
package unnamed;

import java.util.Arrays;

public final class Frame extends ProtoMessage {
   public KeyValue header;
   private long sequence;
   private long offset;
   private String channel;
   private long length;
   private byte[] data;

   public Frame() {
      this.reset();
   }

   public Frame reset() {
      this.sequence = 0L;
      this.offset = 0L;
      this.channel = "";
      this.length = 0L;
      this.header = null;
      this.data = ArrayUtil.EMPTY_BYTES;
      this.cachedSize = -1;
      return this;
   }

   @Override
   public void writeTo(CodedOutput output) throws OutputException {
      if(this.sequence != 0L) {
         output.writeUInt64(1, this.sequence);
      }

      if(this.offset != 0L) {
         output.writeInt64(2, this.offset);
      }

      if(!this.channel.equals("")) {
         output.writeString(3, this.channel);
      }

      if(this.length != 0L) {
         output.writeInt64(4, this.length);
      }

      if(this.header != null) {
         output.writeMessage(5, this.header);
      }

      // Arrays.equals compares contents, so any zero-length array is skipped, not only the shared
      // empty one.
      if(!Arrays.equals(this.data, ArrayUtil.EMPTY_BYTES)) {
         output.writeBytes(6, this.data);
      }

      super.writeTo(output);
   }

   @Override
   protected int computeSerializedSize() {
      int total = super.computeSerializedSize();
      if(this.sequence != 0L) {
         total += CodedOutput.computeUInt64Size(1, this.sequence);
      }

      if(this.offset != 0L) {
         total += CodedOutput.computeInt64Size(2, this.offset);
      }

      if(!this.channel.equals("")) {
         total += CodedOutput.computeStringSize(3, this.channel);
      }

      if(this.length != 0L) {
         total += CodedOutput.computeInt64Size(4, this.length);
      }

      if(this.header != null) {
         total += CodedOutput.computeMessageSize(5, this.header);
      }

      // The bytes size is tag plus varint length plus payload: 200 bytes give 1 tag byte, 2 length
      // bytes and 200 data bytes, 203 in all.
      if(!Arrays.equals(this.data, ArrayUtil.EMPTY_BYTES)) {
         byte[] bytes = this.data;
         int tagSize = CodedOutput.computeTagSize(6);
         int lengthSize = CodedOutput.computeRawVarint32Size(bytes.length);
         total += tagSize + (bytes.length + lengthSize);
      }

      return total;
   }

   @Override
   public Frame mergeFrom(CodedInput input) {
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
         // Tag 8 is field 1 as a varint. Tags 42 and 50 are fields 5 and 6, both length-delimited
         // (wire type 2).
         case 8:
            this.sequence = input.readUInt64();
            break;
         case 16:
            this.offset = input.readInt64();
            break;
         case 26:
            this.channel = input.readString();
            break;
         case 32:
            this.length = input.readInt64();
            break;
         // A header already present is merged into, so repeated field-5 entries combine rather
         // than the last one winning.
         case 42:
            if(this.header == null) {
               this.header = new KeyValue();
            }

            input.readMessage(this.header);
            break;
         case 50:
            this.data = input.readBytes();
         }
      }
   }
}
