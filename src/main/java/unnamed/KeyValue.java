/*
 * A string key and value pair in protocol buffer wire format. Both strings are written and sized
 * even when empty, and mergeFrom overwrites each with the last occurrence read.
 */
package unnamed;

public final class KeyValue extends ProtoMessage {
   private String key;
   public String value;

   public KeyValue() {
      this.reset();
   }

   public KeyValue reset() {
      this.key = "";
      this.value = "";
      this.cachedSize = -1;
      return this;
   }

   @Override
   public void writeTo(CodedOutput output) throws OutputException {
      output.writeString(1, this.key);
      output.writeString(2, this.value);
      super.writeTo(output);
   }

   @Override
   protected int computeSerializedSize() {
      // Each empty string still adds two bytes, a one-byte tag and a zero length, so an empty pair
      // sizes to the base size plus 4.
      int total = super.computeSerializedSize() + CodedOutput.computeStringSize(1, this.key) + CodedOutput.computeStringSize(2, this.value);
      return total;
   }

   @Override
   public KeyValue mergeFrom(CodedInput input) {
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
            this.key = input.readString();
            break;
         case 18:
            this.value = input.readString();
         }
      }
   }
}
