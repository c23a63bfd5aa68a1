package unnamed;

import java.lang.reflect.Array;

/**
 * Describes an extension field by the field number its value is written under. A message or byte
 * array value is one field; an array of messages, byte arrays or primitives is one field per
 * element, with booleans and ints as varints, longs as int64 varints, floats as fixed 32 bits and
 * doubles as fixed 64 bits.
 */
final class ExtensionDescriptor {

  private final int fieldNumber;

  ExtensionDescriptor(int fieldNumber) {
    this.fieldNumber = fieldNumber;
  }

  int getSerializedSize(Object value) {
    if (value instanceof ProtoMessage || value instanceof byte[]) {
      return elementSize(value);
    }
    int size = 0;
    for (int i = 0, n = Array.getLength(value); i < n; i++) {
      size += elementSize(Array.get(value, i));
    }
    return size;
  }

  void writeTo(Object value, CodedOutput output) throws OutputException {
    if (value instanceof ProtoMessage || value instanceof byte[]) {
      writeElement(value, output);
      return;
    }
    for (int i = 0, n = Array.getLength(value); i < n; i++) {
      writeElement(Array.get(value, i), output);
    }
  }

  private int elementSize(Object element) {
    if (element instanceof ProtoMessage) {
      return CodedOutput.computeMessageSize(fieldNumber, (ProtoMessage) element);
    } else if (element instanceof byte[]) {
      int length = ((byte[]) element).length;
      return CodedOutput.computeTagSize(fieldNumber) + CodedOutput.computeRawVarint32Size(length)
          + length;
    } else if (element instanceof Boolean) {
      return CodedOutput.computeTagSize(fieldNumber) + 1;
    } else if (element instanceof Integer) {
      return CodedOutput.computeInt32Size(fieldNumber, (Integer) element);
    } else if (element instanceof Long) {
      return CodedOutput.computeInt64Size(fieldNumber, (Long) element);
    } else if (element instanceof Float) {
      return CodedOutput.computeTagSize(fieldNumber) + 4;
    } else {
      return CodedOutput.computeTagSize(fieldNumber) + 8;
    }
  }

  private void writeElement(Object element, CodedOutput output) throws OutputException {
    if (element instanceof ProtoMessage) {
      output.writeMessage(fieldNumber, (ProtoMessage) element);
    } else if (element instanceof byte[]) {
      output.writeBytes(fieldNumber, (byte[]) element);
    } else if (element instanceof Boolean) {
      output.writeBool(fieldNumber, (Boolean) element);
    } else if (element instanceof Integer) {
      output.writeInt32(fieldNumber, (Integer) element);
    } else if (element instanceof Long) {
      output.writeInt64(fieldNumber, (Long) element);
    } else if (element instanceof Float) {
      output.writeFloat(fieldNumber, (Float) element);
    } else {
      output.writeDouble(fieldNumber, (Double) element);
    }
  }
}
