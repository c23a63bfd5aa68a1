/*
 * Lets the user pick a Google account and starts fetching a token for it. onCreate gets the
 * preference store and launches the system account chooser, limited to "com.google" accounts.
 * onActivityResult receives the chooser's answer. A confirmed pick stores the account name and
 * starts an AuthTokenTask for this activity. Any other answer cancels and finishes. onCreateDialog
 * supplies the progress dialog used while this runs.
 */
package com.google.android.apps.inputmethod.libs.dataservice.auth;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;

import unnamed.AuthTokenTask;
import unnamed.Logger;
import unnamed.PreferenceStore;
import unnamed.StringIds;

/**
 * Lets the user choose the Google account to use.
 */
public class AndroidAccountActivity extends Activity {
  /**
   * Links the chooser launched in onCreate to its case in onActivityResult.
   */
  private static final int REQUEST_CODE_CHOOSE_ACCOUNT = 1;
  public PreferenceStore accountManager;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Must be set before the chooser returns, because onActivityResult writes the chosen name into
    // this store.
    accountManager = PreferenceStore.getInstance(this);

    // Here we let the user choose the account to be used.
    Intent intent = AccountManager.newChooseAccountIntent(null, null,
        new String[] {"com.google"}, true, null, null, null, null);
    startActivityForResult(intent, REQUEST_CODE_CHOOSE_ACCOUNT);
  }

  @Override
  protected Dialog onCreateDialog(int id) {
    ProgressDialog dialogProgress = new ProgressDialog(this);
    dialogProgress.setMessage(getText(StringIds.progressMessage));
    dialogProgress.setIndeterminate(true);
    dialogProgress.setCancelable(false);
    return dialogProgress;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    switch (requestCode) {
      case REQUEST_CODE_CHOOSE_ACCOUNT:
        // A cancelled chooser or a missing result intent both end the activity with
        // RESULT_CANCELED.
        if (resultCode == RESULT_OK && data != null) {
          String accountName = data.getExtras().getString(
              AccountManager.KEY_ACCOUNT_NAME);
          Logger.log("Account selected: %s", accountName);
          accountManager.putString(StringIds.prefKeyAccountName, accountName);
          // On this path the activity is not finished here; the task is handed the activity
          // instead.
          new AuthTokenTask(this).execute();
        } else {
          setResult(RESULT_CANCELED, null);
          finish();
        }
        break;
    }
  }
}
