package com.google.android.apps.inputmethod.libs.framework.core.metadata;

import com.google.android.apps.inputmethod.libs.framework.core.SimpleXmlParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Interface of a builder of definitions parsed from XML.
 */
public interface IBuilder<T> {
  /** Clears the previous state of the builder. */
  public IBuilder<T> reset();

  /**
   * Parses the given XML parser as the current node's parser.
   */
  public IBuilder<T> parse(SimpleXmlParser parser) throws IOException, XmlPullParserException;

  /**
   * Builds and returns a new definition instance based on the specification presently stored in
   * the builder.
   */
  public T build();
}
