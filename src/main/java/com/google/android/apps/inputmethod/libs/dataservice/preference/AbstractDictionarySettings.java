/*
 * Drives a settings screen for a user dictionary that can be synced with an account, cleared,
 * imported and exported. initialize wires the preference click listeners and inflates the clear,
 * import and export dialog views. It also creates the sync controller, the optional import/export
 * controller and the auth handler, and registers for preference changes and two permission request
 * codes; release undoes this. Clicks open dialogs through the ActivityOrFragment host, and
 * activity and permission results come back through handleResult and onRequestPermissionsResult.
 * Controller progress arrives in the two status callbacks, which set the shared fields
 * syncInProgress, statusText, statusSummary and pendingStatusPreference before updateSummaries
 * renders them.
 */
package com.google.android.apps.inputmethod.libs.dataservice.preference;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.preference.TwoStatePreference;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.apps.inputmethod.libs.dataservice.auth.AuthHandler;
import com.google.android.apps.inputmethod.libs.framework.core.FeaturePermissionsManager;
import com.google.android.apps.inputmethod.libs.framework.preference.IDictionaryImportExportController;
import com.google.android.apps.inputmethod.libs.framework.preference.IDictionaryImportExportControllerDelegate;

import java.io.File;

import unnamed.AccountUtil;
import unnamed.AuthResult;
import unnamed.ClearDictDialogShowListener;
import unnamed.DebugFlags;
import unnamed.DictionarySettingsClickListener;
import unnamed.DictionaryShowListener;
import unnamed.EnableSyncShowListener;
import unnamed.ImportDialogShowListener;
import unnamed.PermissionsResultListener;
import unnamed.PreferenceStore;
import unnamed.StringIds;
import unnamed.SyncDialogClickListener;
import unnamed.ThemeIds;
import unnamed.ViewIds;

/**
 * Base class for Android settings UI for a sync-able dictionary.
 */
