/*
 * Handles one softkeys element of a keyboard definition, merging it into the key set already saved
 * for the same keyboard id. Any other tag aborts parsing with an XmlPullParserException naming the
 * tag and the keyboard. The shared builder is reset and seeded with the saved labels, key codes
 * and flags. It is then filled from the parser and built, and the result replaces the saved entry.
 */
package unnamed;

import android.content.Context;

import com.google.android.apps.inputmethod.libs.framework.core.SimpleXmlParser;
import com.google.android.apps.inputmethod.libs.framework.core.SimpleXmlParser.INodeHandler;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * XML node handler for the softkey panel.
 */
final class SoftKeysNodeHandler implements INodeHandler {
  /* package */ SoftKeysNodeHandler(KeyboardDefinitionLoader kdl,
      SoftKeyGroupBuilder builder, int keyboardId) {
    this.kdl = kdl;
    this.builder = builder;
    this.keyboardId = keyboardId;
  }

  @Override
  public void handleNode(SimpleXmlParser subParser)
      throws IOException, XmlPullParserException {
    String name = subParser.getTagName();
    if (!"softkeys".equals(name)) {
      String text = String.valueOf(ComponentToggler.describe((Context) this.kdl.contextHolder.get(),
                        this.keyboardId));
      String name2 = String.valueOf(name);
      // 24 is the combined length of the fixed texts "Unexpected xml node:" and " in:", so the
      // builder needs no growth.
      throw new XmlPullParserException(new StringBuilder(24 + name2.length() + text.length())
          .append("Unexpected xml node:")
          .append(name2)
          .append(" in:")
          .append(text)
          .toString());
    }

    this.builder.reset();
    SoftKeySet savedKeyset = (SoftKeySet) this.kdl.savedKeysets.get(this.keyboardId);
    if (savedKeyset != null) {
      this.builder.setLabels(savedKeyset.labels);
      this.builder.setKeyCodes(savedKeyset.keyCodes);
      this.builder.setFlags(savedKeyset.flags);
    }

    this.kdl.savedKeysets.put(this.keyboardId, builder.parse(subParser).build());
  }

  private SoftKeyGroupBuilder builder;
  private KeyboardDefinitionLoader kdl;
  private int keyboardId;
}
