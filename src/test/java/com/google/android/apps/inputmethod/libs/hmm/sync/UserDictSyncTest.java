/*
 * Tests the user dictionary sync of CantoneseDictionarySyncController and the sync adapter of
 * SyncService against a DictionarySyncServerStandIn started for each test. setUp points the
 * sync_server_url preference at that server, adds a "com.google" account with a token to the
 * shadow AccountManager, and creates the controller with a Statuses recorder; tearDown destroys
 * the controller and stops the server. Each test learns words through DictionaryAccessor, then
 * syncs or clears, and compares the local entries with what a download from the server returns.
 * Nothing runs the queued sync request by itself, so syncNow checks that exactly one was queued
 * and then calls runSyncAdapter.
 */
package com.google.android.apps.inputmethod.libs.hmm.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.ISyncAdapter;
import android.content.ISyncContext;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Process;

import com.google.android.apps.inputmethod.cantonese.ImeTestHost;
import com.google.android.apps.inputmethod.cantonese.R;
import com.google.android.apps.inputmethod.cantonese.preference.SyncService;
import com.google.android.apps.inputmethod.libs.dataservice.preference.IDictionarySyncControllerDelegate;
import com.google.android.apps.inputmethod.libs.hmm.AbstractHmmEngineFactory.MutableDictionaryType;
import com.google.android.apps.inputmethod.libs.hmm.DictionaryAccessor;
import com.google.android.apps.inputmethod.libs.hmm.MutableDictionaryAccessorInterface.Entry;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAccountManager;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowContentResolver;

import unnamed.CantoneseDictionarySyncController;
import unnamed.CantoneseEngineFactory;
import unnamed.DictionarySyncEngine;
import unnamed.DictionarySyncServerStandIn;
import unnamed.PrefKeys;
import unnamed.PreferenceStore;
import unnamed.SearchRequest;
import unnamed.StringIds;
import unnamed.SyncEntry;

/**
 * Sync now, the sync adapter and clear of the user dictionary, against the stand-in sync server
 * on the loopback address. The test plays the host's parts: the account on the device and the sync
 * manager that runs the adapter after requestSync.
 */
@RunWith(RobolectricTestRunner.class)
public class UserDictSyncTest {

  /**
   * The same name is given to the AccountManager account and to the account preference that signIn
   * writes, so the two agree.
   */
  private static final String ACCOUNT_NAME = "someone@example.com";
  /**
   * The same value is set on the account as its token and stored by signIn in the token
   * preference.
   */
  private static final String TOKEN = "token-of-someone";
  /**
   * CLIENT and CANTONESE go into every DictionarySyncEngine upload and download the tests make.
   */
  private static final String CLIENT = "android-cantonese-input";
  private static final String CANTONESE = "yue-hant-t-i0-yale-x-f0-delight";

  /** Records the statuses the controller reports. */
  private static final class Statuses implements IDictionarySyncControllerDelegate {
    final List<String> reported = new ArrayList<String>();

    @Override
    public void onSyncStatusUpdated(int status, boolean success) {
      // Each entry reads "status:success"; for example status 4 reported with success becomes
      // "4:true", which clear() waits for and the tests compare as strings.
      reported.add(status + ":" + success);
    }
  }

  /**
   * setUp sets all of these fields afresh before each test.
   */
  private Application app;
  private PreferenceStore prefs;
  private DictionarySyncServerStandIn server;
  private Account account;
  private String authority;
  private CantoneseDictionarySyncController controller;
  private Statuses statuses;

  @Before
  public void setUp() throws Exception {
    app = RuntimeEnvironment.getApplication();
    prefs = PreferenceStore.getInstance(app);
    server = DictionarySyncServerStandIn.start();
    // The URL is stored before the controller or any DictionarySyncEngine is built, so their
    // requests reach the server of this test.
    prefs.putString("sync_server_url", server.getUrl());
    ShadowAccountManager accounts = shadowOf(AccountManager.get(app));
    accounts.addAuthenticator("com.google");
    account = new Account(ACCOUNT_NAME, "com.google");
    accounts.addAccount(account);
    AccountManager.get(app).setAuthToken(account, "goopy", TOKEN);
    // The authority is read from the app's resources, so the request check and the adapter run use
    // the authority the app uses.
    authority = app.getString(R.tstring.sync_content_authority);
    controller = new CantoneseDictionarySyncController(app);
    statuses = new Statuses();
    // From here on every status update lands in statuses.reported; tearDown pairs this with
    // onDestroy.
    controller.onCreate(statuses);
  }

