/*
 * Acts on each node the XML parser reports: for an "ime" element it has the manager's bundle
 * loader build an InputBundle for the stored language tag and adds that bundle to the manager's
 * bundles.
 */
package unnamed;

import com.google.android.apps.inputmethod.libs.framework.core.InputBundle;
import com.google.android.apps.inputmethod.libs.framework.core.InputBundleManager;
import com.google.android.apps.inputmethod.libs.framework.core.SimpleXmlParser;

public final class ImeNodeHandler implements SimpleXmlParser.INodeHandler {
  private InputBundleManager manager;
  private String languageTag;

  public ImeNodeHandler(InputBundleManager manager, String languageTag) {
    this.manager = manager;
    this.languageTag = languageTag;
  }

  @Override
  public void handleNode(SimpleXmlParser simpleXmlParser) {
    if ("ime".equals(simpleXmlParser.getTagName())) {
      InputBundle loadedBundle = this.manager.bundleLoader.loadBundle(simpleXmlParser, this.languageTag);
      // The loader returns null for invalid or unreadable nodes, and these add nothing.
      if (loadedBundle != null) {
        this.manager.bundles.add(loadedBundle);
      }
    }
  }
}
