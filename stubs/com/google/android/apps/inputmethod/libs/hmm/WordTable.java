package com.google.android.apps.inputmethod.libs.hmm;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Stand-in for the built-in language data of the native HMM engine (the data bundle library):
 * a table of words, each with the code units typed for it and a frequency, read from a data
 * file kept beside this class.
 *
 * <p>File format, UTF-8, one word a line: {@code units<TAB>word<TAB>frequency}, the units
 * separated by spaces (for example {@code nei hou<TAB>你好<TAB>5200}). Lines starting with
 * {@code #} are comments, except {@code #language<TAB>id}, which gives the language id of the
 * tokens. The units may be syllables (Jyutping), stroke or Cangjie codes or whole words; the
 * engine treats them alike.
 */
final class WordTable {

  /** The language id of a table that gives none: no language. */
  static final int NO_LANGUAGE = 26;

  /** The most completions kept per trie node. */
  private static final int MAX_COMPLETIONS_PER_NODE = 64;

  /** The most readings derived for a word that the table does not have. */
  private static final int MAX_DERIVED_READINGS = 16;

  private static final Map<String, WordTable> TABLES = new HashMap<String, WordTable>();

  /** One word of a table or of a mutable dictionary, with the units typed for it. */
  static final class Word {
    final String[] units;
    final String code;
    /** Offset in the code where the last unit starts. */
    final int lastUnitStart;
    final String text;
    final int frequency;
    /** Language id of each unit. */
    final int[] languages;
    /** The mutable dictionary the word comes from; null for the table. */
    final MutableDictionary source;

    Word(String[] units, String text, int frequency, int[] languages, MutableDictionary source) {
      this.units = units;
      StringBuilder code = new StringBuilder();
      int lastStart = 0;
      for (String unit : units) {
        lastStart = code.length();
        code.append(unit);
      }
      this.code = code.toString();
      this.lastUnitStart = lastStart;
      this.text = text;
      this.frequency = frequency;
      this.languages = languages;
      this.source = source;
    }

    /** Whether the code has a unit boundary at the given offset. */
    boolean hasBoundaryAt(int offset) {
      if (offset == 0 || offset == code.length()) {
        return true;
      }
      int position = 0;
      for (String unit : units) {
        position += unit.length();
        if (position == offset) {
          return true;
        }
        if (position > offset) {
          return false;
        }
      }
      return false;
    }
  }

  private static final Comparator<Word> BY_FREQUENCY = new Comparator<Word>() {
    @Override
    public int compare(Word a, Word b) {
      return b.frequency - a.frequency;
    }
  };

  /** A trie over the codes of words, character by character. */
  static final class Trie {
    static final class Node {
      final Map<Character, Node> children = new HashMap<Character, Node>();
      /** Words whose code ends here. */
      final List<Word> words = new ArrayList<Word>();
      /** The most frequent words whose code runs through or ends here. */
      final List<Word> completions = new ArrayList<Word>();
      /** Whether a unit (rather than a word) ends here, in a unit trie. */
      boolean isUnit;

      Node child(char c) {
        return children.get(c);
      }
    }

    final Node root = new Node();

    Node add(String key) {
      Node node = root;
      for (int i = 0; i < key.length(); i++) {
        char c = key.charAt(i);
        Node next = node.children.get(c);
        if (next == null) {
          next = new Node();
          node.children.put(c, next);
        }
        node = next;
      }
      return node;
    }

    void addWord(Word word) {
      add(word.code).words.add(word);
    }

    void addUnit(String unit) {
      add(unit).isUnit = true;
    }

    /** Fills the completion lists; call once all words are in. */
    void finish() {
      collect(root);
    }

    private List<Word> collect(Node node) {
      List<Word> all = new ArrayList<Word>(node.words);
      for (Node child : node.children.values()) {
        all.addAll(collect(child));
      }
      Collections.sort(all, BY_FREQUENCY);
      if (all.size() > MAX_COMPLETIONS_PER_NODE) {
        all = new ArrayList<Word>(all.subList(0, MAX_COMPLETIONS_PER_NODE));
      }
      node.completions.clear();
      node.completions.addAll(all);
      return all;
    }
  }

  final String name;
  final int language;
  final Trie words = new Trie();
  final Trie units = new Trie();
  private final Set<String> unitSet = new HashSet<String>();
  private final TreeMap<String, List<Word>> byText = new TreeMap<String, List<Word>>();
  private long totalFrequency;

  private WordTable(String name, int language) {
    this.name = name;
    this.language = language;
  }

  /**
   * Returns the table read from the data file of the given name beside this class. A missing
   * file gives an empty table, so input is then only echoed back.
   */
  static synchronized WordTable get(String name) {
    WordTable table = TABLES.get(name);
    if (table == null) {
      table = load(name);
      TABLES.put(name, table);
    }
    return table;
  }

  private static WordTable load(String name) {
    InputStream stream = WordTable.class.getResourceAsStream(name);
    if (stream == null) {
      WordTable empty = new WordTable(name, NO_LANGUAGE);
      empty.finish();
      return empty;
    }
    List<String[]> rows = new ArrayList<String[]>();
    int language = NO_LANGUAGE;
    try {
      BufferedReader reader =
          new BufferedReader(new InputStreamReader(stream, Charset.forName("UTF-8")));
      try {
        String line;
        while ((line = reader.readLine()) != null) {
          if (line.startsWith("#language\t")) {
            language = Integer.parseInt(line.substring("#language\t".length()).trim());
          } else if (!line.startsWith("#") && !line.trim().isEmpty()) {
            String[] fields = line.split("\t");
            if (fields.length != 3) {
              throw new IOException(name + ": bad line: " + line);
            }
            rows.add(fields);
          }
        }
      } finally {
        reader.close();
      }
    } catch (IOException e) {
      throw new IllegalStateException("Cannot read word table " + name, e);
    }
    WordTable table = new WordTable(name, language);
    for (String[] row : rows) {
      String[] units = row[0].trim().toLowerCase(Locale.ROOT).split(" +");
      int[] languages = new int[units.length];
      java.util.Arrays.fill(languages, language);
      table.add(new Word(units, row[1], Integer.parseInt(row[2].trim()), languages, null));
    }
    table.finish();
    return table;
  }

  private void add(Word word) {
    words.addWord(word);
    for (String unit : word.units) {
      if (unitSet.add(unit)) {
        units.addUnit(unit);
      }
    }
    List<Word> sameText = byText.get(word.text);
    if (sameText == null) {
      sameText = new ArrayList<Word>();
      byText.put(word.text, sameText);
    }
    sameText.add(word);
    totalFrequency += word.frequency;
  }

  private void finish() {
    words.finish();
  }

  boolean isUnit(String unit) {
    return unitSet.contains(unit);
  }

  /** The sum of all frequencies, at least 1. */
  long getTotalFrequency() {
    return Math.max(1, totalFrequency);
  }

  /** The table's entries of exactly this text. */
  List<Word> getWords(String text) {
    List<Word> list = byText.get(text);
    return list == null ? Collections.<Word>emptyList() : list;
  }

  /** The table's words whose text starts with the prefix and is longer. */
  List<Word> getWordsStartingWith(String prefix) {
    List<Word> result = new ArrayList<Word>();
    SortedMap<String, List<Word>> tail = byText.tailMap(prefix, false);
    for (Map.Entry<String, List<Word>> entry : tail.entrySet()) {
      if (!entry.getKey().startsWith(prefix)) {
        break;
      }
      result.addAll(entry.getValue());
    }
    return result;
  }

  /**
   * Readings (unit sequences) of a word, from the table's own entries for the text, or else
   * built character by character from the single-character entries; a run of Latin letters or
   * digits reads as one unit of its own. Empty when some character has no reading.
   */
  List<String[]> getReadings(String text) {
    List<String[]> readings = new ArrayList<String[]>();
    for (Word word : getWords(text)) {
      readings.add(word.units);
    }
    if (!readings.isEmpty()) {
      return readings;
    }
    readings.add(new String[0]);
    int i = 0;
    while (i < text.length()) {
      int codePoint = text.codePointAt(i);
      int next = i + Character.charCount(codePoint);
      List<String[]> pieces = new ArrayList<String[]>();
      if (isLatinOrDigit(codePoint)) {
        while (next < text.length() && isLatinOrDigit(text.codePointAt(next))) {
          next += Character.charCount(text.codePointAt(next));
        }
        pieces.add(new String[] {text.substring(i, next).toLowerCase(Locale.ROOT)});
      } else {
        for (Word word : getWords(text.substring(i, next))) {
          pieces.add(word.units);
        }
      }
      if (pieces.isEmpty()) {
        return Collections.emptyList();
      }
      List<String[]> longer = new ArrayList<String[]>();
      for (String[] reading : readings) {
        for (String[] piece : pieces) {
          if (longer.size() < MAX_DERIVED_READINGS) {
            String[] joined = new String[reading.length + piece.length];
            System.arraycopy(reading, 0, joined, 0, reading.length);
            System.arraycopy(piece, 0, joined, reading.length, piece.length);
            longer.add(joined);
          }
        }
      }
      readings = longer;
      i = next;
    }
    return readings;
  }

  private static boolean isLatinOrDigit(int codePoint) {
    return (codePoint >= 'a' && codePoint <= 'z') || (codePoint >= 'A' && codePoint <= 'Z')
        || (codePoint >= '0' && codePoint <= '9');
  }
}
