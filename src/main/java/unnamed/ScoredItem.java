/*
 * A scored text entry with a flag and a timestamp in protocol buffer wire format, used as the
 * repeated element of ItemGroup. Every field is written and sized only when it differs from its
 * reset default, and mergeFrom overwrites each field with the last value read.
 */
package unnamed;

public final class ScoredItem extends ProtoMessage {
   private static volatile ScoredItem[] emptyArrayCache;
   private boolean flagged;
   private long timestamp;
   private double score;
   private String text;

   // Lazily created shared empty array.
   public static ScoredItem[] emptyArray() {
      if(emptyArrayCache == null) {
         synchronized(ProtoLocks.LOCK) {
            if(emptyArrayCache == null) {
               emptyArrayCache = new ScoredItem[0];
            }
         }
      }

      return emptyArrayCache;
   }

   public ScoredItem() {
      this.reset();
   }

   public ScoredItem reset() {
      this.flagged = false;
      this.timestamp = 0L;
      this.score = 0.0D;
      this.text = "";
      this.cachedSize = -1;
      return this;
   }

   @Override
   public void writeTo(CodedOutput output) throws OutputException {
      if(this.flagged) {
         output.writeBool(1, this.flagged);
      }

      if(this.timestamp != 0L) {
         output.writeUInt64(2, this.timestamp);
      }

      // Comparing bit patterns means -0.0 is written while 0.0 is not.
      if(Double.doubleToLongBits(this.score) != Double.doubleToLongBits(0.0D)) {
         output.writeDouble(3, this.score);
      }

      if(!this.text.equals("")) {
         output.writeString(4, this.text);
      }

      super.writeTo(output);
   }

   @Override
   protected int computeSerializedSize() {
      int total = super.computeSerializedSize();
      if(this.flagged) {
         total += CodedOutput.computeTagSize(1) + 1;
      }

      if(this.timestamp != 0L) {
         total += CodedOutput.computeUInt64Size(2, this.timestamp);
      }

      if(Double.doubleToLongBits(this.score) != Double.doubleToLongBits(0.0D)) {
         // A double is a fixed 64-bit value, its tag plus 8 bytes, so a set score adds 9 bytes.
         total += CodedOutput.computeTagSize(3) + 8;
      }

      if(!this.text.equals("")) {
         total += CodedOutput.computeStringSize(4, this.text);
      }

      return total;
   }

   @Override
   public ScoredItem mergeFrom(CodedInput input) {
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
         // Tag 8 is field 1 as a varint, 16 is field 2 as a varint, 25 is field 3 as a 64-bit
         // fixed value (3<<3|1), and 34 is field 4 length-delimited.
         case 8:
            this.flagged = input.readBool();
            break;
         case 16:
            this.timestamp = input.readUInt64();
            break;
         case 25:
            this.score = input.readDouble();
            break;
         case 34:
            this.text = input.readString();
         }
      }
   }
}
