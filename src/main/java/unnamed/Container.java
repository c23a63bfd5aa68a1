/*
 * Holds a status code and two optional nested messages, and converts them to and from the protocol
 * buffer wire format. writeTo and computeSerializedSize skip the same defaults (a null message,
 * status 1), so the computed size matches the bytes written. mergeFrom reads tags until it gets 0
 * or a field it cannot skip, and folds each value into the current instance.
 */
package unnamed;

public final class Container extends ProtoMessage {
   public int status;
   public ContainerDetail detail;
   public ContainerPrimary primary;

   public Container() {
      this.reset();
   }

   public Container reset() {
      this.primary = null;
      // Status defaults to 1, which is the one status value writeTo leaves out.
      this.status = 1;
      this.detail = null;
      this.cachedSize = -1;
      return this;
   }

   @Override
   public void writeTo(CodedOutput output) throws OutputException {
      if(this.primary != null) {
         output.writeMessage(1, this.primary);
      }

      if(this.status != 1) {
         output.writeInt32(2, this.status);
      }

      if(this.detail != null) {
         output.writeMessage(3, this.detail);
      }

      super.writeTo(output);
   }

   @Override
   protected int computeSerializedSize() {
      int total = super.computeSerializedSize();
      if(this.primary != null) {
         total += CodedOutput.computeMessageSize(1, this.primary);
      }

      if(this.status != 1) {
         total += CodedOutput.computeInt32Size(2, this.status);
      }

      if(this.detail != null) {
         total += CodedOutput.computeMessageSize(3, this.detail);
      }

      return total;
   }

   @Override
   public Container mergeFrom(CodedInput input) {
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
         // Tag 10 is field 1 with wire type 2 (1<<3|2). An existing primary is merged into rather
         // than replaced.
         case 10:
            if(this.primary == null) {
               this.primary = new ContainerPrimary();
            }

            input.readMessage(this.primary);
            break;
         case 16:
            int value = input.readInt32();
            // Only 0, 1 and 2 are accepted. Any other number, say 7, is read and dropped, and
            // status keeps its previous value.
            switch(value) {
            case 0:
            case 1:
            case 2:
               this.status = value;
            }
            break;
         case 26:
            if(this.detail == null) {
               this.detail = new ContainerDetail();
            }

            input.readMessage(this.detail);
         }
      }
   }
}
