/*
 * Plays the account, the system account chooser and the sync manager around
 * DictionarySettingsFragment, which runs in a plain host activity. setUp points sync_server_url at
 * a local sync server, registers one account with a cached token and attaches the fragment. Each
 * test then clicks a preference, confirms the dialog it fetches by id, and waits for background
 * work with ImeTestHost.awaitIdle. Results are checked in PreferenceStore and in ContentResolver's
 * sync settings, and for Sync now also by downloading from the same server.
 */
package com.google.android.apps.inputmethod.cantonese.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.apps.inputmethod.cantonese.ImeTestHost;
import com.google.android.apps.inputmethod.cantonese.R;
import com.google.android.apps.inputmethod.libs.dataservice.auth.AndroidAccountActivity;
import com.google.android.apps.inputmethod.libs.dataservice.preference.AbstractDictionarySettings;
import com.google.android.apps.inputmethod.libs.hmm.AbstractHmmEngineFactory.MutableDictionaryType;
import com.google.android.apps.inputmethod.libs.hmm.DictionaryAccessor;
import com.google.android.apps.inputmethod.libs.hmm.sync.UserDictSyncTest;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAccountManager;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;

import unnamed.CantoneseEngineFactory;
import unnamed.DictionarySyncEngine;
import unnamed.DictionarySyncServerStandIn;
import unnamed.PrefKeys;
import unnamed.PreferenceStore;
import unnamed.SearchRequest;
import unnamed.StringIds;

/**
 * Turning sync on in the dictionary settings: the warning dialog, the account chooser, the token
 * and the sync settings of the chosen account; and "Sync now" run to its end. The test plays the
 * host's parts: the account on the device, the user's choice in the system account chooser and
 * the sync manager that runs the requested sync.
 */
@RunWith(RobolectricTestRunner.class)
public class EnableSyncTest {

  private static final String ACCOUNT_NAME = "someone@example.com";
  private static final String TOKEN = "token-of-someone";

  private Application app;
  private PreferenceStore prefs;
  /**
   * A new server is started in every setUp and stopped in tearDown.
   */
  private DictionarySyncServerStandIn server;
  private Account account;
  private ActivityController<Activity> hostController;
  private Activity host;
  private DictionarySettingsFragment fragment;

  @Before
  public void setUp() throws Exception {
    app = RuntimeEnvironment.getApplication();
    prefs = PreferenceStore.getInstance(app);
    // Sync turned on with a token talks to the stand-in server on the loopback address.
    server = DictionarySyncServerStandIn.start();
    // Points the sync client at the local server's URL.
    prefs.putString("sync_server_url", server.getUrl());
    ShadowAccountManager accounts = shadowOf(AccountManager.get(app));
    accounts.addAuthenticator("com.google");
    account = new Account(ACCOUNT_NAME, "com.google");
    accounts.addAccount(account);
    // Caches TOKEN for the account under that token type, and the first test expects the settings
    // to end up storing this same value.
    AccountManager.get(app).setAuthToken(account, "goopy", TOKEN);

    // setup() takes the host activity through create, start and resume, so the fragment attaches
    // to a live activity.
    hostController = Robolectric.buildActivity(Activity.class).setup();
    host = hostController.get();
    fragment = new DictionarySettingsFragment();
    Bundle args = new Bundle();
    args.putString("PREFERENCE_FRAGMENT", "settings_dictionary");
    fragment.setArguments(args);
    // commitNow attaches the fragment before setUp returns, rather than on a later turn of the
    // main loop.
    host.getFragmentManager().beginTransaction().add(fragment, "dictionary").commitNow();
    ImeTestHost.awaitIdle();
  }

  @After
  public void tearDown() {
    server.stop();
  }

  @Test
  public void turningSyncOnStoresTheChosenAccountAndItsToken() {
    AbstractDictionarySettings settings = fragment.settings;
    settings.enableSyncPreference.performClick(fragment.getPreferenceScreen());
    ImeTestHost.awaitIdle();
    // createDialog with the enable-sync id returns the warning, which the click must already have
    // shown.
    AlertDialog warning =
        (AlertDialog) settings.createDialog(AbstractDictionarySettings.ActivityOrFragment.DIALOG_ENABLE_SYNC);
    assertTrue(warning.isShowing());
    warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    ImeTestHost.awaitIdle();

    // The settings start the account activity, which opens the system account chooser.
    ShadowActivity.IntentForResult auth = shadowOf(host).getNextStartedActivityForResult();
    assertEquals(AndroidAccountActivity.class.getName(), auth.intent.getComponent().getClassName());
    AndroidAccountActivity accountActivity =
        Robolectric.buildActivity(AndroidAccountActivity.class, auth.intent).setup().get();
    ShadowActivity.IntentForResult chooser =
        shadowOf(accountActivity).getNextStartedActivityForResult();
    // Plays the user's pick in the chooser: RESULT_OK with the account name under
    // KEY_ACCOUNT_NAME.
    shadowOf(accountActivity).receiveResult(chooser.intent, Activity.RESULT_OK,
        new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, ACCOUNT_NAME));
    // The account activity finishes once it has handled the pick, so waiting on isFinishing covers
    // its background work.
    ImeTestHost.awaitIdleUntil(accountActivity::isFinishing);
    // Hands that result code and intent back to the host, as the system does for
    // startActivityForResult.
    shadowOf(host).receiveResult(auth.intent, shadowOf(accountActivity).getResultCode(),
        shadowOf(accountActivity).getResultIntent());
    ImeTestHost.awaitIdle();

