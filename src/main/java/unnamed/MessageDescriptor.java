package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Describes a message type of the older sync format (see MessageTypes): for each field, its type
 * code, its field number and a default value or, for a nested message, the descriptor of that
 * message. Fields are added in a chain, so a type can be declared before the types it nests are
 * filled in.
 */
public final class MessageDescriptor {

  /** One {type code, field number, data} triple per field, in the order added. */
  private final List<Object[]> fields = new ArrayList<Object[]>();

  /**
   * Adds the field with the given type code and number; data is its default value, the descriptor
   * of its message type, or null.
   */
  public MessageDescriptor addField(int type, int fieldNumber, Object data) {
    fields.add(new Object[] {type, fieldNumber, data});
    return this;
  }
}
