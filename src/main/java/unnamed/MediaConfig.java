/*
 * Bundles sixteen single-valued media settings (ints, floats, booleans and a string) plus a
 * repeated int list, in protocol buffer wire format. Each setting is written only when it differs
 * from its reset default. The defaults are not all zero: size is 65536, scale is 4.6, and visible,
 * enabled, active and looping are true, so those booleans are written only when false.
 * computeSerializedSize must test exactly the same conditions as writeTo for the sizes to match.
 * mergeFrom accepts the int list in both unpacked and packed form and appends it to what is
 * already held, while enum-like fields accept only a fixed range of values.
 */
package unnamed;

public final class MediaConfig extends ProtoMessage {
   private static volatile MediaConfig[] emptyArrayCache;
   public int mode;
   private int kind;
   private int count;
   private int size;
   private float gain;
   private int level;
   private boolean visible;
   private int[] indices;
   private int quality;
   private float offset;
   public boolean enabled;
   private String label;
   private boolean muted;
   private boolean active;
   private boolean looping;
   private boolean locked;
   private float scale;

   // Lazily created shared empty array.
   public static MediaConfig[] emptyArray() {
      if(emptyArrayCache == null) {
         synchronized(ProtoLocks.LOCK) {
            if(emptyArrayCache == null) {
               emptyArrayCache = new MediaConfig[0];
            }
         }
      }

      return emptyArrayCache;
   }

   public MediaConfig() {
      this.reset();
   }

   public MediaConfig reset() {
      this.mode = 0;
      this.kind = 0;
      this.count = 0;
      // Size defaults to 65536 and scale to 4.6. writeTo and computeSerializedSize compare against
      // these same constants, so changing a default means changing all three places.
      this.size = 65536;
      this.gain = 0.0F;
      this.level = 0;
      this.visible = true;
      this.indices = ArrayUtil.EMPTY_INT_ARRAY;
      this.quality = 0;
      this.offset = 0.0F;
      this.enabled = true;
      this.label = "";
      this.muted = false;
      this.active = true;
      this.looping = true;
      this.locked = false;
      this.scale = 4.6F;
      this.cachedSize = -1;
      return this;
   }

   @Override
   public void writeTo(CodedOutput output) throws OutputException {
      if(this.mode != 0) {
         output.writeInt32(1, this.mode);
      }

      if(this.kind != 0) {
         output.writeInt32(2, this.kind);
      }

      if(this.count != 0) {
         output.writeInt32(3, this.count);
      }

      if(this.size != 65536) {
         output.writeInt32(4, this.size);
      }

      // Floats are compared by bit pattern: -0.0 has different bits from 0.0 and is therefore
      // written, and a NaN is written too.
      if(Float.floatToIntBits(this.gain) != Float.floatToIntBits(0.0F)) {
         output.writeFloat(5, this.gain);
      }

      if(this.level != 0) {
         output.writeInt32(6, this.level);
      }

      if(!this.visible) {
         output.writeBool(7, this.visible);
      }

      // Indices are written unpacked, one tag per element, even though mergeFrom also reads the
      // packed form.
      if(this.indices != null && this.indices.length > 0) {
         for(int i = 0; i < this.indices.length; ++i) {
            output.writeInt32(8, this.indices[i]);
         }
      }

      if(this.quality != 0) {
         output.writeInt32(9, this.quality);
      }

      if(Float.floatToIntBits(this.offset) != Float.floatToIntBits(0.0F)) {
         output.writeFloat(10, this.offset);
      }

      if(!this.enabled) {
         output.writeBool(11, this.enabled);
      }

      if(!this.label.equals("")) {
         output.writeString(12, this.label);
      }

      if(this.muted) {
         output.writeBool(13, this.muted);
      }

      if(!this.active) {
         output.writeBool(14, this.active);
      }

      if(!this.looping) {
         output.writeBool(15, this.looping);
      }

      if(this.locked) {
         output.writeBool(16, this.locked);
      }

      if(Float.floatToIntBits(this.scale) != Float.floatToIntBits(4.6F)) {
         output.writeFloat(17, this.scale);
      }

      super.writeTo(output);
   }

