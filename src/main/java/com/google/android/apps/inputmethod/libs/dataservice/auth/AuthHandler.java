package com.google.android.apps.inputmethod.libs.dataservice.auth;

import android.content.Intent;

import unnamed.AuthResult;

/**
 * Abstraction for managing authentication context, and authenticating clients if desired.
 */
public interface AuthHandler {
  /**
   * Called once from the settings' initialize; destroy is called from release.
   */
  void initialize();

  AuthResult authenticate();

  String refreshAuthToken();

  /**
   * The settings pass the result code and data of the authentication activity.
   */
  AuthResult handleActivityResult(int requestCode, Intent data);

  void destroy();
}
