package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

import org.junit.Test;

/**
 * Reads new-words delta packages whose phrase items come as nested messages or as groups.
 */
public class DeltaPackageTest {

  private static final Charset UTF_8 = Charset.forName("UTF-8");

  private static void writeVarint(ByteArrayOutputStream out, long value) {
    while ((value & ~0x7FL) != 0) {
      out.write((int) ((value & 0x7F) | 0x80));
      value >>>= 7;
    }
    out.write((int) value);
  }

  private static void writeString(ByteArrayOutputStream out, int field, String text) {
    byte[] bytes = text.getBytes(UTF_8);
    writeVarint(out, (field << 3) | 2);
    writeVarint(out, bytes.length);
    out.write(bytes, 0, bytes.length);
  }

  private static byte[] phraseItem(String phrase, String reading, int count) {
    ByteArrayOutputStream item = new ByteArrayOutputStream();
    writeString(item, 1, phrase);
    writeString(item, 2, reading);
    writeVarint(item, 3 << 3);
    writeVarint(item, 12);
    writeVarint(item, 4 << 3);
    writeVarint(item, count);
    return item.toByteArray();
  }

  @Test
  public void readsNestedPhraseItems() {
    ByteArrayOutputStream data = new ByteArrayOutputStream();
    writeVarint(data, 1 << 3);
    writeVarint(data, 2);
    for (byte[] item : new byte[][] {phraseItem("你好", "nei hou", 7), phraseItem("香港", "hoeng gong", 300)}) {
      writeVarint(data, (3 << 3) | 2);
      writeVarint(data, item.length);
      data.write(item, 0, item.length);
    }
    DeltaPackage deltaPackage = new DeltaPackage(null);
    deltaPackage.setData(data.toByteArray());

    assertEquals(2, deltaPackage.countEntries(3));
    assertEquals(2, deltaPackage.getInt(1));
    DeltaPackage second = deltaPackage.getEntry(3, 1);
    assertEquals("香港", second.getString(1));
    assertEquals("hoeng gong", second.getString(2));
    assertEquals(300, second.getInt(4));
    assertEquals("", second.getString(5));
  }

  @Test
  public void readsPhraseItemGroups() {
    ByteArrayOutputStream data = new ByteArrayOutputStream();
    byte[] item = phraseItem("早晨", "zou san", 5);
    writeVarint(data, (3 << 3) | 3);
    data.write(item, 0, item.length);
    writeVarint(data, (3 << 3) | 4);
    DeltaPackage deltaPackage = new DeltaPackage(null);
    deltaPackage.setData(data.toByteArray());

    assertEquals(1, deltaPackage.countEntries(3));
    assertEquals("早晨", deltaPackage.getEntry(3, 0).getString(1));
    assertEquals(5, deltaPackage.getEntry(3, 0).getInt(4));
  }
}