   @Override
   protected int computeSerializedSize() {
      int total = super.computeSerializedSize();
      if(this.mode != 0) {
         total += CodedOutput.computeInt32Size(1, this.mode);
      }

      if(this.kind != 0) {
         total += CodedOutput.computeInt32Size(2, this.kind);
      }

      if(this.count != 0) {
         total += CodedOutput.computeInt32Size(3, this.count);
      }

      if(this.size != 65536) {
         total += CodedOutput.computeInt32Size(4, this.size);
      }

      if(Float.floatToIntBits(this.gain) != Float.floatToIntBits(0.0F)) {
         // A fixed32 float costs its tag plus 4 bytes, whatever its value.
         total += CodedOutput.computeTagSize(5) + 4;
      }

      if(this.level != 0) {
         total += CodedOutput.computeInt32Size(6, this.level);
      }

      // A bool is a one-byte varint after its tag.
      if(!this.visible) {
         total += CodedOutput.computeTagSize(7) + 1;
      }

      if(this.indices != null && this.indices.length > 0) {
         int dataSize = 0;

         for(int i = 0; i < this.indices.length; ++i) {
            dataSize += CodedOutput.computeInt32SizeNoTag(this.indices[i]);
         }

         // Field 8 fits in a one-byte tag, so each element adds 1 plus its varint. Indices {1,
         // 300} give 1+2 data bytes and 2 tag bytes, 5 in all.
         total = total + dataSize + this.indices.length * 1;
      }

      if(this.quality != 0) {
         total += CodedOutput.computeInt32Size(9, this.quality);
      }

      if(Float.floatToIntBits(this.offset) != Float.floatToIntBits(0.0F)) {
         total += CodedOutput.computeTagSize(10) + 4;
      }

      if(!this.enabled) {
         total += CodedOutput.computeTagSize(11) + 1;
      }

      if(!this.label.equals("")) {
         total += CodedOutput.computeStringSize(12, this.label);
      }

      if(this.muted) {
         total += CodedOutput.computeTagSize(13) + 1;
      }

      if(!this.active) {
         total += CodedOutput.computeTagSize(14) + 1;
      }

      if(!this.looping) {
         total += CodedOutput.computeTagSize(15) + 1;
      }

      if(this.locked) {
         total += CodedOutput.computeTagSize(16) + 1;
      }

      if(Float.floatToIntBits(this.scale) != Float.floatToIntBits(4.6F)) {
         total += CodedOutput.computeTagSize(17) + 4;
      }

      return total;
   }

   @Override
   public MediaConfig mergeFrom(CodedInput input) {
      while(true) {
         int tag = input.readTag();
         int value;
         int limit;
         switch(tag) {
         case 0:
            return this;
         default:
            if(!input.skipField(tag)) {
               return this;
            }
            break;
         // Tag 8 is field 1 as a varint. Mode keeps its old value unless the number read is 0..7,
         // so 9 is consumed and ignored.
         case 8:
            value = input.readInt32();
            switch(value) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
               this.mode = value;
               break;
            default:
               break;
            }
            break;
         case 16:
            // Kind and level accept only 0 and 1; other values are discarded.
            value = input.readInt32();
            switch(value) {
            case 0:
            case 1:
               this.kind = value;
               break;
            default:
               break;
            }
            break;
         case 24:
            this.count = input.readInt32();
            break;
         case 32:
            this.size = input.readInt32();
            break;
         // Tag 45 is field 5 with wire type 5, a 4-byte float (5<<3|5).
         case 45:
            this.gain = input.readFloat();
            break;
         case 48:
            value = input.readInt32();
            switch(value) {
            case 0:
            case 1:
               this.level = value;
               break;
            default:
               break;
            }
            break;
         case 56:
            this.visible = input.readBool();
            break;
         case 64:
            // Tag 64 is field 8 unpacked. The loop reads the tag between elements itself, so
            // length must count the consecutive field-8 entries. With none held and length 3,
            // slots 0..2 are filled and two tags are consumed.
            int length = ArrayUtil.getRepeatedFieldArrayLength(input, 64);
            int index = this.indices == null?0:this.indices.length;
            int[] merged = new int[length + index];
            if(index != 0) {
               System.arraycopy(this.indices, 0, merged, 0, index);
            }

            while(index < merged.length - 1) {
               merged[index] = input.readInt32();
               input.readTag();
               ++index;
            }

            merged[index] = input.readInt32();
            this.indices = merged;
            break;
         case 66:
            // Packed encoding: count the values first, then read them.
            limit = input.pushLimit(input.readRawVarint32());
            int position = input.getPosition();

            int packedCount;
            for(packedCount = 0; input.getBytesUntilLimit() > 0; ++packedCount) {
               input.readInt32();
            }

            // Rewinding to the saved position lets the same bytes be read a second time into the
            // array sized by the count. For example, 3 bytes holding 1 and 300 count 2 values.
            input.rewindToPosition(position);
            int packedIndex = this.indices == null?0:this.indices.length;
            int[] packed = new int[packedCount + packedIndex];
            if(packedIndex != 0) {
               System.arraycopy(this.indices, 0, packed, 0, packedIndex);
            }

            while(packedIndex < packed.length) {
               packed[packedIndex] = input.readInt32();
               ++packedIndex;
            }

            this.indices = packed;
            // popLimit restores the outer limit. It must come after all packed values are read, or
            // later fields would still be bounded by this region.
            input.popLimit(limit);
            break;
         case 72:
            value = input.readInt32();
            switch(value) {
            case 0:
            case 1:
            case 2:
               this.quality = value;
               break;
            default:
               break;
            }
            break;
         // Tags 85 and 141 are floats for fields 10 and 17 (10<<3|5, 17<<3|5). Tag 128 is field 16
         // as a varint and needs a two-byte tag.
         case 85:
            this.offset = input.readFloat();
            break;
         case 88:
            this.enabled = input.readBool();
            break;
         case 98:
            this.label = input.readString();
            break;
         case 104:
            this.muted = input.readBool();
            break;
         case 112:
            this.active = input.readBool();
            break;
         case 120:
            this.looping = input.readBool();
            break;
         case 128:
            this.locked = input.readBool();
            break;
         case 141:
            this.scale = input.readFloat();
         }
      }
   }
}
