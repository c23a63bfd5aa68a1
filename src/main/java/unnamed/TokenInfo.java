/*
 * A name and a verbose flag in protocol buffer wire format. The name defaults to the literal
 * "TokenDecoder" and is written only when it differs; verbose is written only when true.
 */
package unnamed;

public final class TokenInfo extends ProtoMessage {
   private String name;
   private boolean verbose;

   public TokenInfo() {
      this.reset();
   }

   public TokenInfo reset() {
      this.name = "TokenDecoder";
      this.verbose = false;
      this.cachedSize = -1;
      return this;
   }

   @Override
   public void writeTo(CodedOutput output) throws OutputException {
      // String equality, not identity, decides the default, so a decoded name equal to the default
      // is also left out of the output.
      if(!this.name.equals("TokenDecoder")) {
         output.writeString(1, this.name);
      }

      if(this.verbose) {
         output.writeBool(2, this.verbose);
      }

      super.writeTo(output);
   }

   @Override
   protected int computeSerializedSize() {
      int total = super.computeSerializedSize();
      if(!this.name.equals("TokenDecoder")) {
         total += CodedOutput.computeStringSize(1, this.name);
      }

      if(this.verbose) {
         total += CodedOutput.computeTagSize(2) + 1;
      }

      return total;
   }

   @Override
   public TokenInfo mergeFrom(CodedInput input) {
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
         // Tag 10 is field 1 length-delimited, and 16 is field 2 as a varint.
         case 10:
            this.name = input.readString();
            break;
         case 16:
            this.verbose = input.readBool();
         }
      }
   }
}
