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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.PreferenceStore;

/**
 * The Android user dictionary: when an input starts, the shortcuts importer that the app
 * registers at its start imports the words of the user dictionary into the English shortcuts
 * dictionary, and English input offers them. The test plays the host's part: the user
 * dictionary provider.
 */
@RunWith(RobolectricTestRunner.class)
public class ShortcutsDictionaryImporterTest {

  /** The user dictionary of the device: word, frequency, locale, shortcut. */
  public static class Words extends ContentProvider {
    @Override public boolean onCreate() { return true; }
    @Override public Cursor query(Uri uri, String[] projection, String s, String[] a, String o) {
      MatrixCursor cursor = new MatrixCursor(projection);
      cursor.addRow(new Object[] {"zorbly", 250, "en_US", null});
      return cursor;
    }
    @Override public String getType(Uri uri) { return null; }
    @Override public Uri insert(Uri uri, ContentValues values) { return null; }
    @Override public int delete(Uri uri, String s, String[] a) { return 0; }
    @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
  }

  @Test
  public void wordOfTheUserDictionaryBecomesACandidate() {
    PreferenceStore.getInstance(RuntimeEnvironment.getApplication())
        .putBoolean(R.string.pref_key_english_enabled, true);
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
}
