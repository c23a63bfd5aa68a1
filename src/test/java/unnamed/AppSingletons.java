package unnamed;

import android.app.Application;

import java.lang.reflect.Field;

import org.robolectric.RuntimeEnvironment;

/**
 * Test support: Robolectric keeps the static fields of the app from one test to the next, while
 * each test gets a new Application, which a device never does. The app's singletons on the
 * dictionary, sync and contacts paths would keep the context (its files and preferences) of the
 * test that made them, and the start-up of the next Application would register its features
 * twice. Dropped before the test's Application is made (Robolectric makes it when first asked
 * for), they are made anew over it, as at a process start.
 */
public final class AppSingletons {

  private static final String[][] SINGLETONS = {
      {"unnamed.CantoneseEngineFactory", "instance"},
      {"unnamed.EnglishHmmEngineFactory", "instance"},
      {"unnamed.CangjieEngineFactory", "instance"},
      {"unnamed.CantoneseUserDictSyncTaskFactory", "instance"},
      {"unnamed.DictionaryImporterRegistry", "instance"},
      {"unnamed.TaskScheduler", "instance"},
      {"com.google.android.apps.inputmethod.libs.framework.core.FeaturePermissionsManager",
          "instance"},
      {"com.google.android.apps.inputmethod.cantonese.preference.SyncService", "syncAdapter"},
  };

  private AppSingletons() {
  }

  /**
   * Drops the singletons, then returns the test's Application, started over them: when it was
   * made already, its onCreate runs again.
   */
  public static Application setUp() throws Exception {
    tearDown();
    Application app = RuntimeEnvironment.getApplication();
    Field permissions = field(Class.forName(SINGLETONS[5][0]), SINGLETONS[5][1]);
    if (permissions.get(null) == null
        || field(permissions.getType(), "context").get(permissions.get(null)) != app) {
      tearDown();
      app.onCreate();
    }
    return app;
  }

  /** Drops the singletons, so that the next test's Application makes them anew. */
  public static void tearDown() throws Exception {
    for (String[] singleton : SINGLETONS) {
      field(Class.forName(singleton[0]), singleton[1]).set(null, null);
    }
  }

  private static Field field(Class<?> type, String fieldName) throws Exception {
    Field field = type.getDeclaredField(fieldName);
    field.setAccessible(true);
    return field;
  }
}
