/*
 * Sets up the Cantonese input method application when its process starts. A static block registers
 * native libraries when the class loads. onCreate installs a metrics tracker, runs the base setup,
 * points resource lookups at this app's resources, and records which permissions each optional
 * feature needs. It then wires two dictionary importers: contacts go to the primary HMM factory,
 * and user-dictionary shortcuts go to the secondary factory, which is initialized last.
 * initSettings adds this app's preference defaults on top of the base ones.
 */
package com.google.android.apps.inputmethod.cantonese;

import android.content.Context;

import com.google.android.apps.inputmethod.libs.framework.core.AppBase;
import com.google.android.apps.inputmethod.libs.framework.core.FeaturePermissionsManager;
import com.google.android.apps.inputmethod.libs.hmm.ShortcutsDictionaryImporter;

import unnamed.ContactsDictionaryImporter;
import unnamed.DictionaryImporterRegistry;
import unnamed.HmmEngineFactoryProvider;
import unnamed.LatinShortcutEntryGenerator;
import unnamed.NativeLibLoader;
import unnamed.PreferenceStore;
import unnamed.ResourceLookup;
import unnamed.SecondaryEngineFactoryProvider;
import unnamed.UserDictionaryManager;
import unnamed.UserMetricsProvider;
import unnamed.UserMetricsTracker;

/**
 * Control settings and dictionary.
 */
public class CantoneseApp extends AppBase {
  static {
    // Runs once, when the class is loaded, so the libraries are registered before any instance or
    // onCreate exists.
    NativeLibLoader.register("hmm_hwr_zh", "hmm", "handwriting", "hwr_zh_model");
  }

  @Override
  public void onCreate() {
    // The tracker is installed before super.onCreate(), so it is already in place while the base
    // class initializes.
    UserMetricsProvider.setTracker(new UserMetricsTracker(R.id.cantonese_ime));
    super.onCreate();

    Context context = getApplicationContext();
    // Resource lookups resolve against this app's generated R class.
    ResourceLookup.getInstance(context).setResourcePackageFromClass(R.class);

    // Register feature permissions in this app.
    FeaturePermissionsManager permissionsManager = FeaturePermissionsManager.getInstance(this);
    // Each registration ties a preference key and a feature-name string to the permissions that
    // feature needs; assisted phrases need only contact reading.
    permissionsManager.registerFeatureRes(
        R.string.pref_key_assisted_phrases_enabled,
        R.string.assited_phrase_feature,
        new String[] { android.Manifest.permission.READ_CONTACTS });

    // Syncing needs network access, network-state reading and sync-settings read/write.
    permissionsManager.registerFeatureRes(R.string.pref_key_sync_enabled,
        R.string.synchronization_feature,
        new String[] {
            android.Manifest.permission.INTERNET,
            android.Manifest.permission.ACCESS_NETWORK_STATE,
            android.Manifest.permission.READ_SYNC_SETTINGS,
            android.Manifest.permission.WRITE_SYNC_SETTINGS
        });

    // Register all the importers in this app.
    ContactsDictionaryImporter contactsDictionaryImporter =
        new ContactsDictionaryImporter(context,
            HmmEngineFactoryProvider.getInstance(context));
    // Contact entries are imported through the primary HMM engine factory, not the secondary one.
    DictionaryImporterRegistry.getInstance(context).registerImporter(contactsDictionaryImporter);
    // The shortcuts importer fills the English (secondary) factory's shortcuts dictionary from the
    // Android user dictionary.
    UserDictionaryManager.getInstance(context).addHandler(new ShortcutsDictionaryImporter(context,
        SecondaryEngineFactoryProvider.getInstance(context), new LatinShortcutEntryGenerator()));

    // The secondary factory is initialized only after the shortcuts handler that feeds it has been
    // added.
    SecondaryEngineFactoryProvider.getInstance(context).initialize();
  }

  @Override
  protected void initSettings(PreferenceStore preferenceStore) {
    // The base defaults are applied first, and this app's five preference screens are layered
    // after them.
    super.initSettings(preferenceStore);

    preferenceStore.applyDefaultValues(R.xml.pref_autocomp_settings);
    preferenceStore.applyDefaultValues(R.xml.pref_cand_preview_settings);
    preferenceStore.applyDefaultValues(R.xml.pref_handwriting_settings);
    preferenceStore.applyDefaultValues(R.xml.pref_keyboard_settings);
    preferenceStore.applyDefaultValues(R.xml.pref_toggles);
  }
}
