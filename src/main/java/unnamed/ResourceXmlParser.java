/*
 * Wraps the XmlResourceParser that Resources.getXml opens for one resource id and forwards every
 * XmlPullParser and AttributeSet call to it unchanged; the only addition is getResourceId, which
 * reports the id given at construction. Callers read it with next or nextTag and the attribute
 * getters while positioned on a start tag, then call close to release the underlying parser.
 */
package unnamed;

import android.content.Context;
import android.content.res.XmlResourceParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Pull parser over a compiled XML resource of the application, which remembers the id of the
 * resource it reads. It is also the attribute set of the current element, so attributes that refer
 * to resources ("@xml/...", "@id/...") resolve to their ids. Close it when parsing is done.
 */
public final class ResourceXmlParser implements XmlResourceParser {
  /**
   * Opened once in the constructor and owned by this object; close releases it.
   */
  private final XmlResourceParser parser;
  private final int resourceId;

  public ResourceXmlParser(Context context, int resourceId) {
    // Resources.getXml throws Resources.NotFoundException for an id with no XML resource, so
    // construction fails rather than yielding an empty parser.
    this.parser = context.getResources().getXml(resourceId);
    this.resourceId = resourceId;
  }

  /** Returns the id of the XML resource being read. */
  public int getResourceId() {
    return resourceId;
  }

  @Override
  public void close() {
    // After this the wrapped parser must not be read again; getResourceId still answers because
    // the id is kept separately.
    parser.close();
  }

  @Override
  public void setFeature(String name, boolean state) throws XmlPullParserException {
    // Features and properties are those of the wrapped parser; this class adds none of its own.
    parser.setFeature(name, state);
  }

  @Override
  public boolean getFeature(String name) {
    return parser.getFeature(name);
  }

  @Override
  public void setProperty(String name, Object value) throws XmlPullParserException {
    parser.setProperty(name, value);
  }

  @Override
  public Object getProperty(String name) {
    return parser.getProperty(name);
  }

  @Override
  public void setInput(Reader in) throws XmlPullParserException {
    parser.setInput(in);
  }

  @Override
  public void setInput(InputStream inputStream, String inputEncoding)
      throws XmlPullParserException {
    parser.setInput(inputStream, inputEncoding);
  }

  @Override
  public String getInputEncoding() {
    return parser.getInputEncoding();
  }

  @Override
  public void defineEntityReplacementText(String entityName, String replacementText)
      throws XmlPullParserException {
    parser.defineEntityReplacementText(entityName, replacementText);
  }

  @Override
  public int getNamespaceCount(int depth) throws XmlPullParserException {
    return parser.getNamespaceCount(depth);
  }

  @Override
  public String getNamespacePrefix(int pos) throws XmlPullParserException {
    return parser.getNamespacePrefix(pos);
  }

  @Override
  public String getNamespaceUri(int pos) throws XmlPullParserException {
    return parser.getNamespaceUri(pos);
  }

  @Override
  public String getNamespace(String prefix) {
    return parser.getNamespace(prefix);
  }

  @Override
  public int getDepth() {
    // Depth is 0 outside the root element, rises by one at each start tag and falls only after the
    // matching end tag has been seen.
    return parser.getDepth();
  }

  @Override
  public String getPositionDescription() {
    return parser.getPositionDescription();
  }

  @Override
  public int getLineNumber() {
    return parser.getLineNumber();
  }

  @Override
  public int getColumnNumber() {
    return parser.getColumnNumber();
  }

  @Override
  public boolean isWhitespace() throws XmlPullParserException {
    return parser.isWhitespace();
  }

  @Override
  public String getText() {
    return parser.getText();
  }

  @Override
  public char[] getTextCharacters(int[] holderForStartAndLength) {
    return parser.getTextCharacters(holderForStartAndLength);
  }

  @Override
  public String getNamespace() {
    return parser.getNamespace();
  }

  @Override
  public String getName() {
    return parser.getName();
  }

  @Override
  public String getPrefix() {
    return parser.getPrefix();
  }

  @Override
  public boolean isEmptyElementTag() throws XmlPullParserException {
    return parser.isEmptyElementTag();
  }

  @Override
  public int getAttributeCount() {
    // Per XmlPullParser this is -1 unless the current event is a start tag, so check the event
    // type first.
    return parser.getAttributeCount();
  }

  @Override
  public String getAttributeNamespace(int index) {
    return parser.getAttributeNamespace(index);
  }

  @Override
  public String getAttributeName(int index) {
    return parser.getAttributeName(index);
  }

  @Override
  public String getAttributePrefix(int index) {
    return parser.getAttributePrefix(index);
  }

