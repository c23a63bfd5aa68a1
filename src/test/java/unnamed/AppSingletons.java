package unnamed;

import android.app.Application;

import java.lang.reflect.Field;

import org.robolectric.RuntimeEnvironment;

/**
 * Test support: Robolectric keeps the static fields of the app between tests, while each test gets
 * a new Application. The app's singletons on the dictionary, sync and contacts paths would keep
 * the context (its files and preferences) of the test that made them. This drops them and starts
 * the test's Application again, so that they are made anew over its context, as at a process
 * start.
 */
public final class AppSingletons {

  private static final String[][] SINGLETONS = {
      {"unnamed.CantoneseEngineFactory", "instance"},
      {"unnamed.EnglishHmmEngineFactory", "instance"},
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
   * Returns the test's Application, with the singletons made over it: when they were made in an
   * earlier test, they are dropped and the Application's onCreate runs again.
   */
  public static Application setUp() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    Object permissions = get(SINGLETONS[5][0], SINGLETONS[5][1]);
    if (permissions == null || get(permissions, "context") != app) {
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

  private static Object get(String className, String fieldName) throws Exception {
    return field(Class.forName(className), fieldName).get(null);
  }

  private static Object get(Object object, String fieldName) throws Exception {
    return field(object.getClass(), fieldName).get(object);
  }

  private static Field field(Class<?> type, String fieldName) throws Exception {
    Field field = type.getDeclaredField(fieldName);
    field.setAccessible(true);
    return field;
  }
}
