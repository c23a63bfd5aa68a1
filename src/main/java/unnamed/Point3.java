/*
 * Holds three float coordinates and serializes them in protocol buffer wire format. Each one is
 * written only when its bits differ from positive zero, and mergeFrom reads them back.
 */
package unnamed;

public final class Point3 extends ProtoMessage {
    private float xValue;
    private float yValue;
    private float zValue;

    public Point3() {
        clear();
    }

    public Point3 clear() {
        xValue = 0.0F;
        yValue = 0.0F;
        zValue = 0.0F;
        cachedSize = -1;
        return this;
    }

    @Override
    public void writeTo(CodedOutput output)
            throws OutputException {
        // Comparing raw bits rather than using == means -0.0F and NaN count as non-default and are
        // written, so a negative zero survives a round trip.
        if (Float.floatToIntBits(xValue)
                != Float.floatToIntBits(0.0F)) {
            output.writeFloat(1, xValue);
        }
        if (Float.floatToIntBits(yValue)
                != Float.floatToIntBits(0.0F)) {
            output.writeFloat(2, yValue);
        }
        if (Float.floatToIntBits(zValue)
                != Float.floatToIntBits(0.0F)) {
            output.writeFloat(3, zValue);
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (Float.floatToIntBits(xValue)
                != Float.floatToIntBits(0.0F)) {
            // A float is a fixed 4-byte value plus its tag. Field 1's tag is one byte, so a
            // present x adds 5.
            size += CodedOutput.computeTagSize(1) + 4;
        }
        if (Float.floatToIntBits(yValue)
                != Float.floatToIntBits(0.0F)) {
            size += CodedOutput.computeTagSize(2) + 4;
        }
        if (Float.floatToIntBits(zValue)
                != Float.floatToIntBits(0.0F)) {
            size += CodedOutput.computeTagSize(3) + 4;
        }
        return size;
    }

    @Override
    public Point3 mergeFrom(CodedInput input) {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                default: {
                    if (!input.skipField(tag)) {
                        return this;
                    }
                    break;
                }
                // 13 is field 1 with wire type 5 (fixed 32-bit), 21 is field 2 and 29 is field 3.
                // An absent coordinate keeps its prior value, which is 0 after clear.
                case 13: {
                    xValue = input.readFloat();
                    break;
                }
                case 21: {
                    yValue = input.readFloat();
                    break;
                }
                case 29: {
                    zValue = input.readFloat();
                    break;
                }
            }
        }
    }
}
