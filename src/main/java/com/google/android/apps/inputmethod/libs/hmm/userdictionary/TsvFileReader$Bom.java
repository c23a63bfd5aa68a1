/*
 * Pairs byte order mark bytes with the encoding they select, and checks them against the start of
 * a read buffer.
 */
package com.google.android.apps.inputmethod.libs.hmm.userdictionary;

class TsvFileReader$Bom {

  public final byte[] bytes;
  public final String encoding;

  public TsvFileReader$Bom(byte[] bytes, String encoding) {
    this.bytes = bytes;
    this.encoding = encoding;
  }

  public boolean matchesBuffer(byte[] buffer, int count) {
    int length = bytes.length;
    // A read shorter than the mark, including -1 from an empty stream, cannot match.
    if (count < length) {
      return false;
    }
    for (int i = 0; i < length; i++) {
      if (buffer[i] != bytes[i]) {
        return false;
      }
    }
    return true;
  }
}
