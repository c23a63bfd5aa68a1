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

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAccountManager;
import org.robolectric.shadows.ShadowActivity;

import unnamed.DictionarySyncServerStandIn;
import unnamed.PreferenceStore;
import unnamed.StringIds;

/**
 * Turning sync on in the dictionary settings: the warning dialog, the account chooser, the token
 * and the sync settings of the chosen account. The test plays the host's parts: the account on the
 * device and the user's choice in the system account chooser.
 */
@RunWith(RobolectricTestRunner.class)
public class EnableSyncTest {

  private static final String ACCOUNT_NAME = "someone@example.com";
  private static final String TOKEN = "token-of-someone";

  private Application app;
  private PreferenceStore prefs;
  private DictionarySyncServerStandIn server;
  private Account account;
  private Activity host;
  private DictionarySettingsFragment fragment;

  @Before
  public void setUp() throws Exception {
    app = RuntimeEnvironment.getApplication();
    prefs = PreferenceStore.getInstance(app);
    // Sync turned on with a token talks to the stand-in server on the loopback address.
    server = DictionarySyncServerStandIn.start();
    prefs.putString("sync_server_url", server.getUrl());
    ShadowAccountManager accounts = shadowOf(AccountManager.get(app));
    accounts.addAuthenticator("com.google");
    account = new Account(ACCOUNT_NAME, "com.google");
    accounts.addAccount(account);
    AccountManager.get(app).setAuthToken(account, "goopy", TOKEN);

    host = Robolectric.buildActivity(Activity.class).setup().get();
    fragment = new DictionarySettingsFragment();
    Bundle args = new Bundle();
    args.putString("PREFERENCE_FRAGMENT", "settings_dictionary");
    fragment.setArguments(args);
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
    shadowOf(accountActivity).receiveResult(chooser.intent, Activity.RESULT_OK,
        new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, ACCOUNT_NAME));
    ImeTestHost.awaitIdleUntil(accountActivity::isFinishing);
    shadowOf(host).receiveResult(auth.intent, shadowOf(accountActivity).getResultCode(),
        shadowOf(accountActivity).getResultIntent());
    ImeTestHost.awaitIdle();

    assertEquals(ACCOUNT_NAME, prefs.getString(StringIds.prefKeyAccountName));
    assertEquals(TOKEN, prefs.getString(StringIds.prefKeyAuthToken));
    assertTrue(prefs.getBoolean(StringIds.prefKeySyncAuthenticated));
    assertTrue(prefs.getBoolean(StringIds.prefKeyEnableSync));
    assertTrue(settings.enableSyncPreference.isChecked());
    String authority = app.getString(R.tstring.sync_content_authority);
    assertTrue(ContentResolver.getSyncAutomatically(account, authority));
    assertFalse(ContentResolver.getPeriodicSyncs(account, authority).isEmpty());
  }
}
