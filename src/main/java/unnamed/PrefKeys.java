package unnamed;

/**
 * Preference keys of the user-dictionary sync tasks. The auth token, the last sync time and the
 * sync switch (a clear reaches the server while sync is on) are the keys the dictionary settings
 * use.
 */
public final class PrefKeys {
  public static final int AUTH_TOKEN = R.string.pref_key_auth_token;
  public static final int LAST_SYNC_TIME = R.string.pref_key_last_sync_time;
  public static final int LAST_USER_DICT_CLEAR_TIME = R.string.pref_key_last_clear_time;
  public static final int CLEAR_USER_DICT_ON_SERVER = R.string.pref_key_sync_enabled;
  public static final int NEW_WORDS_COUNT = R.string.pref_key_new_words_count;
}
