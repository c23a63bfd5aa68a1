package unnamed;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.google.android.apps.inputmethod.libs.dataservice.preference.AbstractDictionarySettings;

/**
 * Listener to handle dictionary sync turn-on click events.
 */
public final class DictionarySettingsClickListener implements DialogInterface.OnClickListener {
  private AbstractDictionarySettings settings;

  public DictionarySettingsClickListener(AbstractDictionarySettings settings) {
    this.settings = settings;
  }

  /**
   * Turns the sync preference on and, if sync is enabled in the preferences,
   * either keeps using the stored token when there is no Google account or
   * starts authentication. Switches the preference off again if that fails.
   */
  @Override
  public void onClick(DialogInterface dialog, int which) {
    settings.enableSyncPreference.setChecked(true);
    // Cleared first, so the stored-token flag is true only when it is set below.
    settings.prefs.putBoolean(
        StringIds.useStoredTokenKey, false);

    boolean syncSettings =
        settings.prefs.getBoolean(StringIds.dictionarySyncKey);
    if (syncSettings) {
      boolean enableSync = true;
      AuthResult result = null;
      // With no Google authenticator but a stored token, sync keeps using that token and skips
      // authentication.
      if (!AccountUtil.hasGoogleAccount(settings.context)
          && !TextUtils.isEmpty(
              settings.prefs.getString(StringIds.authTokenKey))) {
        settings.prefs.putBoolean(
            StringIds.useStoredTokenKey, true);
      } else {
        // With no handler, a null result is passed to handleAuthResult.
        result =
            settings.authHandler == null
                ? null
                : settings.authHandler.authenticate();
        enableSync = settings.handleAuthResult(result);
      }
      // Unchecks the preference when authentication was not accepted.
      if (!enableSync) {
        settings.enableSyncPreference.setChecked(false);
      }
    }
  }
}
