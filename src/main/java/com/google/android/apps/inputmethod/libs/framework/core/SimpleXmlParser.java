package com.google.android.apps.inputmethod.libs.framework.core;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Xml;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import unnamed.ResourceXmlParser;

/**
 * A customized xml parser that is able to read XML resources for package applications. It behaves
 * similarly sequential xml parsing. Users have to be aware the lifetime of this parser and need to
 * close it as soon as parsing is done.
 */
public final class SimpleXmlParser {
  private Context context;
  private ResourceXmlParser parser = null;

  private SimpleXmlParser() {
  }

  /**
   * Throws IllegalArgumentException when context is null or resId is 0. The caller owns the
   * returned parser and must call close when done.
   */
  public static SimpleXmlParser create(Context context, int resId) {
    if (context == null || resId == 0) {
      throw new IllegalArgumentException();
    }

    SimpleXmlParser ret = new SimpleXmlParser();
    ret.parser = new ResourceXmlParser(context, resId);
    ret.context = context;
    return ret;
  }

  public AttributeSet getAttributeSet() {
    return Xml.asAttributeSet(getParser());
  }

  public String getTagName() {
    return getParser().getName();
  }

  public Context getContext() {
    return context;
  }

  public int getResourceId() {
    return getParser().getResourceId();
  }

  /**
   * Every accessor except getContext goes through here, so any use after close throws
   * IllegalStateException.
   */
  private ResourceXmlParser getParser() {
    if (parser == null) {
      throw new IllegalStateException("The parser has been closed.");
    }
    return parser;
  }

  /**
   * Safe to call more than once; later calls do nothing.
   */
  public void close() {
    if (parser != null) {
      parser.close();
      parser = null;
    }
  }

  /**
   * Parses xml one node at a time and calls nodeHandler for each child node of the node where
   * parsing starts, on its start tag. Returns when the end tag of the starting node is reached.
   *
   * @param nodeHandler Called on the start tag of each child node.
   */
  public void parseNodes(INodeHandler nodeHandler)
      throws XmlPullParserException, IOException {
    ResourceXmlParser p = getParser();
    int event = p.getEventType();
    // -1 means the node where parsing starts has not been seen yet. The first START_TAG records
    // its depth.
    int startDepth = -1;
    while (event != XmlPullParser.END_DOCUMENT) {
      switch (event) {
        case XmlPullParser.START_TAG:
          if (startDepth == -1) {
            startDepth = p.getDepth();
          }
          // Only direct children reach the handler. With the starting node at depth 1, depth-2
          // tags are handled and depth-3 tags are not.
          if (nodeHandler != null && startDepth == p.getDepth() - 1) {
            nodeHandler.handleNode(this);
          }
          break;
        // Nested end tags are deeper than startDepth, so only the starting node's own end tag
        // returns. Without one, the loop stops at END_DOCUMENT.
        case XmlPullParser.END_TAG:
          if (startDepth == p.getDepth()) {
            // The starting node has ended. Finish up.
            return;
          }
          break;
      }
      // This advances from wherever the handler left the parser, so any reading the handler did
      // carries over.
      event = p.next();
    }
  }

  /**
   * Creates and returns an exception represented the passing-in error in info associated with the
   * current parsing position.
   *
   * @param errorMessage The message about the error.
   */
  public XmlPullParserException createException(String errorMessage) {
    // Reading the resource name, line and tag goes through getParser, so this throws
    // IllegalStateException after close.
    return new XmlPullParserException(String.format("%s (position: %s:%d, tag:%s)",
        errorMessage,
        getContext().getResources().getResourceName(getResourceId()),
        getParser().getLineNumber(),
        getTagName()));
  }

  /**
   * Interface for handling a complete node.
   */
  public interface INodeHandler {
    /**
     * Handles the node at start tag in only one visit. The sub-elements of this and other
     * descendants will not be directly informed by sequential parser during this node visit.
     */
    public void handleNode(SimpleXmlParser parser)
        throws IOException, XmlPullParserException;
  }
}
