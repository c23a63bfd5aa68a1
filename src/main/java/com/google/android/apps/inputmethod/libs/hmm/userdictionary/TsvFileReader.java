/*
 * Reads a text dictionary line by line and passes each line's fields to a text sink, which is the
 * format's Parser in the import task. The constructor first peeks at the leading bytes to choose
 * an encoding from a byte order mark, falling back to the given default. connect must be called
 * before load, and close also closes the wrapped stream.
 */
package com.google.android.apps.inputmethod.libs.hmm.userdictionary;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PushbackInputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.ViewApplier;

public class TsvFileReader implements DictionaryFormat$TextEntrySource {

  /**
   * Longest allowed line, in chars; a longer non-empty line aborts load with an IOException.
   */
  private static final int MAX_LINE_LENGTH = 1024;
  private static final int PUBLISH_PROGRESS_INTERVAL = 100;

  private final BufferedReader mReader;
  private DictionaryFormat$TextEntrySink mSink;

  public TsvFileReader(String filename) throws IOException {
    this(filename, NATIVE_ENCODING);
  }

  public TsvFileReader(String filename, String defaultEncoding) throws IOException {
    this(new FileInputStream(filename), defaultEncoding);
  }

  public TsvFileReader(InputStream input, String defaultEncoding) throws IOException {
    // The pushback capacity of MAX_BOM_SIZE bytes covers the most that detectFileEncoding ever
    // unreads.
    PushbackInputStream pushbackInput = new PushbackInputStream(input, MAX_BOM_SIZE);
    String encoding = detectFileEncoding(pushbackInput, defaultEncoding);
    // The reader is built only after detection, so its text starts right after any byte order
    // mark.
    mReader = new BufferedReader(new InputStreamReader(pushbackInput, encoding));
  }

  private String detectFileEncoding(PushbackInputStream input, String defaultEncoding)
      throws IOException {
    byte[] header = new byte[MAX_BOM_SIZE];
    int count = input.read(header, 0, MAX_BOM_SIZE);
    for (TsvFileReader$Bom bom : BOM_BY_ENCODING) {
      // The first mark in BOM_BY_ENCODING order that matches wins, so the order of that array
      // matters.
      if (bom.matchesBuffer(header, count)) {
        int extraDataCount = count - bom.bytes.length;
        if (extraDataCount > 0) {
          // Bytes read past the mark are pushed back: with 4 bytes read and a 2-byte mark,
          // header[2..3] are unread, so the reader sees them as text.
          input.unread(header, bom.bytes.length, extraDataCount);
        }
        return bom.encoding;
      }
    }
    // No mark matched, so every byte read goes back to the stream; nothing is unread when count is
    // 0 or -1.
    if (count > 0) {
      input.unread(header, 0, count);
    }
    return defaultEncoding;
  }

  @Override
  public void connect(DictionaryFormat$TextEntrySink sink) {
    mSink = sink;
  }

  public void close() throws IOException {
    mReader.close();
  }

  public int load(ViewApplier progressPublisher) throws IOException {
    if (mSink == null) {
      throw new NullPointerException("TsvFileReader has not been connected to a sink.");
    }

    String line;
    int count = 0;
    while ((line = mReader.readLine()) != null) {
      if (line.isEmpty()) {
        continue;
      }
      if (line.length() > MAX_LINE_LENGTH) {
        throw new IOException("Line too long.");
      }
      // Lines containing NUL characters are rejected.
      if (line.indexOf(0) != -1) {
        throw new IOException("Invalid character encountered.");
      }
      Matcher matcher = COMMENT_LINE_MARKER_PATTERN.matcher(line);
      if (matcher.find()) {
        continue;
      }
      String[] values = splitValues(line);
      // Only lines the sink accepts are counted. Progress goes out every 100 accepted lines and
      // once at the end, so 250 accepted lines publish 100, 200 and 250.
      if (mSink.write(values)) {
        count++;
        if (progressPublisher != null && count % PUBLISH_PROGRESS_INTERVAL == 0) {
          progressPublisher.apply(count);
        }
      }
    }
    if (progressPublisher != null) {
      progressPublisher.apply(count);
    }
    return count;
  }

  private String[] splitValues(String line) {
    // Splits on the first separator present, tab before space: a\tb c gives [a, b c] and a b gives
    // [a, b]. String.split drops trailing empty fields, so a\t gives [a].
    for (String separator : FIELD_SEPARATORS) {
      if (line.indexOf(separator) >= 0) return line.split(separator);
    }
    // A line with neither separator becomes a single field.
    return new String[] { line };
  }

  private static final String NATIVE_ENCODING = "UTF-8";
  private static final int MAX_BOM_SIZE = 4;
  private static final Pattern COMMENT_LINE_MARKER_PATTERN = Pattern.compile("");
  private static final String[] FIELD_SEPARATORS = new String[] { "\t", " " };
  private static final TsvFileReader$Bom[] BOM_BY_ENCODING = new TsvFileReader$Bom[] {
      new TsvFileReader$Bom(new byte[] { }, NATIVE_ENCODING),
      new TsvFileReader$Bom(new byte[] { }, "UTF-16LE"),
      new TsvFileReader$Bom(new byte[] { -2, -1 }, "UTF-16BE"),
  };
}
