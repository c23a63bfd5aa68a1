/*
 * Holds one process-wide instance that maps preference keys to orientation-specific variants. When
 * the orientation-aware preference is on and a key is in orientationAwareKeys, the key gets a
 * ".portrait" or ".landscape" suffix based on the current configuration. Listeners are held
 * through weak references. They are told when the orientation-aware preference changes, through
 * onSharedPreferenceChanged, and when notifyOrientationChanged is called. The matching methods
 * compare a stored key against the key that would be used now.
 */
package com.google.android.apps.inputmethod.libs.framework.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.WeakHashMap;

import unnamed.Logger;
import unnamed.PreferenceKeys;
import unnamed.PreferenceStore;

public final class OrientationAwarePreferences implements SharedPreferences.OnSharedPreferenceChangeListener {
   private static OrientationAwarePreferences instance;
   /**
    * Weak keys let a listener be collected without unregistering. The synchronized wrapper guards
    * single add and iterator calls.
    */
   private final Set listeners = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap()));
   private final PreferenceStore preferences;
   /**
    * Only keys in this set are ever given a suffix; any other key passes through unchanged.
    */
   private Set orientationAwareKeys = Collections.synchronizedSet(new HashSet());

   private OrientationAwarePreferences(Context context) {
      // Keeping the application context means the singleton holds no activity.
      this.preferences = PreferenceStore.getInstance(context.getApplicationContext());
   }

   /**
    * Synchronized so that concurrent first calls create one instance; the context passed on later
    * calls is ignored.
    */
   public static synchronized OrientationAwarePreferences getInstance(Context context) {
      if(instance == null) {
         instance = new OrientationAwarePreferences(context);
      }

      return instance;
   }

   public void addListener(OrientationAwarePreferences$OnOrientationAwarePreferenceChangeListener listener) {
      this.listeners.add(listener);
   }

   public String getOrientationAwareKey(Resources resources, String key) {
      // The key comes back as given unless awareness is on and the key is in the set.
      if(this.isOrientationAware() && this.orientationAwareKeys.contains(key)) {
         switch(resources.getConfiguration().orientation) {
         // Case 1 is Configuration.ORIENTATION_PORTRAIT and case 2 is ORIENTATION_LANDSCAPE; for
         // example, "height" becomes "height.portrait" in portrait.
         case 1:
            String portraitBase = String.valueOf(key);
            String portraitSuffix = String.valueOf(".portrait");
            if(portraitSuffix.length() != 0) {
               key = portraitBase.concat(portraitSuffix);
            } else {
               key = new String(portraitBase);
            }
            break;
         case 2:
            String landscapeBase = String.valueOf(key);
            String landscapeSuffix = String.valueOf(".landscape");
            if(landscapeSuffix.length() != 0) {
               key = landscapeBase.concat(landscapeSuffix);
            } else {
               key = new String(landscapeBase);
            }
            break;
         // Any other value, such as an undefined orientation, is logged and treated as portrait.
         default:
            Logger.error("Unexpected orientation (%d) is given.", new Object[]{Integer.valueOf(resources.getConfiguration().orientation)});
            String defaultBase = String.valueOf(key);
            String defaultSuffix = String.valueOf(".portrait");
            if(defaultSuffix.length() != 0) {
               key = defaultBase.concat(defaultSuffix);
            } else {
               key = new String(defaultBase);
            }
         }
      }

      return key;
   }

   public String getOrientationAwareKeyById(Resources resources, int keyId) {
      return this.getOrientationAwareKey(resources, resources.getString(keyId));
   }

   public boolean isOrientationAware() {
      return this.preferences.getBoolean(PreferenceKeys.orientationAware);
   }

   /**
    * Every listener gets the value as passed; this method makes no check that the orientation
    * actually changed.
    */
   public void notifyOrientationChanged(int orientation) {
      Iterator iterator = this.listeners.iterator();

      while(iterator.hasNext()) {
         ((OrientationAwarePreferences$OnOrientationAwarePreferenceChangeListener)iterator.next()).onOrientationChanged(orientation);
      }

   }

   @Override
   public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
      // Only a change to the orientation-aware key triggers listeners, which receive the newly
      // read setting.
      if(this.preferences.matchesResource(key, PreferenceKeys.orientationAware)) {
         boolean orientationAware = this.isOrientationAware();
         Iterator iterator = this.listeners.iterator();

         while(iterator.hasNext()) {
        	 ((OrientationAwarePreferences$OnOrientationAwarePreferenceChangeListener)iterator.next()).onOrientationAwarenessChanged(orientationAware);
         }
      }

   }

   public boolean matchesOrientationAwareKey(Resources resources, String key, String baseKey) {
      boolean matches;
      // With awareness on in landscape and base "h" in the set, the key "h.landscape" matches but
      // "h" does not. With awareness off, only "h" matches.
      if(this.orientationAwareKeys.contains(baseKey) && key.equals(this.isOrientationAware()?this.getOrientationAwareKey(resources, baseKey):baseKey)) {
         matches = true;
      } else {
         matches = false;
      }

      return matches;
   }

   public boolean matchesOrientationAwareKeyById(Resources resources, String key, int baseKeyId) {
      return this.matchesOrientationAwareKey(resources, key, resources.getString(baseKeyId));
   }
}
