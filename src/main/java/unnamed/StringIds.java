package unnamed;

/**
 * Preference keys and texts of the dictionary settings and the sync account. The account name,
 * the auth token and the enable-sync switch are each written under one name and read under
 * others, so those names point at one key.
 */
public final class StringIds {
  // Keys of the preferences on the dictionary screen.
  public static final int prefKeyEnableSync = R.string.pref_key_sync_enabled;
  public static final int dictionarySyncKey = R.string.pref_key_sync_enabled;
  public static final int prefKeySync = R.string.pref_key_sync_now;
  public static final int prefKeyClear = R.string.pref_key_clear_dictionary;
  public static final int prefKeyImport = R.string.pref_key_import_dictionary;
  public static final int prefKeyExport = R.string.pref_key_export_dictionary;

  // Stored account and auth state.
  public static final int prefKeyAccountName = R.string.settings_key_last_used_account_id;
  public static final int selectedAccountKey = R.string.settings_key_last_used_account_id;
  public static final int prefKeyAuthToken = R.string.pref_key_auth_token;
  public static final int authTokenKey = R.string.pref_key_auth_token;
  public static final int prefAuthToken = R.string.pref_key_auth_token;
  public static final int prefKeySyncAuthenticated = R.string.pref_key_sync_authenticated;
  public static final int useStoredTokenKey = R.string.pref_key_use_stored_token;
  public static final int lastUserDictSyncTime = R.string.pref_key_last_sync_time;

  // Dialog titles and messages.
  public static final int enableSyncDialogTitle = R.string.enable_sync_dialog_title;
  public static final int enableSyncDialogMessage = R.string.enable_sync_dialog_message;
  public static final int syncDialogTitle = R.string.sync_dialog_title;
  public static final int syncDialogMessage = R.string.sync_dialog_message;
  public static final int clearDialogTitle = R.string.clear_dialog_title;
  public static final int importDialogTitle = R.string.import_dialog_title;
  public static final int exportDialogTitle = R.string.export_dialog_title;
  public static final int progressMessage = R.string.account_progress_message;

  // Status texts.
  public static final int lastSyncLabel = R.string.last_sync_label;
  public static final int syncingMessage = R.string.syncing_message;
  public static final int syncFailedMessage = R.string.sync_failed_message;
  public static final int syncUnsupportedMessage = R.string.sync_unsupported_message;
  public static final int clearingMessage = R.string.clearing_message;
  public static final int clearSucceededMessage = R.string.clear_succeeded_message;
  public static final int clearFailedMessage = R.string.clear_failed_message;
  public static final int clearCodeMismatch = R.string.clear_code_mismatch;
  public static final int importSizeLimitMessage = R.string.import_size_limit_message;
  public static final int importFileNotFound = R.string.import_file_not_found;
  public static final int noFilePickerMessage = R.string.no_file_picker_message;
  public static final int permissionDeniedMessage = R.string.storage_permission_denied_message;
  public static final int noTokenMessage = R.string.no_token_message;
}