  @After
  public void tearDown() throws Exception {
    // The controller is destroyed before the server stops.
    controller.onDestroy();
    server.stop();
  }

  /** What turning sync on leaves behind: the chosen account, its token and the switch on. */
  private void signIn() {
    // signIn writes only preferences; the device account already exists from setUp.
    prefs.putString(StringIds.prefKeyAccountName, ACCOUNT_NAME);
    prefs.putString(StringIds.prefKeyAuthToken, TOKEN);
    prefs.putBoolean(StringIds.prefKeyEnableSync, true);
  }

  private DictionaryAccessor userDictionary() {
    return new DictionaryAccessor(app, CantoneseEngineFactory.getInstance(app),
        MutableDictionaryType.USER_DICTIONARY);
  }

  /** Learns a word the way typing does: a count added to a typed word. */
  private void learn(String[] readings, String word) {
    DictionaryAccessor dictionary = userDictionary();
    // The reading indexes are all zero, one per reading, and the count is 1; a refused add fails
    // the test here.
    assertTrue(dictionary.addCount(readings, new int[readings.length], word, 1, true));
    // Each accessor is closed after its one use.
    dictionary.close();
  }

  private static List<String> words(Entry[] entries) {
    List<String> words = new ArrayList<String>();
    for (Entry entry : entries) {
      words.add(entry.value);
    }
    return words;
  }

  private List<String> localWords() {
    DictionaryAccessor dictionary = userDictionary();
    List<String> words = words(dictionary.getAllEntries());
    dictionary.close();
    return words;
  }

  /** The Cantonese words the server holds for the signed-in user, as a download gives them. */
  private List<String> serverWords() throws Exception {
    List<String> words = new ArrayList<String>();
    for (SearchRequest entry
        : new DictionarySyncEngine(app, CLIENT).download(CANTONESE, 0, 200).entries) {
      words.add(entry.title);
    }
    return words;
  }

  /**
   * The sync manager's part: binds the sync service and runs its adapter to the end. The adapter
   * gets the provider of the authority from the app's manifest through the ContentResolver.
   */
  public static void runSyncAdapter(Account account, String authority) throws Exception {
    // Binding with the SyncAdapter action gives the binder of the service's adapter.
    IBinder binder = Robolectric.buildService(SyncService.class).create().get()
        .onBind(new Intent("android.content.SyncAdapter"));
    final AtomicReference<SyncResult> finished = new AtomicReference<SyncResult>();
    // The adapter is called as if by the system process, as the sync manager would call it.
    ShadowBinder.setCallingUid(Process.SYSTEM_UID);
    // onFinished comes from the adapter's own thread, so the result is kept in an AtomicReference;
    // heartbeats are ignored.
    ISyncAdapter.Stub.asInterface(binder).startSync(new ISyncContext.Stub() {
      @Override
      public void sendHeartbeat() {
      }

      @Override
      public void onFinished(SyncResult result) {
        finished.set(result);
      }
    }, authority, account, new Bundle());
    // Waits until onFinished has stored a result, however long the adapter's network work takes.
    ImeTestHost.awaitIdleUntil(() -> finished.get() != null);
    // A databaseError result fails with a message naming the authority, which is how a missing
    // provider shows.
    assertFalse("no provider for " + authority, finished.get().databaseError);
  }

  private void clear() throws Exception {
    controller.startClearUserDict();
    // Waits for status 4 reported with success, rather than for idle alone.
    ImeTestHost.awaitIdleUntil(() -> statuses.reported.contains("4:true"));
  }

