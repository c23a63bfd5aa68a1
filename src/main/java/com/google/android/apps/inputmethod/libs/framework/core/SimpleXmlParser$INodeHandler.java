package com.google.android.apps.inputmethod.libs.framework.core;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Interface for handling a complete node.
 */
public interface SimpleXmlParser$INodeHandler {
  /**
   * Handles the node at start tag in only one visit. The sub-elements of this and other
   * descendants will not be directly informed by sequential parser during this node visit.
   */
  public void handleNode(SimpleXmlParser parser)
      throws IOException, XmlPullParserException;
}
