package com.google.android.apps.inputmethod.cantonese;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.google.android.apps.inputmethod.libs.hmm.AbstractHmmEngineFactory;
import com.google.android.apps.inputmethod.libs.hmm.MutableDictionaryAccessorInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import unnamed.HmmEngineFactoryProvider;
import unnamed.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class CantoneseAppTest {
  public static class Contacts extends ContentProvider {
    @Override public boolean onCreate() { return true; }
    @Override public Cursor query(Uri uri, String[] projection, String s, String[] a, String o) {
      System.out.println("QUERY " + uri + " " + java.util.Arrays.toString(projection));
      MatrixCursor c = new MatrixCursor(projection);
      c.addRow(new Object[] {"陳大文", 1, 3});
      return c;
    }
    @Override public String getType(Uri uri) { return null; }
    @Override public Uri insert(Uri uri, ContentValues v) { return null; }
    @Override public int delete(Uri uri, String s, String[] a) { return 0; }
    @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
  }

  @Test
  public void probe1() throws Exception {
    ShadowLog.stream = System.out;
    Application app = RuntimeEnvironment.getApplication();
    Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
    PreferenceStore prefs = PreferenceStore.getInstance(app);
    prefs.putBoolean(R.string.pref_key_assisted_phrases_enabled, false);
    shadowOf(app).grantPermissions(android.Manifest.permission.READ_CONTACTS);
    prefs.putBoolean(R.string.pref_key_assisted_phrases_enabled, true);
    for (int i = 0; i < 20; i++) { ShadowLooper.idleMainLooper(); Thread.sleep(20); }
    MutableDictionaryAccessorInterface acc = HmmEngineFactoryProvider.getInstance(app)
        .createMutableDictionaryAccessor(AbstractHmmEngineFactory.MutableDictionaryType.CONTACTS_DICTIONARY);
    for (MutableDictionaryAccessorInterface.Entry e : acc.exportAllEntries()) {
      System.out.println("ENTRY " + e.value + " " + e.count);
    }
    android.content.res.XmlResourceParser p = app.getResources().getXml(R.id.cantonese_ime);
    p.next(); p.next();
    System.out.println("XMLTAG " + p.getName());
  }
}
