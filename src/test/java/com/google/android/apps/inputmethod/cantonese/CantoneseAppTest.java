package com.google.android.apps.inputmethod.cantonese;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;

import com.google.android.apps.inputmethod.libs.framework.core.FeaturePermissionsManager;
import com.google.android.apps.inputmethod.libs.hmm.AbstractHmmEngineFactory.MutableDictionaryType;
import com.google.android.apps.inputmethod.libs.hmm.MutableDictionaryAccessorInterface.Entry;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowLooper;

import unnamed.CantoneseEngineFactory;
import unnamed.DictionaryImporterRegistry;
import unnamed.EnglishHmmEngineFactory;
import unnamed.HmmEngineFactoryProvider;
import unnamed.PreferenceKeys;
import unnamed.PreferenceStore;

/**
 * The application named in the manifest starts: it fills the preference store with the default
 * values and registers the contacts importer, which feeds the Cantonese contacts dictionary.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class CantoneseAppTest {

  /** The contacts provider of the device, with one contact. */
  public static class OneContact extends ContentProvider {
    @Override
    public boolean onCreate() {
      return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args,
        String order) {
      MatrixCursor cursor = new MatrixCursor(projection);
      // Display name, starred, times contacted.
      cursor.addRow(new Object[] {"陳大文", 1, 3});
      return cursor;
    }

    @Override
    public String getType(Uri uri) {
      return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
      return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
      return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
      return 0;
    }
  }

  /**
   * Start-up fills singletons that live as long as the process. Robolectric keeps them from one
   * test's application to the next, which a device never does, so they are dropped before the
   * application of each test is created, and after it for the tests that follow.
   */
  @Before
  @After
  public void forgetProcessSingletons() throws Exception {
    for (Class<?> singleton : new Class<?>[] {FeaturePermissionsManager.class,
        DictionaryImporterRegistry.class, CantoneseEngineFactory.class,
        EnglishHmmEngineFactory.class}) {
      Field instance = singleton.getDeclaredField("instance");
      instance.setAccessible(true);
      instance.set(null, null);
    }
  }

  @Test
  public void theManifestApplicationStarts() {
    assertTrue(RuntimeEnvironment.getApplication() instanceof CantoneseApp);
  }

  @Test
  public void defaultValuesStandInThePreferenceStore() {
    PreferenceStore prefs = PreferenceStore.getInstance(RuntimeEnvironment.getApplication());
    // From R.xml.pref_keyboard_settings, applied by CantoneseApp.initSettings.
    assertEquals("300", prefs.getString(PreferenceKeys.LONG_PRESS_DELAY));
    // From DefaultValues.settings, applied by AppBase.initSettings.
    assertTrue(prefs.getBoolean(PreferenceKeys.REMEMBER_RECENT_KEYBOARD));
  }

  @Test
  public void contactsGoToTheContactsDictionaryOnceAssistedPhrasesMayReadThem()
      throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    Robolectric.buildContentProvider(OneContact.class).create(ContactsContract.AUTHORITY);
    PreferenceStore prefs = PreferenceStore.getInstance(app);
    // The user turns assisted phrases off, lets the app read the contacts and turns them on.
    prefs.putBoolean(R.string.pref_key_assisted_phrases_enabled, false);
    shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
    long tasksDone = importer().getCompletedTaskCount();
    prefs.putBoolean(R.string.pref_key_assisted_phrases_enabled, true);
    waitForImport(tasksDone);

    List<String> words = new ArrayList<String>();
    for (Entry entry : HmmEngineFactoryProvider.getInstance(app)
        .createMutableDictionaryAccessor(MutableDictionaryType.CONTACTS_DICTIONARY)
        .exportAllEntries()) {
      words.add(entry.value + "/" + entry.count);
    }
    // The name and its last two characters, each weighted 1 + 3 contacts + 10 for the star.
    assertArrayEquals(new String[] {"陳大文/14", "大文/14"}, words.toArray());
  }

  /** The executor the import task runs on. */
  private static ThreadPoolExecutor importer() {
    return (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
  }

  /** Waits until a background task more than {@code tasksDone} has ended and its result is in. */
  private static void waitForImport(long tasksDone) throws InterruptedException {
    for (int i = 0; i < 500 && importer().getCompletedTaskCount() <= tasksDone; i++) {
      Thread.sleep(10);
    }
    ShadowLooper.idleMainLooper();
  }
}
