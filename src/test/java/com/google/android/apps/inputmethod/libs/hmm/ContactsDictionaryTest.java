package com.google.android.apps.inputmethod.libs.hmm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;

import com.google.android.apps.inputmethod.cantonese.R;
import com.google.android.apps.inputmethod.libs.framework.core.FeaturePermissionsManager;
import com.google.android.apps.inputmethod.libs.framework.core.KeyData;
import com.google.android.apps.inputmethod.libs.framework.core.PermissionsActivity;

import java.util.Arrays;
import java.util.Iterator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import unnamed.AppSingletons;
import unnamed.CompletionCandidate;
import unnamed.DisplayMode;
import unnamed.HmmEngineFactoryProvider;
import unnamed.PreferenceStore;

/**
 * Assisted phrases: with the feature on and the contacts permission granted, the app imports the
 * names of the contacts into the contacts dictionary, and the Jyutping engine offers them. The
 * test plays the host's part: the contacts provider and the granted permission.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsDictionaryTest {

  /** The contacts the device holds: name, starred, times contacted. */
  public static class Contacts extends ContentProvider {
    @Override public boolean onCreate() { return true; }
    @Override public Cursor query(Uri uri, String[] projection, String s, String[] a, String o) {
      MatrixCursor cursor = new MatrixCursor(projection);
      cursor.addRow(new Object[] {"王大友", 0, 2});
      cursor.addRow(new Object[] {"Peter Wong", 1, 5});
      return cursor;
    }
    @Override public String getType(Uri uri) { return null; }
    @Override public Uri insert(Uri uri, ContentValues values) { return null; }
    @Override public int delete(Uri uri, String s, String[] a) { return 0; }
    @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
  }

  private Application app;
  private HmmEngineWrapper wrapper;

  @Before
  public void setUp() throws Exception {
    app = AppSingletons.setUp();
    Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
  }

  @After
  public void tearDown() throws Exception {
    if (wrapper != null) {
      wrapper.close();
    }
    AppSingletons.tearDown();
  }

  private int contactWords() {
    MutableDictionaryAccessorInterface contacts = HmmEngineFactoryProvider.getInstance(app)
        .createMutableDictionaryAccessor(AbstractHmmEngineFactory.MutableDictionaryType.CONTACTS_DICTIONARY);
    int size = contacts.getDictionarySize();
    contacts.close();
    return size;
  }

  private String firstCandidate(String letters) {
    wrapper.reset();
    for (int i = 0; i < letters.length(); i++) {
      String letter = letters.substring(i, i + 1);
      assertTrue(wrapper.input(new KeyData[] {new KeyData(letter.charAt(0), DisplayMode.DECODE,
          letter)}, new float[] {1f}, 0));
    }
    Iterator candidates = wrapper.createCandidateIterator();
    return ((CompletionCandidate) candidates.next()).text.toString();
  }

  @Test
  public void contactNameBecomesACandidate() throws Exception {
    wrapper = new HmmEngineWrapper(HmmEngineFactoryProvider.getInstance(app).createEngine());
    String before = firstCandidate("wongdaaijau");
    assertTrue(before, !before.equals("王大友"));

    // Without the permission the settings screen turns the feature off; the user turns it on
    // again, and grants the permission it asks for.
    FeaturePermissionsManager.getInstance(app).disableUngrantedFeatures();
    PreferenceStore.getInstance(app).putBoolean(R.string.pref_key_assisted_phrases_enabled, true);
    PermissionsActivity request = Robolectric.buildActivity(PermissionsActivity.class,
        shadowOf(app).getNextStartedActivity()).setup().get();
    ShadowActivity.PermissionsRequest asked = shadowOf(request).getLastRequestedPermission();
    assertEquals("[" + Manifest.permission.READ_CONTACTS + "]",
        Arrays.toString(asked.requestedPermissions));
    shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
    request.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
        new int[] {PackageManager.PERMISSION_GRANTED});
    for (int i = 0; i < 500 && contactWords() == 0; i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(10);
    }

    assertEquals(2, contactWords());
    assertEquals("王大友", firstCandidate("wongdaaijau"));
    assertEquals("大友", firstCandidate("daaijau"));
  }
}
