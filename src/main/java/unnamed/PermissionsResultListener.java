package unnamed;

/**
 * Receives the result of a runtime-permission request. Activities that ask through
 * {@link PermissionUtils#requestPermissions} implement it, and callbacks registered with
 * FeaturePermissionsManager.addRequestCallback get the results of their request code.
 */
public interface PermissionsResultListener {
  /**
   * Called with the request code given to the request, the permissions asked for and, for each of
   * them, PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED.
   */
  void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
