package com.google.android.apps.inputmethod.libs.dataservice.preference;

/** Interface to control behavior for synchronizing a dictionary. */
public interface IDictionarySyncController {
  /** Called when the enclosing settings are created. */
  void onCreate(IDictionarySyncControllerDelegate delegate);

  /** Triggers a sync of the user dictionary. */
  void startSyncUserDict();

  /** Triggers clearing the user dictionary. */
  void startClearUserDict();

  /** Returns the timestamp of the previous sync operation. */
  long getLastUserDictSyncTime();

  /**
   * Set to true after authentication returned a token and to false otherwise.
   */
  void setUserDictSyncEnabled(boolean enabled);

  /** Called when the enclosing settings are released. */
  void onDestroy();
}
