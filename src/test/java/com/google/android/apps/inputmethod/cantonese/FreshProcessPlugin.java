package com.google.android.apps.inputmethod.cantonese;

import android.util.SparseArray;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Test support: each test runs as a fresh process of the app, as on a device. Robolectric keeps
 * the static fields of the app from one test to the next (in the same sandbox), while each test
 * gets a new Application from the manifest; the app's process singletons would keep the context
 * (its files and preferences) of the test that made them, and the start-up of the next
 * Application would register its features twice. Robolectric calls this plugin (registered in
 * META-INF/services) before it sets up the application of each test; it drops what a process
 * makes as it runs and a new one would not have yet. Thread pools that hold no state of the app
 * are kept.
 */
public final class FreshProcessPlugin implements TestEnvironmentLifecyclePlugin {

  /** Static fields that a running process fills in: class, field. */
  private static final String[][] SINGLETONS = {
      {"unnamed.CantoneseEngineFactory", "instance"},
      {"unnamed.EnglishHmmEngineFactory", "instance"},
      {"unnamed.CangjieEngineFactory", "instance"},
      {"unnamed.CantoneseUserDictSyncTaskFactory", "instance"},
      {"unnamed.DictionaryImporterRegistry", "instance"},
      {"unnamed.TaskScheduler", "instance"},
      {"unnamed.PeriodicalTaskScheduler", "instance"},
      {"unnamed.UserDictionaryManager", "instance"},
      {"unnamed.AccessibilityStateMonitor", "instance"},
      {"unnamed.SingleCodePointKeys", "instance"},
      {"unnamed.MessageDisplay", "instance"},
      {"unnamed.PlayLogger", "instance"},
      {"unnamed.ConnectionSupervisor", "instance"},
      {"unnamed.UserMetricsProvider", "tracker"},
      {"unnamed.InputMethodInfoLookup", "cachedInputMethodInfo"},
      {"unnamed.AppBuildInfo", "confidentialDialog"},
      {"com.google.android.apps.inputmethod.libs.framework.core.FeaturePermissionsManager",
          "instance"},
      {"com.google.android.apps.inputmethod.libs.framework.core.UnicodeRenderableManager",
          "instance"},
      {"com.google.android.apps.inputmethod.libs.framework.core.OrientationAwarePreferences",
          "instance"},
      {"com.google.android.apps.inputmethod.cantonese.preference.SyncService", "syncAdapter"},
  };

  /** Flags that a running process sets once it has read a value: class, field. */
  private static final String[][] FLAGS = {
      {"unnamed.AppBuildInfo", "confidentialLoaded"},
      {"unnamed.AppBuildInfo", "confidentialCached"},
  };

  /** Static collections that a running process fills: class, field. */
  private static final String[][] COLLECTIONS = {
      {"com.google.android.apps.inputmethod.libs.framework.keyboard.RecentKeyDataManager",
          "instances"},
      {"com.google.android.apps.inputmethod.libs.framework.keyboard.RecentKeyDataManager",
          "listeners"},
      {"com.google.android.apps.inputmethod.libs.hmm.SaveDictionaryTask", "sRunningTasks"},
      // The enrolled dictionaries and lattices of the native engine's stand-in live in the
      // process, as the engine's do.
      {"com.google.android.apps.inputmethod.libs.hmm.HmmDataStore", "DICTIONARIES"},
      {"com.google.android.apps.inputmethod.libs.hmm.BulkInputLattice", "LATTICES"},
  };

  @Override
  public void onSetupApplicationState() {
    forgetProcessState();
  }

  /**
   * Ends the process of the running test and starts a new one over the same files: the state of
   * the process is dropped and the application starts again.
   */
  public static void restartProcess() {
    forgetProcessState();
    RuntimeEnvironment.getApplication().onCreate();
  }

  private static void forgetProcessState() {
    try {
      for (String[] singleton : SINGLETONS) {
        field(singleton[0], singleton[1]).set(null, null);
      }
      for (String[] flag : FLAGS) {
        field(flag[0], flag[1]).setBoolean(null, false);
      }
      for (String[] collection : COLLECTIONS) {
        clear(field(collection[0], collection[1]).get(null));
      }
      // The clients of the process's API client registry, by session.
      Object registry = field("unnamed.ClientRegistry", "processRegistry").get(null);
      clear(field("unnamed.ClientRegistry", "clients").get(registry));
      // The resources the accessibility texts come from, which the service registers.
      Object accessibility = field("unnamed.AccessibilityUtil", "instance").get(null);
      field("unnamed.AccessibilityUtil", "context").set(accessibility, null);
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException("The app's process state has changed: " + e, e);
    }
  }

  private static void clear(Object collection) {
    synchronized (collection) {
      if (collection instanceof SparseArray) {
        ((SparseArray<?>) collection).clear();
      } else if (collection instanceof Map) {
        ((Map<?, ?>) collection).clear();
      } else {
        ((Collection<?>) collection).clear();
      }
    }
  }

  private static Field field(String className, String fieldName)
      throws ReflectiveOperationException {
    Class<?> type = Class.forName(className, true, FreshProcessPlugin.class.getClassLoader());
    Field field = type.getDeclaredField(fieldName);
    field.setAccessible(true);
    return field;
  }
}