  private void syncNow() throws Exception {
    controller.startSyncUserDict();
    // startSyncUserDict only queues the request; the check before running the adapter proves
    // exactly one was queued for this account and authority.
    assertEquals(1, ShadowContentResolver.getStatus(account, authority).syncRequests);
    runSyncAdapter(account, authority);
  }

  @Test
  public void syncNowUploadsLearnedWordsAndMergesTheServerCopy() throws Exception {
    signIn();
    // A word the user's other device synced.
    SearchRequest held = new SearchRequest();
    // Uploaded straight to the server with timestamp 3, as another device would leave it.
    held.tags = new String[] {"gaa", "jan"};
    held.title = "家人";
    held.timestamp = 3;
    new DictionarySyncEngine(app, CLIENT).upload(CANTONESE, new SyncEntry[] {held}, 0, 1);
    learn(new String[] {"hou", "jau"}, "好友");

    syncNow();

    // Each list is printed as the failure message.
    assertTrue(serverWords().toString(), serverWords().contains("好友"));
    assertTrue(localWords().toString(), localWords().contains("家人"));
    // Status 1 then status 2 are reported, both successful, in that order.
    assertEquals("[1:true, 2:true]", statuses.reported.toString());
    assertTrue(prefs.getLong(PrefKeys.LAST_SYNC_TIME) > 0);
  }

  @Test
  public void syncNowMarksTheUploadedWordsAndNotTheSkippedOnes() throws Exception {
    signIn();
    // A word with digits stays on the device.
    learn(new String[] {"a"}, "a1");
    learn(new String[] {"hou", "jau"}, "好友");

    syncNow();

    // Only the word without digits reaches the server.
    assertEquals("[好友]", serverWords().toString());
    DictionaryAccessor dictionary = userDictionary();
    // The uploaded word is no longer modified, while the skipped one stays modified for later
    // syncs.
    assertEquals("[a1]", words(dictionary.getAllModifiedEntries()).toString());
    dictionary.close();
  }

  @Test
  public void clearWithSyncOnEmptiesTheLocalAndTheServerCopy() throws Exception {
    signIn();
    learn(new String[] {"hou", "jau"}, "好友");
    syncNow();
    assertTrue(serverWords().contains("好友"));

    clear();

    assertEquals("[]", localWords().toString());
    assertEquals("[]", serverWords().toString());
  }

  @Test
  public void clearWithSyncOffKeepsTheServerCopy() throws Exception {
    signIn();
    learn(new String[] {"hou", "jau"}, "好友");
    syncNow();
    // The switch is turned off only after the sync, so the server still holds the word when clear
    // runs.
    prefs.putBoolean(StringIds.prefKeyEnableSync, false);

    clear();

    assertEquals("[]", localWords().toString());
    assertEquals("[好友]", serverWords().toString());
  }

  @Test
  public void syncNowWithNoAccountRequestsNothing() throws Exception {
    prefs.putBoolean(StringIds.prefKeyEnableSync, true);
    learn(new String[] {"hou", "jau"}, "好友");

    controller.startSyncUserDict();
    ImeTestHost.awaitIdle();

    // A null status means no sync request was made for this account and authority at all.
    assertNull(ShadowContentResolver.getStatus(account, authority));
    assertEquals("[]", statuses.reported.toString());
    // Asked with the account's token, the server holds nothing of the user.
    prefs.putString(StringIds.prefKeyAuthToken, TOKEN);
    assertEquals("[]", serverWords().toString());
  }

  @Test
  public void syncWithoutTokenKeepsTheWordsForTheNextSync() throws Exception {
    // A periodic sync that comes before any account was chosen.
    learn(new String[] {"hou", "jau"}, "好友");

    // No preferences are set, so this run leaves the learned word local.
    runSyncAdapter(account, authority);
    assertEquals("[好友]", localWords().toString());

    signIn();
    // After signIn the same adapter run uploads the word kept from the earlier run.
    runSyncAdapter(account, authority);
    assertEquals("[好友]", serverWords().toString());
  }
}
