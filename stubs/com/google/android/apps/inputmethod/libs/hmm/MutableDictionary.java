package com.google.android.apps.inputmethod.libs.hmm;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the data of one native mutable dictionary (user, contacts, new words or shortcuts
 * words): its entries in memory, read from and written to a file.
 *
 * <p>File format, UTF-8: a first line {@code #mutable-dictionary<TAB>1}, a line
 * {@code #last-sync<TAB>time}, then one entry a line: tokens, language ids, value, count,
 * modified, normalized, expansion type, separated by tabs. Tokens and language ids are written as
 * {@code -} when absent, else after a {@code =}, joined by spaces; tabs, newlines and backslashes
 * in the text are escaped with a backslash.
 */
final class MutableDictionary {

  private static final Charset UTF_8 = Charset.forName("UTF-8");
  private static final String HEADER = "#mutable-dictionary\t1";
  private static final String LAST_SYNC = "#last-sync\t";

  /** One entry; its key is made of its tokens and its value. */
  static final class Record {
    final String[] tokens;
    int[] languageIds;
    final String value;
    int count;
    boolean modified;
    boolean normalized;
    int expansionType;

    Record(String[] tokens, int[] languageIds, String value, int count, boolean modified,
        boolean normalized, int expansionType) {
      this.tokens = tokens;
      this.languageIds = languageIds;
      this.value = value;
      this.count = count;
      this.modified = modified;
      this.normalized = normalized;
      this.expansionType = expansionType;
    }

    Record copy() {
      return new Record(tokens, languageIds, value, count, modified, normalized, expansionType);
    }

    MutableDictionaryAccessorInterface.Entry toEntry() {
      return new MutableDictionaryAccessorInterface.Entry(tokens, languageIds, value, count,
          modified, normalized, expansionType);
    }
  }

  final String dataId;
  private String filePath;
  private int dataType;
  private int diffSize;
  private final Map<String, Record> records = new LinkedHashMap<String, Record>();
  private long lastSyncTime;
  /** Raised on every change, so that engines know when to read the entries again. */
  private long version;

  MutableDictionary(String dataId, String filePath, int dataType, int diffSize) {
    this.dataId = dataId;
    this.filePath = filePath;
    this.dataType = dataType;
    this.diffSize = diffSize;
  }

  synchronized void setSource(String filePath, int dataType, int diffSize) {
    this.filePath = filePath;
    this.dataType = dataType;
    this.diffSize = diffSize;
  }

  synchronized long getVersion() {
    return version;
  }

  /** A working copy with the same entries, not bound to the live data. */
  synchronized MutableDictionary copy() {
    MutableDictionary copy = new MutableDictionary(dataId, filePath, dataType, diffSize);
    for (Map.Entry<String, Record> entry : records.entrySet()) {
      copy.records.put(entry.getKey(), entry.getValue().copy());
    }
    copy.lastSyncTime = lastSyncTime;
    return copy;
  }

  /** An empty working copy, with the same file and settings. */
  synchronized MutableDictionary emptyCopy() {
    MutableDictionary copy = new MutableDictionary(dataId, filePath, dataType, diffSize);
    copy.lastSyncTime = lastSyncTime;
    return copy;
  }

  private static String key(String[] tokens, String value) {
    StringBuilder key = new StringBuilder(value).append('\u0000');
    if (tokens != null) {
      for (String token : tokens) {
        key.append(token).append('\u0001');
      }
    }
    return key.toString();
  }

  synchronized boolean insertOrUpdate(String[] tokens, int[] languageIds, String value, int count,
      boolean modified, boolean normalized) {
    if (value == null || value.isEmpty()) {
      return false;
    }
    String key = key(tokens, value);
    Record record = records.get(key);
    if (record == null) {
      records.put(key, new Record(tokens, languageIds, value, count, modified, normalized,
          MutableDictionaryAccessorInterface.Entry.NO_EXPANSION));
    } else {
      record.languageIds = languageIds;
      record.count = count;
      record.modified |= modified;
      record.normalized = normalized;
    }
    version++;
    return true;
  }

  synchronized boolean addCount(String[] tokens, int[] languageIds, String value, int count,
      boolean modified) {
    if (value == null || value.isEmpty()) {
      return false;
    }
    String key = key(tokens, value);
    Record record = records.get(key);
    if (record == null) {
      records.put(key, new Record(tokens, languageIds, value, count, modified, false,
          MutableDictionaryAccessorInterface.Entry.NO_EXPANSION));
    } else {
      record.count += count;
      record.modified |= modified;
    }
    version++;
    return true;
  }

  /** Lowers the count of the entry; an entry left with no count is removed. */
  synchronized boolean decreaseCount(String[] tokens, String value, int count) {
    String key = key(tokens, value);
    Record record = records.get(key);
    if (record == null) {
      return false;
    }
    record.count -= count;
    if (record.count <= 0) {
      records.remove(key);
    }
    version++;
    return true;
  }

  /** Removes every entry of this value, whatever its tokens. */
  synchronized boolean removeValue(String value) {
    boolean removed = false;
    for (java.util.Iterator<Record> it = records.values().iterator(); it.hasNext();) {
      if (it.next().value.equals(value)) {
        it.remove();
        removed = true;
      }
    }
    if (removed) {
      version++;
    }
    return removed;
  }

  synchronized boolean remove(String[] tokens, String value) {
    boolean removed = records.remove(key(tokens, value)) != null;
    if (removed) {
      version++;
    }
    return removed;
  }

  synchronized boolean markAsUnmodified(String[] tokens, String value) {
    Record record = records.get(key(tokens, value));
    if (record == null) {
      return false;
    }
    record.modified = false;
    return true;
  }

  synchronized void clear() {
    records.clear();
    version++;
  }

  synchronized List<Record> getRecords() {
    List<Record> list = new ArrayList<Record>();
    for (Record record : records.values()) {
      list.add(record.copy());
    }
    return list;
  }

  synchronized MutableDictionaryAccessorInterface.Entry[] export(boolean modifiedOnly) {
    List<MutableDictionaryAccessorInterface.Entry> list =
        new ArrayList<MutableDictionaryAccessorInterface.Entry>();
    for (Record record : records.values()) {
      if (!modifiedOnly || record.modified) {
        list.add(record.toEntry());
      }
    }
    return list.toArray(new MutableDictionaryAccessorInterface.Entry[list.size()]);
  }

  synchronized int size() {
    return records.size();
  }

  synchronized int totalCount() {
    int total = 0;
    for (Record record : records.values()) {
      total += record.count;
    }
    return total;
  }

  synchronized long getLastSyncTime() {
    return lastSyncTime;
  }

  synchronized void setLastSyncTime(long time) {
    lastSyncTime = time;
  }

  /** Keeps the entries of the highest counts, the earlier one of equal counts first. */
  synchronized void compact(int numEntriesToKeep) {
    if (records.size() <= numEntriesToKeep) {
      return;
    }
    List<Map.Entry<String, Record>> list =
        new ArrayList<Map.Entry<String, Record>>(records.entrySet());
    Collections.sort(list, new Comparator<Map.Entry<String, Record>>() {
      @Override
      public int compare(Map.Entry<String, Record> a, Map.Entry<String, Record> b) {
        return b.getValue().count - a.getValue().count;
      }
    });
    records.clear();
    for (Map.Entry<String, Record> entry : list.subList(0, Math.max(0, numEntriesToKeep))) {
      records.put(entry.getKey(), entry.getValue());
    }
    version++;
  }

  /** Reads the entries again from the file; a missing file gives no entries. */
  synchronized boolean reload() {
    records.clear();
    lastSyncTime = 0;
    version++;
    File file = new File(filePath);
    if (!file.exists()) {
      return true;
    }
    try {
      BufferedReader reader =
          new BufferedReader(new InputStreamReader(new FileInputStream(file), UTF_8));
      try {
        String line = reader.readLine();
        if (!HEADER.equals(line)) {
          return false;
        }
        while ((line = reader.readLine()) != null) {
          if (line.startsWith(LAST_SYNC)) {
            lastSyncTime = Long.parseLong(line.substring(LAST_SYNC.length()));
            continue;
          }
          String[] fields = line.split("\t", -1);
          if (fields.length != 7) {
            return false;
          }
          String[] tokens = readTokens(fields[0]);
          String value = unescape(fields[2]);
          records.put(key(tokens, value), new Record(tokens, readIds(fields[1]), value,
              Integer.parseInt(fields[3]), "1".equals(fields[4]), "1".equals(fields[5]),
              Integer.parseInt(fields[6])));
        }
      } finally {
        reader.close();
      }
      return true;
    } catch (IOException e) {
      return false;
    } catch (NumberFormatException e) {
      return false;
    }
  }

  /** Writes the entries to the given file, through a temporary file beside it. */
  synchronized boolean saveTo(String outputFilePath) {
    File file = new File(outputFilePath);
    File temp = new File(outputFilePath + ".tmp");
    try {
      Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(temp), UTF_8));
      try {
        writer.write(HEADER);
        writer.write('\n');
        writer.write(LAST_SYNC + lastSyncTime);
        writer.write('\n');
        for (Record record : records.values()) {
          writer.write(writeTokens(record.tokens));
          writer.write('\t');
          writer.write(writeIds(record.languageIds));
          writer.write('\t');
          writer.write(escape(record.value));
          writer.write('\t');
          writer.write(Integer.toString(record.count));
          writer.write('\t');
          writer.write(record.modified ? "1" : "0");
          writer.write('\t');
          writer.write(record.normalized ? "1" : "0");
          writer.write('\t');
          writer.write(Integer.toString(record.expansionType));
          writer.write('\n');
        }
      } finally {
        writer.close();
      }
      return temp.renameTo(file);
    } catch (IOException e) {
      temp.delete();
      return false;
    }
  }

  private static String writeTokens(String[] tokens) {
    if (tokens == null) {
      return "-";
    }
    StringBuilder text = new StringBuilder("=");
    for (int i = 0; i < tokens.length; i++) {
      if (i > 0) {
        text.append(' ');
      }
      text.append(escape(tokens[i]).replace(" ", "\\s"));
    }
    return text.toString();
  }

  private static String[] readTokens(String field) {
    if ("-".equals(field)) {
      return null;
    }
    String joined = field.substring(1);
    if (joined.isEmpty()) {
      return new String[0];
    }
    String[] tokens = joined.split(" ");
    for (int i = 0; i < tokens.length; i++) {
      tokens[i] = unescape(tokens[i]);
    }
    return tokens;
  }

  private static String writeIds(int[] ids) {
    if (ids == null) {
      return "-";
    }
    StringBuilder text = new StringBuilder("=");
    for (int i = 0; i < ids.length; i++) {
      if (i > 0) {
        text.append(' ');
      }
      text.append(ids[i]);
    }
    return text.toString();
  }

  private static int[] readIds(String field) {
    if ("-".equals(field)) {
      return null;
    }
    String joined = field.substring(1);
    if (joined.isEmpty()) {
      return new int[0];
    }
    String[] parts = joined.split(" ");
    int[] ids = new int[parts.length];
    for (int i = 0; i < parts.length; i++) {
      ids[i] = Integer.parseInt(parts[i]);
    }
    return ids;
  }

  private static String escape(String text) {
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      switch (c) {
        case '\\':
          out.append("\\\\");
          break;
        case '\t':
          out.append("\\t");
          break;
        case '\n':
          out.append("\\n");
          break;
        case '\r':
          out.append("\\r");
          break;
        default:
          out.append(c);
      }
    }
    return out.toString();
  }

  private static String unescape(String text) {
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      if (c == '\\' && i + 1 < text.length()) {
        char next = text.charAt(++i);
        switch (next) {
          case 't':
            out.append('\t');
            break;
          case 'n':
            out.append('\n');
            break;
          case 'r':
            out.append('\r');
            break;
          case 's':
            out.append(' ');
            break;
          default:
            out.append(next);
        }
      } else {
        out.append(c);
      }
    }
    return out.toString();
  }

  @Override
  public String toString() {
    return "MutableDictionary{" + dataId + ", type " + dataType + ", diff size " + diffSize + ", "
        + records.size() + " entries}";
  }
}