public abstract class AbstractDictionarySettings implements
    SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceClickListener,
    PermissionsResultListener, IDictionarySyncControllerDelegate,
    IDictionaryImportExportControllerDelegate {
  public Context context;
  public ActivityOrFragment activityOrFragment;

  /**
   * The preference (clear, import, export or null) under which statusSummary is shown;
   * updateSummaries compares by identity.
   */
  private Preference pendingStatusPreference;

  public IDictionarySyncController syncController;
  public IDictionaryImportExportController importExportController;
  public PreferenceStore prefs;

  public TwoStatePreference enableSyncPreference;
  public Preference syncPreference;
  public Preference clearPreference;
  public Preference importPreference;
  public Preference exportPreference;
  private Dialog enableSyncDialog;
  private Dialog syncConfirmDialog;
  private Dialog clearDialog;
  private Dialog importDialog;
  private Dialog exportDialog;
  /**
   * Read once in initialize; it gates the sync and enable-sync dialogs and whether the enable-sync
   * box may appear checked.
   */
  private boolean syncSupported;
  /**
   * Set and cleared by both the sync and the import/export status callbacks; while true,
   * updateSummaries disables the clear, sync, import and export preferences.
   */
  private boolean syncInProgress;

  /**
   * Summary of the enable-sync preference, shown for both its checked and unchecked states.
   */
  private String statusText = "";
  /**
   * Progress or result message for the last clear, import or export, shown only under
   * pendingStatusPreference.
   */
  private String statusSummary = "";

  public View importView;
  private View exportDialogView;
  private View clearDialogView;
  public TextView confirmationCode;
  public EditText confirmationInput;
  public EditText importPathInput;
  public EditText exportPathInput;
  /**
   * Separate codes let onRequestPermissionsResult tell an import grant from an export grant; both
   * are removed again in release.
   */
  private int importPermissionRequestCode;
  private int exportPermissionRequestCode;


  /**
   * May be null when createAuthHandler returns null; initialize and release check for this.
   */
  public AuthHandler authHandler;

  /**
   * Interface to manage the difference between fragments and activities.
   */
  public interface ActivityOrFragment {

    /**
     * Dialog ids passed to showDialogWrapper and matched by createDialog; any other id yields no
     * dialog.
     */
    public final static int DIALOG_ENABLE_SYNC = 0;
    public final static int DIALOG_SYNC = 1;
    public final static int DIALOG_CLEAR = 2;
    public final static int DIALOG_IMPORT = 3;
    public final static int DIALOG_EXPORT = 4;

    public Activity getActivityWrapper();

    public void showDialogWrapper(int id);

    public void startActivityForResultWrapper(Intent intent, int requestCode);
  }

  /**
   * Creates the instance of {@link IDictionarySyncController} to control behavior for syncing.
   */
  public abstract IDictionarySyncController createSyncController();

  /**
   * Creates the instance of {@link IDictionaryImportExportController} to control behavior for
   * importing and exporting to external storage, or {@code null} if not supported.
   */
  public abstract IDictionaryImportExportController createImportExportController();

  /**
   * Subclasses may override this; returning null skips the auth handler's initialize and destroy.
   */
  protected AuthHandler createAuthHandler() {
    return AccountUtil.createAuthHandler(context);
  }

  /**
   * Returns the {@link File} corresponding to the dictionary managed by this object.
   */
  public abstract File getDictionaryFile();

  /**
   * Initialize the settings screen
   *
   * @param activityOrFragment A composition of activity or fragment.
   * @param targetContext the {@link Context} whose resources we are to inflate
   * @param screen The target preference screen.
   */
  public void initialize(ActivityOrFragment activityOrFragment, Context targetContext,
      PreferenceScreen screen) {
    // Host and context must be set first, because the controllers, getString and the dialog
    // inflater below use them.
    this.activityOrFragment = activityOrFragment;
    this.context = targetContext;
    prefs = PreferenceStore.getInstance(context);
    // Captured once here; refresh does not recompute it.
    syncSupported = AccountUtil.hasGoogleAccount(targetContext);
    syncController = createSyncController();
    // Passing this as the delegate routes the controller's status updates to onSyncStatusUpdated.
    syncController.onCreate(this);
    importExportController = createImportExportController();
    // The import/export controller is optional, so a null one is not given a delegate.
    if (importExportController != null) {
      importExportController.onCreate(this);
    }

    // The enable-sync, sync and clear preferences are used without null checks and must exist on
    // the screen; import and export are optional.
    enableSyncPreference =
        (TwoStatePreference) screen.findPreference(getString(StringIds.prefKeyEnableSync));
    enableSyncPreference.setOnPreferenceClickListener(this);
    syncPreference = screen.findPreference(getString(StringIds.prefKeySync));
    syncPreference.setOnPreferenceClickListener(this);
    clearPreference = screen.findPreference(getString(StringIds.prefKeyClear));
    clearPreference.setOnPreferenceClickListener(this);
    importPreference = screen.findPreference(getString(StringIds.prefKeyImport));
    if (importPreference != null) {
      importPreference.setOnPreferenceClickListener(this);
    }
    exportPreference = screen.findPreference(getString(StringIds.prefKeyExport));
    if (exportPreference != null) {
      exportPreference.setOnPreferenceClickListener(this);
    }

    // Inflate the dialog views with the context of an alert dialog builder.
    LayoutInflater inflater = LayoutInflater.from(
        new AlertDialog.Builder(activityOrFragment.getActivityWrapper()).getContext());

    // Each view is inflated once and reused by the cached dialogs; the confirmation and path
    // fields are public so dialog listeners can read them.
    clearDialogView = inflater.inflate(ThemeIds.tertiary, null);
    confirmationCode = (TextView) clearDialogView.findViewById(ViewIds.confirmationCode);
    confirmationInput = (EditText) clearDialogView.findViewById(ViewIds.confirmationInput);
    importView = inflater.inflate(ThemeIds.secondary, null);
    importPathInput = (EditText) importView.findViewById(ViewIds.importPathInput);
    exportDialogView = inflater.inflate(ThemeIds.primary, null);
    exportPathInput = (EditText) exportDialogView.findViewById(ViewIds.exportPathInput);
    authHandler = createAuthHandler();
    if (authHandler != null) {
      authHandler.initialize();
    }
    // From here on, writes to the store reach onSharedPreferenceChanged.
    prefs.registerListener(this);
    // Each call registers this object and returns a distinct code.
    importPermissionRequestCode = FeaturePermissionsManager.getInstance(context)
        .addRequestCallback(this);
    exportPermissionRequestCode = FeaturePermissionsManager.getInstance(context)
        .addRequestCallback(this);
  }

  /**
   * When a Google account exists but none matches the stored account name, sync is switched off in
   * the store. The listener registered in initialize can then uncheck the box and clear auth
   * state. With no Google account at all, the stored flag is left alone. Summaries are rebuilt in
   * both cases.
   */
  public void refresh() {
    if (AccountUtil.hasGoogleAccount(context)) {
      if (AccountUtil.findAccount(context,
          prefs.getString(StringIds.prefKeyAccountName)) == null) {
        prefs.putBoolean(StringIds.prefKeyEnableSync, false);
      }
    }
    updateSyncSummary();
    updateSummaries();
  }

  /**
   * Nulling authHandler means a second release does not destroy it again.
   */
  public void release() {
    if (authHandler != null) {
      authHandler.destroy();
      authHandler = null;
    }
    prefs.unregisterListener(this);
    syncController.onDestroy();
    FeaturePermissionsManager.getInstance(context)
    .removeRequestCallback(importPermissionRequestCode);
    FeaturePermissionsManager.getInstance(context)
    .removeRequestCallback(exportPermissionRequestCode);
  }

  /**
   * Builds each dialog the first time it is asked for and caches it, so later calls return the
   * same instance. The clear, import and export dialogs get an OK button with no click listener;
   * their show listeners are given the alert itself.
   */
  public Dialog createDialog(int id) {
    Dialog dialog = null;

    switch (id) {
      case ActivityOrFragment.DIALOG_ENABLE_SYNC:
        if (enableSyncDialog == null) {
          enableSyncDialog =
              new AlertDialog.Builder(activityOrFragment.getActivityWrapper())
              .setTitle(StringIds.enableSyncDialogTitle)
              .setMessage(StringIds.enableSyncDialogMessage)
              .setNegativeButton(android.R.string.cancel, null)
              .setPositiveButton(android.R.string.ok, new DictionarySettingsClickListener(this))
              .create();
          enableSyncDialog.setOnShowListener(new EnableSyncShowListener());
        }
        dialog = enableSyncDialog;
        break;
      case ActivityOrFragment.DIALOG_SYNC:
        if (syncConfirmDialog == null) {
          syncConfirmDialog =
              new AlertDialog.Builder(activityOrFragment.getActivityWrapper())
              .setTitle(StringIds.syncDialogTitle)
              .setMessage(StringIds.syncDialogMessage)
              .setNegativeButton(android.R.string.cancel, null)
              .setPositiveButton(android.R.string.ok, new SyncDialogClickListener(this))
              .create();
        }
        dialog = syncConfirmDialog;
        break;
      case ActivityOrFragment.DIALOG_CLEAR:
        if (clearDialog == null) {
          AlertDialog clearAlert = new AlertDialog.Builder(
              activityOrFragment.getActivityWrapper())
              .setTitle(StringIds.clearDialogTitle)
              .setView(clearDialogView)
              .setNegativeButton(android.R.string.cancel, null)
              .setPositiveButton(android.R.string.ok, null)
              .create();
          clearAlert.setOnShowListener(new ClearDictDialogShowListener(this, clearAlert));
          clearDialog = clearAlert;
        }
        // Runs on every request, not only the first, so each clear dialog starts with a fresh code
        // and an empty input.
        prepareClearDialog();
        dialog = clearDialog;
        break;
      case ActivityOrFragment.DIALOG_IMPORT:
        if (importDialog == null) {
          AlertDialog importAlert =
              new AlertDialog.Builder(activityOrFragment.getActivityWrapper())
              .setTitle(StringIds.importDialogTitle)
              .setView(importView)
              .setNegativeButton(android.R.string.cancel, null)
              .setPositiveButton(android.R.string.ok, null)
              .create();
          importAlert.setOnShowListener(new ImportDialogShowListener(this, importAlert));
          importDialog = importAlert;
        }
        dialog = importDialog;
        break;
      case ActivityOrFragment.DIALOG_EXPORT:
        if (exportDialog == null) {
          AlertDialog exportAlert =
              new AlertDialog.Builder(activityOrFragment.getActivityWrapper())
              .setTitle(StringIds.exportDialogTitle)
              .setView(exportDialogView)
              .setNegativeButton(android.R.string.cancel, null)
              .setPositiveButton(android.R.string.ok, null)
              .create();
          exportAlert.setOnShowListener(new DictionaryShowListener(this, exportAlert));
          exportDialog = exportAlert;
        }
        dialog = exportDialog;
        break;
      default:
        break;
    }

    return dialog;
  }

  @Override
  public void onSharedPreferenceChanged(SharedPreferences sharedPrefs, String key) {
    if (prefs.matchesResource(key, StringIds.prefKeyEnableSync)) {
      boolean syncEnabled = syncSupported && prefs.getBoolean(StringIds.prefKeyEnableSync);
      enableSyncPreference.setChecked(syncEnabled);
      if (!syncEnabled) {
        clearAuthState();
      }
    }
  }

  public void clearAuthState() {
    // Null is written to both keys rather than removing them.
    prefs.putString(StringIds.prefKeyAccountName, null);
    prefs.putString(StringIds.prefKeyAuthToken, null);
  }

  protected final String formatTimestamp(long timeStamp) {
    return DateUtils.formatDateTime(context, timeStamp,
        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE);
  }

  /**
   * A timestamp of zero or less gives an empty summary. A positive one gives the last-sync label,
   * a newline, then the date and time from formatTimestamp.
   */
  private String buildSyncSummary(long syncTimeStamp) {
    String summary = "";
    if (syncTimeStamp > 0) {
      String syncTimeLabel = getString(StringIds.lastSyncLabel);
      String timeStamp = formatTimestamp(syncTimeStamp);
      summary = new StringBuilder().append(syncTimeLabel).append("\n").append(timeStamp).toString();
    }
    return summary;
  }

  /**
   * The same text is used for both states, so toggling the box does not change the summary.
   */
  private void setSummaryText(String summary) {
    enableSyncPreference.setSummaryOn(summary);
    enableSyncPreference.setSummaryOff(summary);
  }

  protected void updateSyncSummary() {
    long syncTimeStamp = syncController.getLastUserDictSyncTime();
    statusText = buildSyncSummary(syncTimeStamp);
    setSummaryText(statusText);
  }

  /**
   * Returns true only when the result carries a token. The token is stored and sync is marked
   * authenticated. A result with only an intent launches it with request code 1, which
   * handleResult routes back here, and returns false. A result with neither throws in debug builds
   * and otherwise returns false, as does a null result.
   */
  public boolean handleAuthResult(AuthResult authResult) {
    boolean isAuthed = false;
    if (authResult != null) {
      if (authResult.getToken() != null) {
        // Authentication is done
        prefs.putString(StringIds.prefKeyAuthToken, authResult.getToken());
        prefs.putBoolean(StringIds.prefKeySyncAuthenticated, true);
        isAuthed = true;
      } else if (authResult.getIntent() != null) {
        // Requires user intervention to continue authentication
        activityOrFragment.startActivityForResultWrapper(authResult.getIntent(), 1);
      } else if (DebugFlags.DEBUG) {
        throw new IllegalArgumentException();
      }
    }
    return isAuthed;
  }

  private void prepareClearDialog() {
    confirmationInput.setText("");
    // The last four digits of the current millisecond time, zero-padded. For example, a time
    // ending in 0042 gives "0042", and one ending in 4567 gives "4567".
    String replaceStr = String.format("%04d", System.currentTimeMillis() % 10000);
    confirmationCode.setText(replaceStr);
  }

  protected final String getString(int stringId) {
    return context.getResources().getString(stringId);
  }

  @Override
  public boolean onPreferenceClick(Preference preference) {
    boolean stateHandled = false;
    String prefKey = preference.getKey();
    if (prefKey.equals(getString(StringIds.prefKeySync))) {
      if (syncSupported) {
        activityOrFragment.showDialogWrapper(ActivityOrFragment.DIALOG_SYNC);
      } else {
        showToast();
      }
      stateHandled = true;
    } else if (prefKey.equals(getString(StringIds.prefKeyClear))) {
      prepareClearDialog();
      activityOrFragment.showDialogWrapper(ActivityOrFragment.DIALOG_CLEAR);
      stateHandled = true;
    } else if (prefKey.equals(getString(StringIds.prefKeyEnableSync))) {
      // For a TwoStatePreference, the framework toggles the state before calling this listener, so
      // this is the state the user just chose.
      boolean syncEnabled = ((TwoStatePreference) preference).isChecked();
      if (syncEnabled) {
        // Reset the state of the enable sync Preference right away until the user agrees.
        enableSyncPreference.setChecked(false);
        // Now we show the warning dialog.
        if (syncSupported) {
          activityOrFragment.showDialogWrapper(ActivityOrFragment.DIALOG_ENABLE_SYNC);
        } else {
          showToast();
        }
      } else {
        // Unchecking needs no dialog; only the authenticated flag is reset here.
        prefs.putBoolean(StringIds.prefKeySyncAuthenticated, false);
      }
    } else if (prefKey.equals(getString(StringIds.prefKeyImport))) {
      // Picks READ_EXTERNAL_STORAGE on API 16 and later, and WRITE_EXTERNAL_STORAGE below that.
      String permissionToRequest = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
          ? Manifest.permission.READ_EXTERNAL_STORAGE
          : Manifest.permission.WRITE_EXTERNAL_STORAGE;
      // A true result shows the dialog at once. Otherwise it is shown from
      // onRequestPermissionsResult when this request code comes back granted.
      if (FeaturePermissionsManager.getInstance(context)
          .checkAndRequest(importPermissionRequestCode, new String[] {permissionToRequest})) {
        activityOrFragment.showDialogWrapper(ActivityOrFragment.DIALOG_IMPORT);
      }
    } else if (prefKey.equals(getString(StringIds.prefKeyExport))) {
      if (FeaturePermissionsManager.getInstance(context)
          .checkAndRequest(exportPermissionRequestCode,
              new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
        activityOrFragment.showDialogWrapper(ActivityOrFragment.DIALOG_EXPORT);
      }
    }
    return stateHandled;
  }

  private void showToast() {
    // Print error message.
    Toast.makeText(context, StringIds.syncUnsupportedMessage, Toast.LENGTH_SHORT).show();
  }

  /**
   * Request code 1 is the auth intent started by handleAuthResult, and its outcome sets both the
   * stored flag and the controller's sync state. Request code 2 is a dictionary pick for import.
   * Any other code is ignored.
   */
  public void handleResult(int requestCode, int resultCode, Intent data) {
    boolean accountSelected = false;
    switch (requestCode) {
      case 1:
        // Result of the authentication request.
        accountSelected = handleAuthResult(authHandler.handleActivityResult(resultCode, data));
        prefs.putBoolean(StringIds.prefKeyEnableSync, accountSelected);
        syncController.setUserDictSyncEnabled(accountSelected);
        if (!accountSelected) {
          // Replaces the timestamp summary with the failure text until the next summary update.
          setSummaryText(getString(StringIds.syncFailedMessage));
        }
        break;
      case 2:
        // Result of picking a dictionary to import.
        if (resultCode == Activity.RESULT_OK) {
          Uri dictUri = data.getData();
          // Disabled while the import runs; updateSummaries re-enables it once status updates
          // clear syncInProgress.
          importPreference.setEnabled(false);
          importExportController.startUserDictionaryImport(dictUri);
          if (importDialog != null) {
            importDialog.dismiss();
          }
        }
        break;
    }
  }

  /**
   * Import summary priority: the pending status message, then empty while busy or under the size
   * limit, else the size-limit message. For example, when idle at the limit with no pending
   * status, it shows the limit message and stays disabled.
   */
  private void updateSummaries() {
    setSummaryText(statusText);
    if (clearPreference != null) {
      clearPreference.setSummary(pendingStatusPreference == clearPreference ? statusSummary : "");
      clearPreference.setEnabled(!syncInProgress);
    }
    if (syncPreference != null) {
      syncPreference.setEnabled(!syncInProgress);
    }
    if (importPreference != null) {
      boolean limitReached = importExportController.hasUserDictionaryReachedSizeLimit();
      importPreference.setSummary(
          pendingStatusPreference == importPreference ?
              statusSummary : syncInProgress || !limitReached ?
              "" : getString(StringIds.importSizeLimitMessage));
      importPreference.setEnabled(!syncInProgress && !limitReached);
    }
    if (exportPreference != null) {
      exportPreference.setSummary(pendingStatusPreference == exportPreference ? statusSummary : "");
      exportPreference.setEnabled(!syncInProgress);
    }
  }

  @Override
  public void onSyncStatusUpdated(int status, boolean success) {
    // Statuses 1 and 2 mark the start and end of a sync; statuses 3 and 4 the start and end of an
    // operation whose status is shown on the clear preference. Other statuses are ignored.
    String message = "";
    switch (status) {
      case 1:
        syncInProgress = true;
        statusText = getString(StringIds.syncingMessage);
        statusSummary = "";
        // A new sync hides any earlier clear, import or export message.
        pendingStatusPreference = null;
        updateSummaries();
        return;

      // Ends without touching statusSummary or pendingStatusPreference, so an earlier operation
      // message stays visible.
      case 2:
        syncInProgress = false;
        statusText = success ? buildSyncSummary(syncController.getLastUserDictSyncTime())
            : getString(StringIds.syncFailedMessage);
        updateSummaries();
        return;

      case 3:
        syncInProgress = true;
        // The sync summary changes only while sync is enabled; the clear preference gets its
        // message either way.
        if (enableSyncPreference.isChecked()) {
          statusText = getString(StringIds.syncingMessage);
        }
        message = getString(StringIds.clearingMessage);
        break;

      case 4:
        syncInProgress = false;
        if (enableSyncPreference.isChecked()) {
          statusText =
              success ? buildSyncSummary(syncController.getLastUserDictSyncTime())
                  : getString(StringIds.syncFailedMessage);
        }
        message =
            success ? getString(StringIds.clearSucceededMessage)
                : getString(StringIds.clearFailedMessage);
        break;

      default:
        return;
    }
    // Shared by statuses 3 and 4. For example, status 4 with success false shows the clear-failed
    // text under the clear preference and re-enables the preferences.
    statusSummary = message;
    pendingStatusPreference = clearPreference;
    updateSummaries();
  }

  @Override
  public void onDictionaryImportExportStatusUpdate(int operation, int state, boolean success,
      int statusMessageId, Object... args) {
    // Operation 1 is an import and 2 an export; state 1 starts and state 2 ends the operation.
    // The status message is shown on the preference of the operation.
    switch (operation) {
      case 1:
        pendingStatusPreference = importPreference;
        break;
      case 2:
        pendingStatusPreference = exportPreference;
        break;
      default:
        pendingStatusPreference = null;
    }
    switch (state) {
      case 1:
        syncInProgress = true;
        break;
      case 2:
        syncInProgress = false;
        break;
      default:
        break;
    }
    // A message id of 0 keeps the previous statusSummary. Otherwise args fill the resource's
    // format string.
    if (statusMessageId != 0) {
      statusSummary = context.getResources().getString(statusMessageId, args);
    }
    updateSummaries();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results) {
    boolean granted = true;
    for (int result : results) {
      if (result != PackageManager.PERMISSION_GRANTED) {
        granted = false;
        break;
      }
    }
    if (!granted) {
      // Print error message.
      Toast.makeText(context, StringIds.permissionDeniedMessage, Toast.LENGTH_SHORT).show();
    } else if (requestCode == importPermissionRequestCode) {
      activityOrFragment.showDialogWrapper(ActivityOrFragment.DIALOG_IMPORT);
    } else if (requestCode == exportPermissionRequestCode) {
      activityOrFragment.showDialogWrapper(ActivityOrFragment.DIALOG_EXPORT);
    }
  }
}