  @Override
  public String getAttributeType(int index) {
    return parser.getAttributeType(index);
  }

  @Override
  public boolean isAttributeDefault(int index) {
    return parser.isAttributeDefault(index);
  }

  @Override
  public String getAttributeValue(int index) {
    return parser.getAttributeValue(index);
  }

  @Override
  public String getAttributeValue(String namespace, String name) {
    // Yields null when the current element lacks the attribute.
    return parser.getAttributeValue(namespace, name);
  }

  @Override
  public int getEventType() throws XmlPullParserException {
    return parser.getEventType();
  }

  @Override
  public int next() throws XmlPullParserException, IOException {
    // Advances to the next start tag, end tag, text or end-of-document event; nextToken also
    // reports comments and similar tokens.
    return parser.next();
  }

  @Override
  public int nextToken() throws XmlPullParserException, IOException {
    return parser.nextToken();
  }

  @Override
  public void require(int type, String namespace, String name)
      throws XmlPullParserException, IOException {
    // Throws XmlPullParserException when the current event, namespace or name differs from the
    // given ones; null arguments are not checked.
    parser.require(type, namespace, name);
  }

  @Override
  public String nextText() throws XmlPullParserException, IOException {
    // Reads the text of the current start tag and leaves the parser on its end tag.
    return parser.nextText();
  }

  @Override
  public int nextTag() throws XmlPullParserException, IOException {
    // Skips whitespace text and throws unless it then lands on a start or end tag.
    return parser.nextTag();
  }

  @Override
  public int getAttributeNameResource(int index) {
    // Gives the resource id of the attribute name, or 0 when the name has none.
    return parser.getAttributeNameResource(index);
  }

  @Override
  public int getAttributeListValue(String namespace, String attribute, String[] options,
      int defaultValue) {
    // Returns the position of the attribute value in options, or defaultValue when it is absent or
    // not listed.
    return parser.getAttributeListValue(namespace, attribute, options, defaultValue);
  }

  @Override
  public boolean getAttributeBooleanValue(String namespace, String attribute,
      boolean defaultValue) {
    return parser.getAttributeBooleanValue(namespace, attribute, defaultValue);
  }

  @Override
  public int getAttributeResourceValue(String namespace, String attribute, int defaultValue) {
    // Resolves a reference value such as "@xml/..." to its resource id; defaultValue comes back
    // when the attribute is missing.
    return parser.getAttributeResourceValue(namespace, attribute, defaultValue);
  }

  @Override
  public int getAttributeIntValue(String namespace, String attribute, int defaultValue) {
    return parser.getAttributeIntValue(namespace, attribute, defaultValue);
  }

  @Override
  public int getAttributeUnsignedIntValue(String namespace, String attribute, int defaultValue) {
    return parser.getAttributeUnsignedIntValue(namespace, attribute, defaultValue);
  }

  @Override
  public float getAttributeFloatValue(String namespace, String attribute, float defaultValue) {
    return parser.getAttributeFloatValue(namespace, attribute, defaultValue);
  }

  @Override
  public int getAttributeListValue(int index, String[] options, int defaultValue) {
    // Index-based getters address the attribute by its position in the current start tag, from 0
    // to getAttributeCount() - 1.
    return parser.getAttributeListValue(index, options, defaultValue);
  }

  @Override
  public boolean getAttributeBooleanValue(int index, boolean defaultValue) {
    return parser.getAttributeBooleanValue(index, defaultValue);
  }

  @Override
  public int getAttributeResourceValue(int index, int defaultValue) {
    return parser.getAttributeResourceValue(index, defaultValue);
  }

  @Override
  public int getAttributeIntValue(int index, int defaultValue) {
    return parser.getAttributeIntValue(index, defaultValue);
  }

  @Override
  public int getAttributeUnsignedIntValue(int index, int defaultValue) {
    return parser.getAttributeUnsignedIntValue(index, defaultValue);
  }

  @Override
  public float getAttributeFloatValue(int index, float defaultValue) {
    return parser.getAttributeFloatValue(index, defaultValue);
  }

  @Override
  public String getIdAttribute() {
    // Returns the value of the element's "id" attribute, or null when it has none.
    return parser.getIdAttribute();
  }

  @Override
  public String getClassAttribute() {
    return parser.getClassAttribute();
  }

  @Override
  public int getIdAttributeResourceValue(int defaultValue) {
    // Looks up the element's "id" attribute, returning its resource id for an "@id/..." value or
    // defaultValue otherwise.
    return parser.getIdAttributeResourceValue(defaultValue);
  }

  @Override
  public int getStyleAttribute() {
    // Returns 0 when the element has no style attribute.
    return parser.getStyleAttribute();
  }
}
