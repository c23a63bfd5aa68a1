/*
 * Writes text entries as lines in UTF-16LE to a file or stream, after whatever writeFileHeader
 * writes. Because output is buffered, close is what flushes it and closes the stream.
 */
package com.google.android.apps.inputmethod.libs.hmm.userdictionary;

import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

import unnamed.Joiner;

public class TsvFileWriter implements DictionaryFormat$TextEntrySink {

  public static final String OUTPUT_FILE_ENCODING = "UTF-16LE";

  /** The TSV format to use for the output file. */
  private static final Joiner mJoiner = Joiner.on('\t');

  private final BufferedWriter mWriter;

  public TsvFileWriter(String filename) throws FileNotFoundException, UnsupportedEncodingException {
    this(new FileOutputStream(filename));
  }

  public TsvFileWriter(OutputStream output) throws UnsupportedEncodingException {
    BufferedWriter writer;
    writer = new BufferedWriter(new OutputStreamWriter(output, OUTPUT_FILE_ENCODING));
    mWriter = writer;
  }

  @Override
  public boolean write(String[] elements) throws IOException {
    // A null or empty entry writes nothing and is reported as not written.
    if (elements == null || elements.length == 0) {
      return false;
    }
    // One entry per line: the fields are joined by mJoiner's tab, then a newline ends the line.
    mWriter.write(mJoiner.join(elements));
    mWriter.write("\n");
    return true;
  }

  public void close() throws IOException {
    mWriter.close();
  }

  /**
   * Call this before any write so the mark and header begin the file; the export task does so
   * before connecting the formatter.
   */
  public void writeFileHeader(String header) throws IOException {
    mWriter.write(BOM + String.format(FILE_HEADER, header));
  }

  private static final String FILE_HEADER = "";

  private static final String BOM = "";
}
