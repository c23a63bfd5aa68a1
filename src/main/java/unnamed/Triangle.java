/*
 * Names a triangle and holds its three vertices as Point3 messages, serialized in protocol buffer
 * wire format. A null vertex is absent and is neither written nor counted in the size. mergeFrom
 * creates a vertex only when its tag appears and reads any repeat into the same Point3.
 */
package unnamed;

public final class Triangle extends ProtoMessage {
    private String name;
    private Point3 first;
    private Point3 second;
    private Point3 third;

    public Triangle() {
        clear();
    }

    /**
     * Vertices start as null rather than as zero points, so a freshly cleared triangle writes
     * nothing of its own beyond what the base class writes.
     */
    public Triangle clear() {
        name = "";
        first = null;
        second = null;
        third = null;
        cachedSize = -1;
        return this;
    }

    @Override
    public void writeTo(CodedOutput output)
            throws OutputException {
        if (!name.equals("")) {
            output.writeString(1, name);
        }
        // A present vertex is written even if all its coordinates are zero. It then carries no
        // coordinate bytes but still reads back as non-null.
        if (first != null) {
            output.writeMessage(2, first);
        }
        if (second != null) {
            output.writeMessage(3, second);
        }
        if (third != null) {
            output.writeMessage(4, third);
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (!name.equals("")) {
            size += CodedOutput.computeStringSize(1, name);
        }
        if (first != null) {
            size += CodedOutput.computeMessageSize(2, first);
        }
        if (second != null) {
            size += CodedOutput.computeMessageSize(3, second);
        }
        if (third != null) {
            size += CodedOutput.computeMessageSize(4, third);
        }
        return size;
    }

    @Override
    public Triangle mergeFrom(CodedInput input) {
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
                case 10: {
                    name = input.readString();
                    break;
                }
                // 18, 26 and 34 are fields 2, 3 and 4, all length-delimited. A coordinate missing
                // from the nested bytes keeps its existing value.
                case 18: {
                    if (first == null) {
                        first = new Point3();
                    }
                    input.readMessage(first);
                    break;
                }
                case 26: {
                    if (second == null) {
                        second = new Point3();
                    }
                    input.readMessage(second);
                    break;
                }
                case 34: {
                    if (third == null) {
                        third = new Point3();
                    }
                    input.readMessage(third);
                    break;
                }
            }
        }
    }
}
