package com.google.android.apps.inputmethod.libs.framework.core.metadata;

import android.text.TextUtils;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.Arrays;

import org.xmlpull.v1.XmlPullParserException;

import unnamed.AttributeReader;
import unnamed.CharSplitter;
import unnamed.IntArrays;
import unnamed.Preconditions;
import unnamed.SplitterStrategy;
import unnamed.TextSplitter;

/**
 * A utility that loops between certain Unicode ranges, specified with parameter "from".
 * Range values start from that, and end with that specified for parameter "to". Certain range
 * values can be skipped with parameter "skip". It also uses a "param" parameter as a parameter to a
 * {@link Handler}.
 */
public final class UnicodeRangeLooper {
  private final int from;
  private final int to;
  private final int[] skipCodePoints;
  private final String param;

  private static final TextSplitter paramSplitter;
  static {
    CharSplitter commaSplitter = CharSplitter.on(',');
    Preconditions.checkNotNull(commaSplitter);
    paramSplitter = new TextSplitter(new SplitterStrategy(commaSplitter)).build();
  }
  /**
   * Two chars hold a surrogate pair, the most Character.toChars writes. The buffer is shared by
   * every loop call on this instance.
   */
  private final char[] charBuffer = new char[2];

  private UnicodeRangeLooper(int from, int to, int[] skipCodePoints, String param) {
    this.from = from;
    this.to = to;
    this.skipCodePoints = skipCodePoints;
    this.param = param;
  }

  /**
   * Parses the looper from an {@link AttributeSet}.
   *
   * @param set the current attribute set
   * @param splitter the text splitter for the current context
   * @return the parsed looper or null if no looper is available
   */
  public static UnicodeRangeLooper parse(AttributeSet set, TextSplitter splitter) {
    final int from = AttributeReader.parseUnicodeCodePoint(set.getAttributeValue(null, "from"));
    final UnicodeRangeLooper looper;
    // A looper is built only when from and to are both positive and param is non-empty. skip is
    // optional.
    if (from <= 0) {
      looper = null;
    } else {
      final int to = AttributeReader.parseUnicodeCodePoint(set.getAttributeValue(null, "to"));
      if (to <= 0) {
        looper = null;
      } else {
        final String param = set.getAttributeValue(null, "param");
        if (TextUtils.isEmpty(param)) {
          looper = null;
        } else {
          final String skipAsString = set.getAttributeValue(null, "skip");
          final int[] skipCodePoints;
          // Without a splitter, skip values are split on commas.
          if (splitter == null) {
            splitter = UnicodeRangeLooper.paramSplitter;
          }
          if (TextUtils.isEmpty(skipAsString)) {
            skipCodePoints = null;
          } else if (splitter == null) {
            final int skip = AttributeReader.parseUnicodeCodePoint(skipAsString);
            skipCodePoints = skip > 0 ? new int[] { skip } : null;
          } else {
            ArrayList<Integer> tmpCodePoints = new ArrayList<Integer>();
            for (String code : (Iterable<String>) splitter.split(skipAsString)) {
              final int codepoint = AttributeReader.parseUnicodeCodePoint(code);
              // Entries that parse to zero or less are dropped. If none remain, nothing is
              // skipped.
              if (codepoint > 0) {
                tmpCodePoints.add(codepoint);
              }
            }
            if (tmpCodePoints.isEmpty()) {
              skipCodePoints = null;
            } else {
              skipCodePoints = IntArrays.toIntArray(tmpCodePoints);
            }
          }
          if (skipCodePoints != null) {
            // Sort the array if it is not null, so we can use it in binarySearch afterwards.
            Arrays.sort(skipCodePoints);
          }
          looper = new UnicodeRangeLooper(from, to, skipCodePoints, param);
        }
      }
    }
    return looper;
  }

  /**
   * Loops the specified range and handles each value.
   *
   * @param handler the handler to handle each value
   * @throws XmlPullParserException can be caused by the handler
   */
  public void loop(Handler handler) throws XmlPullParserException {
    final String param = this.param;
    final int[] skipCodePoints = this.skipCodePoints;
    // Both ends are inclusive, and the range runs downward when from > to. Example: from 0x41 to
    // 0x43 yields A, B, C, and the reverse yields C, B, A.
    final int step = from <= to ? 1 : -1;
    // end is one step past to, so != stops right after handling to in either direction.
    for (int i = from, end = to + step; i != end; i += step) {
      if (this.skipCodePoints != null) {
        // binarySearch needs the ascending sort done in parse.
        if (Arrays.binarySearch(skipCodePoints, i) >= 0) {
          continue;
        }
      }
      // Code points above U+FFFF produce two chars. toChars throws IllegalArgumentException for
      // values outside the Unicode range.
      final int charCount = Character.toChars(i, charBuffer, 0);
      // Each value gets a new String, so the handler may keep it even though charBuffer is reused.
      handler.handle(param, new String(charBuffer, 0, charCount));
    }
  }

  /**
   * A callback of handling a certain range.
   */
  public interface Handler {

    /**
     * Handles a certain range.
     *
     * @param id the key identifier of the range
     * @param text the corresponding unicode character sequence
     * @throws XmlPullParserException can be thrown by the implementation
     */
    public void handle(String id, String text) throws XmlPullParserException;
  }
}
