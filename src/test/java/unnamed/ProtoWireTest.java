/*
 * Round-trips one fully populated LogEvent through ProtoMessage.toByteArray and
 * ProtoMessage.mergeFrom, checking each set field and that encoding the read event again gives the
 * same bytes; a second test drops the last byte of that encoding and expects mergeFrom to throw
 * IOException.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.IOException;
import java.util.Arrays;
import org.junit.Test;

/**
 * Writes a log event through CodedOutput and reads it back through CodedInput.
 */
public class ProtoWireTest {

  /**
   * Sets each kind of value the round trip must keep: a string with a non-ASCII character, a
   * negative count, booleans both true and false, a nested message, and a repeated message whose
   * two elements set different fields.
   */
  private static LogEvent newEvent() {
    LogEvent event = new LogEvent();
    event.name = "commit \u8a00";
    event.count = -3;
    event.enabled = true;
    event.active = false;
    event.candidate = new CandidateInfo();
    event.candidate.level = 2;
    event.candidate.autoCommit = true;
    BasicConfig first = new BasicConfig();
    first.mode = 4;
    first.enabled = false;
    BasicConfig second = new BasicConfig();
    second.typeD = 300;
    event.basicConfigs = new BasicConfig[] {first, second};
    event.flag = true;
    event.tag = "t";
    return event;
  }

  @Test
  public void writtenEventReadsBackWhole() throws IOException {
    byte[] bytes = ProtoMessage.toByteArray(newEvent());
    LogEvent read = new LogEvent();
    ProtoMessage.mergeFrom(read, bytes);

    assertEquals("commit \u8a00", read.name);
    assertEquals(Integer.valueOf(-3), read.count);
    assertEquals(Boolean.TRUE, read.enabled);
    assertEquals(Boolean.FALSE, read.active);
    assertEquals(Integer.valueOf(2), read.candidate.level);
    assertEquals(Boolean.TRUE, read.candidate.autoCommit);
    assertEquals(2, read.basicConfigs.length);
    assertEquals(Integer.valueOf(4), read.basicConfigs[0].mode);
    assertEquals(Boolean.FALSE, read.basicConfigs[0].enabled);
    assertEquals(Integer.valueOf(300), read.basicConfigs[1].typeD);
    assertEquals(Boolean.TRUE, read.flag);
    assertEquals("t", read.tag);
    // Equal bytes show that nothing was lost, added or changed on the way back, beyond the fields
    // asserted one by one above.
    assertArrayEquals(bytes, ProtoMessage.toByteArray(read));
  }

  @Test(expected = IOException.class)
  public void cutOffBufferIsRefused() throws IOException {
    byte[] bytes = ProtoMessage.toByteArray(newEvent());
    ProtoMessage.mergeFrom(new LogEvent(), Arrays.copyOf(bytes, bytes.length - 1));
  }
}
