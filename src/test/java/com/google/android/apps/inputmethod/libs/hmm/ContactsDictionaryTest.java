package com.google.android.apps.inputmethod.libs.hmm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.KeyEvent;

import com.google.android.apps.inputmethod.cantonese.ImeTestHost;
import com.google.android.apps.inputmethod.cantonese.R;
import com.google.android.apps.inputmethod.libs.hmm.MutableDictionaryAccessorInterface.Entry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.HmmEngineFactoryProvider;
import unnamed.PreferenceStore;

/**
 * Assisted phrases: with the feature on and the contacts permission granted, the contacts
 * importer that the app registers at its start imports the names of the contacts into the
 * contacts dictionary, and the Jyutping keyboard offers them. The test plays the host's part: the
 * contacts provider and the granted permission.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsDictionaryTest {

  /** The contacts the device holds: name, starred, times contacted. */
  public static class Contacts extends ContentProvider {
    @Override public boolean onCreate() { return true; }
    @Override public Cursor query(Uri uri, String[] projection, String s, String[] a, String o) {
      MatrixCursor cursor = new MatrixCursor(projection);
      cursor.addRow(new Object[] {"王大友", 1, 2});
      cursor.addRow(new Object[] {"Peter Wong", 1, 5});
      return cursor;
    }
    @Override public String getType(Uri uri) { return null; }
    @Override public Uri insert(Uri uri, ContentValues values) { return null; }
    @Override public int delete(Uri uri, String s, String[] a) { return 0; }
    @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
  }

  @Test
  public void contactNameBecomesACandidate() {
    Application app = RuntimeEnvironment.getApplication();
    Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
    ImeTestHost host = ImeTestHost.start();
    type(host, "wongdaaijau");
    assertNotEquals("王大友", host.candidates().get(0));
    host.stop();

    // The user lets the app read the contacts and turns assisted phrases on.
    PreferenceStore prefs = PreferenceStore.getInstance(app);
    prefs.putBoolean(R.string.pref_key_assisted_phrases_enabled, false);
    shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
    prefs.putBoolean(R.string.pref_key_assisted_phrases_enabled, true);
    ImeTestHost.awaitIdle();

    // The name and its last two characters, each weighted 1 + 2 contacts + 10 for the star; a
    // name with no Chinese characters is left out.
    assertEquals(Arrays.asList("王大友/13", "大友/13"), contactWords(app));
    host = ImeTestHost.start();
    type(host, "wongdaaijau");
    assertEquals("王大友", host.candidates().get(0));
  }

  /** Types the letters on the hardware keyboard. */
  private static void type(ImeTestHost host, String letters) {
    for (char letter : letters.toCharArray()) {
      host.pressKey(KeyEvent.KEYCODE_A + (letter - 'a'));
    }
  }

  /** The words of the contacts dictionary, each with its count. */
  private static List<String> contactWords(Application app) {
    MutableDictionaryAccessorInterface contacts = HmmEngineFactoryProvider.getInstance(app)
        .createMutableDictionaryAccessor(
            AbstractHmmEngineFactory.MutableDictionaryType.CONTACTS_DICTIONARY);
    List<String> words = new ArrayList<String>();
    for (Entry entry : contacts.exportAllEntries()) {
      words.add(entry.value + "/" + entry.count);
    }
    contacts.close();
    return words;
  }
}
