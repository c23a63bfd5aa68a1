/*
 * Builds an InputBundle from the XML node the parser is on. A single config builder is reset, fed
 * the node and built for the given string, and only a valid config yields a bundle. Parse errors
 * are logged with the node's tag name; they and invalid configs give null.
 */
package unnamed;

import android.content.Context;

import com.google.android.apps.inputmethod.libs.framework.core.InputBundle;
import com.google.android.apps.inputmethod.libs.framework.core.InputBundleDelegate;
import com.google.android.apps.inputmethod.libs.framework.core.SimpleXmlParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public final class InputBundleLoader {
  private final Context context;
  private final ImeKeyConfigBuilder bundleReader = new ImeKeyConfigBuilder();
  private final InputBundleDelegate delegate;

  public InputBundleLoader(Context context, InputBundleDelegate delegate) {
    this.context = context;
    this.delegate = delegate;
  }

  public InputBundle loadBundle(SimpleXmlParser simpleXmlParser, String str) {
    try {
      // reset() must come first, since the same builder serves every call.
      ImeKeyConfig imeKeyConfig = this.bundleReader.reset().parse(simpleXmlParser).build(str);
      if (imeKeyConfig.isValid()) {
        return new InputBundle(this.context, this.delegate, imeKeyConfig);
      }
      return null;
    } catch (IOException | XmlPullParserException e) {
      String nodeType = "Failed to load an ime from xml node:";
      String valueOf = String.valueOf(simpleXmlParser.getTagName());
      Logger.debug(new StringBuilder(String.valueOf(nodeType).length() + String.valueOf(valueOf).length()).append(nodeType).append(valueOf).toString(), new Object[]{e});
      return null;
    }
  }
}