    // The account, the token cached in setUp and both flags are in the store, and the switch shows
    // as on.
    assertEquals(ACCOUNT_NAME, prefs.getString(StringIds.prefKeyAccountName));
    assertEquals(TOKEN, prefs.getString(StringIds.prefKeyAuthToken));
    assertTrue(prefs.getBoolean(StringIds.prefKeySyncAuthenticated));
    assertTrue(prefs.getBoolean(StringIds.prefKeyEnableSync));
    assertTrue(settings.enableSyncPreference.isChecked());
    String authority = app.getString(R.tstring.sync_content_authority);
    // The account syncs automatically under the app's authority and has at least one periodic
    // sync.
    assertTrue(ContentResolver.getSyncAutomatically(account, authority));
    assertFalse(ContentResolver.getPeriodicSyncs(account, authority).isEmpty());
  }

  @Test
  public void syncNowUploadsTheLearnedWordAndEnablesTheButtonAgain() throws Exception {
    // Presets the store as if sync were already on for the account, which skips the enable flow.
    prefs.putString(StringIds.prefKeyAccountName, ACCOUNT_NAME);
    prefs.putString(StringIds.prefKeyAuthToken, TOKEN);
    prefs.putBoolean(StringIds.prefKeyEnableSync, true);
    DictionaryAccessor dictionary = new DictionaryAccessor(app,
        CantoneseEngineFactory.getInstance(app), MutableDictionaryType.USER_DICTIONARY);
    // Learns 依家 for the syllables jig gaa in the user dictionary, so there is one word to upload.
    dictionary.addCount(new String[] {"jig", "gaa"}, new int[2], "依家", 1, true);
    dictionary.close();

    AbstractDictionarySettings settings = fragment.settings;
    settings.syncPreference.performClick(fragment.getPreferenceScreen());
    ImeTestHost.awaitIdle();
    AlertDialog confirm =
        (AlertDialog) settings.createDialog(AbstractDictionarySettings.ActivityOrFragment.DIALOG_SYNC);
    assertTrue(confirm.isShowing());
    confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    ImeTestHost.awaitIdle();
    // The button stays disabled from the confirmation until the requested sync ends.
    assertFalse(settings.syncPreference.isEnabled());
    // The system runs the requested sync with the app's sync service.
    String authority = app.getString(R.tstring.sync_content_authority);
    // Exactly one sync request reached the content resolver for this account and authority.
    assertEquals(1, ShadowContentResolver.getStatus(account, authority).syncRequests);
    UserDictSyncTest.runSyncAdapter(account, authority);
    // The button coming back on marks the end of the sync.
    ImeTestHost.awaitIdleUntil(settings.syncPreference::isEnabled);

    List<String> held = new ArrayList<String>();
    // Reads back what the server holds through a second DictionarySyncEngine and collects the
    // entry titles.
    for (SearchRequest entry : new DictionarySyncEngine(app, "android-cantonese-input")
        .download("yue-hant-t-i0-yale-x-f0-delight", 0, 200).entries) {
      held.add(entry.title);
    }
    // The server holds only the learned word.
    assertEquals("[依家]", held.toString());
    // A last sync time was recorded, and the switch's summary now starts with the last-sync label.
    assertTrue(prefs.getLong(PrefKeys.LAST_SYNC_TIME) > 0);
    assertTrue(settings.enableSyncPreference.getSummaryOn().toString().startsWith(
        app.getString(R.string.last_sync_label)));
  }

  @Test
  public void settingsShownAgainKeepTheLastSyncTime() {
    prefs.putBoolean(StringIds.prefKeyEnableSync, true);
    prefs.putLong(PrefKeys.LAST_SYNC_TIME, System.currentTimeMillis());

    // Pausing and resuming the host shows the settings again with no sync run, so the summary must
    // come from the stored time alone.
    hostController.pause().resume();

    assertTrue(fragment.settings.enableSyncPreference.getSummaryOn().toString().startsWith(
        app.getString(R.string.last_sync_label)));
  }
}
