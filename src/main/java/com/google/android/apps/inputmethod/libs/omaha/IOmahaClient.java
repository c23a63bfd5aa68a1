/*
 * Abstracts an update check from an update request to its result.
 */
package com.google.android.apps.inputmethod.libs.omaha;

import unnamed.UpdateRequest;
import unnamed.UpdateResult;

public abstract interface IOmahaClient {
  public abstract UpdateResult checkUpdate(UpdateRequest request, boolean force);
}
