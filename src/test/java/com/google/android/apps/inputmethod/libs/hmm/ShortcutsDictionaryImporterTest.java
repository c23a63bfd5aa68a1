package com.google.android.apps.inputmethod.libs.hmm;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.UserDictionary;

import com.google.android.apps.inputmethod.cantonese.ImeTestHost;
import com.google.android.apps.inputmethod.cantonese.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The Android user dictionary: when an input starts, and when the user dictionary changes, the
 * shortcuts importer that the app registers at its start imports the words of the user dictionary
 * into the English shortcuts dictionary, and English input offers them, a word with a shortcut
 * for its shortcut. The test plays the host's part: the user
 * dictionary provider.
 */
@RunWith(RobolectricTestRunner.class)
public class ShortcutsDictionaryImporterTest {

  /**
   * The user dictionary of the device: word, frequency, locale, shortcut. It holds one word, and
   * tells the observers of an added one, as the system's does.
   */
  public static class Words extends ContentProvider {
    private final List<ContentValues> words = new ArrayList<ContentValues>();
    @Override public boolean onCreate() {
      ContentValues word = new ContentValues();
      word.put(UserDictionary.Words.WORD, "zorbly");
      word.put(UserDictionary.Words.FREQUENCY, 250);
      word.put(UserDictionary.Words.LOCALE, "en_US");
      return words.add(word);
    }
    @Override public Cursor query(Uri uri, String[] projection, String s, String[] a, String o) {
      MatrixCursor cursor = new MatrixCursor(projection);
      for (ContentValues word : words) {
        Object[] row = new Object[projection.length];
        for (int i = 0; i < projection.length; i++) {
          row[i] = word.get(projection[i]);
        }
        cursor.addRow(row);
      }
      return cursor;
    }
    @Override public String getType(Uri uri) { return null; }
    @Override public Uri insert(Uri uri, ContentValues values) {
      words.add(values);
      getContext().getContentResolver().notifyChange(uri, null);
      return uri;
    }
    @Override public int delete(Uri uri, String s, String[] a) { return 0; }
    @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
  }

  @Test
  public void wordOfTheUserDictionaryBecomesACandidate() {
    ImeTestHost host = ImeTestHost.start().switchToBundle("english_qwerty");
    host.tapKey(R.id.key_z).tapKey(R.id.key_o).tapKey(R.id.key_r);
    assertFalse(host.candidates().contains("zorbly"));
    host.stop();

    // The user adds the word to the user dictionary; the next input imports it.
    Robolectric.buildContentProvider(Words.class).create(UserDictionary.AUTHORITY);
    host = ImeTestHost.start().switchToBundle("english_qwerty");
    host.tapKey(R.id.key_z).tapKey(R.id.key_o).tapKey(R.id.key_r);
    assertTrue(host.candidates().contains("zorbly"));
  }

  @Test
  public void shortcutAddedWhileTheImeRunsOffersItsWord() {
    Robolectric.buildContentProvider(Words.class).create(UserDictionary.AUTHORITY);
    ImeTestHost host = ImeTestHost.start().switchToBundle("english_qwerty");
    UserDictionary.Words.addWord(host.ime, "Robolectric", 250, "rbl", Locale.US);
    ImeTestHost.awaitIdle();
    host.tapKey(R.id.key_r).tapKey(R.id.key_b).tapKey(R.id.key_l);
    assertTrue(host.candidates().contains("Robolectric"));
  }
}
