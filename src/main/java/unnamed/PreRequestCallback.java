package unnamed;

/**
 * Implemented by an activity that wants to know that {@link PermissionUtils#requestPermissions}
 * is about to ask the system for permissions under a request code.
 */
public interface PreRequestCallback {
  void onPreRequest(int requestCode);
}
