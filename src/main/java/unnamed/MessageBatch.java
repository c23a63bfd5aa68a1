package unnamed;

import android.os.Message;

import java.util.ArrayList;

/**
 * The replies an async IME makes while it handles one message, kept in order so that they can be
 * delivered to the foreground as one batch. The foreground handler reads the batch as a list.
 */
public final class MessageBatch extends ArrayList<Message> {

  private MessageBatch() {
  }

  public static MessageBatch create() {
    return new MessageBatch();
  }
}
