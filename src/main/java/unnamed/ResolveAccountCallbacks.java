package unnamed;

import com.google.android.gms.common.internal.ResolveAccountResponse;

/**
 * Receives the account that sign-in resolved.
 */
abstract class ResolveAccountCallbacks {
  public abstract void onResolveAccount(ResolveAccountResponse response);
}
