package com.google.android.apps.inputmethod.libs.framework.core;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.SparseArray;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;

import unnamed.CollectPreconditions;
import unnamed.DebugFlags;
import unnamed.Logger;
import unnamed.MapFactory;
import unnamed.PermissionUtils;
import unnamed.PermissionsResultListener;
import unnamed.Preconditions;
import unnamed.PreferenceKeys;
import unnamed.PreferenceStore;
import unnamed.SoftKeyGroup;

/**
 * Manager class used to verify if requested permissions have been granted for a feature.
 * Features are registered with their permissions; missing permissions are requested, and a
 * feature is disabled if its necessary permissions are denied.
 */
public final class FeaturePermissionsManager
		implements SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * Shared permission list for entries that getFeatureEntry creates for unregistered keys.
	 */
	private static final String[] noPermissions = new String[0];

	/**
	 * Holds the application context taken in getInstance, never the caller's context.
	 */
	private static FeaturePermissionsManager instance;

	private final Context context;
	private final PreferenceStore settings;
	/**
	 * Maps a feature key to its entry. In that entry, labels holds the permissions, keyCode the
	 * name resource and items the listeners.
	 */
	private final HashMap features = MapFactory.newHashMap();
	/**
	 * Request code to feature keys that are waiting for a result. Entries are removed when the
	 * result arrives.
	 */
	private final SparseArray pendingRequests = new SparseArray/* <ArrayList<String>> */();
	private final SparseArray callbacks =
			new SparseArray/* <PermissionsResultListener> */();
	private Activity activity;
	/**
	 * Last code handed out. It starts at 0, so the first code is 1. Pending requests and callbacks
	 * share this counter.
	 */
	private volatile int requestCode;

	/**
	 * An interface which receives notifications from the permissions manager when
	 * a requested feature has been granted or revoked.
	 */
	public interface OnFeatureChangedListener {

		/**
		 * Called to indicate that the enabled state of the given feature has
		 * changed as a result of a check/request.
		 */
		public void onFeatureChanged(String featureKey, boolean enabled);
	}

	/** Singleton; cannot be instantiated directly. */
	private FeaturePermissionsManager(Context context) {
		this.context = context;
		settings = PreferenceStore.getInstance(context);
	}

	public static synchronized FeaturePermissionsManager getInstance(Context context) {
		if (instance == null) {
			instance = new FeaturePermissionsManager(context.getApplicationContext());
			instance.settings.registerListener(instance);
		}
		return instance;
	}

	/** 
	 * Checks previously enabled features, and requests any permissions that
	 * are missing for them. If no permissions are missing, then we assume the
	 * features are good to go.
	 */
	public synchronized void requestUngrantedFeatures() {
		ArrayList/* <String> */ ungrantedFeatures = new ArrayList/* <String> */();
		ArrayList/* <String> */ missingPermissions = new ArrayList/* <String> */();
		for (Iterator /* <Entry<String, SoftKeyGroup>> */ iter = features.entrySet().iterator(); iter
				.hasNext();) {
			Entry/* <String, SoftKeyGroup> */ entry = (Entry/* <String, SoftKeyGroup> */) iter.next();
			String key = (String) entry.getKey();
			// Skips features that are off or already in a pending request, so one feature is never
			// requested twice.
			if (!settings.getBoolean(key) || isPending(key)) {
				continue;
			}
			boolean was = PermissionUtils.addMissingPermissions(context, ((SoftKeyGroup) entry.getValue()).labels,
					missingPermissions);
			if (!was) {
				continue;
			}
			ungrantedFeatures.add(key);
		}
		if (!ungrantedFeatures.isEmpty()) {
			// Save the features we're going to request, so that the callback can enable
			// them if they are OK, or otherwise display a "denied" message.
			int requestCode = nextRequestCode();
			// One request code covers every ungranted feature, and the missing permissions of all
			// of them go into one request.
			pendingRequests.put(requestCode, ungrantedFeatures);
			requestPermissions(requestCode, missingPermissions);
		}
	}

	/**
	 * Returns the permissions that enabled features need and that are not granted yet, each once.
	 */
	public synchronized String[] getMissingPermissions() {
		ArrayList/* <String> */ missingPermissions = new ArrayList/* <String> */();
		for (Iterator /* <Entry<String, SoftKeyGroup>> */ iter = features.entrySet().iterator(); iter
				.hasNext();) {
			Entry/* <String, SoftKeyGroup> */ entry = (Entry/* <String, SoftKeyGroup> */) iter.next();
			if (settings.getBoolean((String) entry.getKey())) {
				PermissionUtils.addMissingPermissions(context, ((SoftKeyGroup) entry.getValue()).labels,
						missingPermissions);
			}
		}
		return (String[]) missingPermissions.toArray(new String[missingPermissions.size()]);
	}

	private boolean isPending(String key) {
		int pendingCount = pendingRequests.size();
		boolean pending = false;
		for (int i = 0; i < pendingCount; i++) {
			if (((ArrayList/* <String> */)pendingRequests.valueAt(i)).contains(key)) {
				pending = true;
				break;
			}
		}
		return pending;
	}

	/** Requests the permissions from the current activity, or else from the permissions activity. */
	private void requestPermissions(int requestCode, ArrayList/* <String> */ permissions) {
		// The current activity is preferred. Without one, PermissionsActivity makes the request.
		if (activity != null) {
			PermissionUtils.requestPermissionsFromList(activity, requestCode, permissions);
		} else {
			PermissionsActivity.startPermissionsRequest(
					context,
					requestCode,
					(String[]) permissions.toArray(new String[permissions.size()]));
		}
	}

	/**
	 * Checks to see whether a set of permissions are granted. If not, requests
	 * the permissions and returns false.
	 */
	public synchronized boolean checkAndRequest(int requestCode, String... permissions) {
		if (activity != null) {
			Activity permActivity = activity;
			ArrayList/* <String> */ missing = new ArrayList/* <String> */();
			boolean requestNeeded = PermissionUtils.addMissingPermissions(permActivity, permissions, missing);
			if (requestNeeded) {
				PermissionUtils.requestPermissionsFromList(permActivity, requestCode, missing);
				return false;
			}
			return true;
		} else {
			ArrayList/* <String> */ missing = new ArrayList/* <String> */();
			boolean requestNeeded = PermissionUtils.addMissingPermissions(context, permissions, missing);
			if (requestNeeded) {
				PermissionsActivity.startPermissionsRequest(
						context,
						requestCode,
						(String[]) missing.toArray(new String[missing.size()]));
				return false;
			}
			return true;
		}
	}

	/** 
	 * Sets the activity reference to be used in request-permissions callbacks.
	 * <p>
	 * The activity should be removed with {@link #clearActivity(Activity)} to
	 * avoid leaking the instance.
	 */
	public synchronized void setActivity(Activity activity) {
		this.activity = activity;
	}

	/** 
	 * Clears the activity reference if it is the provided instance.
	 */
	public synchronized void clearActivity(Activity activity) {
		// Clearing only for the same instance keeps an older activity's teardown from dropping a
		// newer one.
		if (this.activity == activity) {
			this.activity = null;
		}
	}

	/** 
	 * Registers a feature with the specified permissions. The provided key should be unique
	 * to this feature, so feature-specific listeners are supported.
	 *
	 * @param keyRes resource id of string key
	 * @param nameRes resource id of the label to be displayed in the
	 *        permissions-denied message
	 * @param permissions the permissions required by this feature
	 */
	public synchronized void registerFeatureRes(int keyRes, int nameRes, String... permissions) {
		registerFeature(context.getString(keyRes), nameRes, permissions);
	}

	/** 
	 * Registers a feature with the specified permissions. The provided key should be unique
	 * to this feature, so feature-specific listeners are supported.
	 *
	 * @param key the key for this feature
	 * @param nameRes resource id of the label to be displayed in the
	 *        permissions-denied message
	 * @param permissions the permissions required by this feature
	 */
	public synchronized void registerFeature(String key, int nameRes, String... permissions) {
		Preconditions.checkNotNull(key);
		Preconditions.checkNotNull(permissions);

		// A second registration of a key throws. This includes keys already created by
		// isFeatureEnabled or addFeatureListener, so register first.
		boolean state = !features.containsKey(key);
		Object[] params = {key};
		if(!state){
			throw new IllegalStateException(Preconditions.format("Feature %s is register twice!", params ));
		}
		features.put(key, new SoftKeyGroup(nameRes, permissions));
	}

	/**
	 * Adds a handler for request results.
	 */
	public synchronized int addRequestCallback(PermissionsResultListener handler) {
		Preconditions.checkNotNull(handler);
		int code = nextRequestCode();
		callbacks.put(code, handler);
		return code;
	}

	/**
	 * Removes the handler with the given request code.
	 */
	public synchronized void removeRequestCallback(int requestCode) {
		// Valid codes are greater than zero
		Preconditions.checkArgument(requestCode > 0);
		callbacks.remove(requestCode);
	}

	/** 
	 * Handles completion of a permission grant request.
	 */
	public synchronized void onPermissionsResult(
			int requestCode, String[] permissions, int[] grantResults) {
		String tag = getClass().getSimpleName();
		if (DebugFlags.logPermissions) {
			Logger.log("RequestPermissionsResult from %s: requestCode: %d", tag, requestCode);
			for (int i = 0; i < permissions.length; ++i) {
				Logger.log(
						"Permission %s is %s",
						permissions[i],
						(grantResults[i] == PackageManager.PERMISSION_GRANTED) ? "granted"
								: "denied");
			}
		}
		// Feature requests are checked first, then callbacks. Callback entries stay until
		// removeRequestCallback.
		ArrayList/* <String> */ pendingList = (ArrayList/* <String> */) pendingRequests.get(requestCode);
		if (pendingList == null) {
			PermissionsResultListener handler = (PermissionsResultListener) callbacks.get(requestCode);
			if (handler == null) {
				throw new RuntimeException("Invalid request code: " + requestCode);
			}
			handler.onRequestPermissionsResult(requestCode, permissions, grantResults);
		} else {
			// Removed before processing, so isPending no longer reports these keys.
			pendingRequests.remove(requestCode);
			ArrayList/* <SoftKeyGroup> */ deniedFeatures = new ArrayList/* <SoftKeyGroup> */();
			for (Iterator/* <String> */ iter = pendingList.iterator(); iter.hasNext();) {
				String key = (String) iter.next();
				SoftKeyGroup registeredFeature = (SoftKeyGroup) features.get(key);
				// Checks the permissions currently held, not grantResults, so every permission of
				// the feature must now be granted.
				boolean hasAllPermissions =
						PermissionUtils.hasAllPermissions(context, registeredFeature.labels);
				if (hasAllPermissions) {
					notifyListeners(key, registeredFeature, true /* enabled */);
				} else {
					// Disable the feature without notifying this manager's own listener.
					settings.unregisterListener(this);
					settings.putBoolean(key, false);
					settings.registerListener(this);

					deniedFeatures.add(registeredFeature);
				}
			}
			if (!deniedFeatures.isEmpty()) {
				showDeniedMessage(deniedFeatures);
			}
		}
	}

	/** 
	 * Notifies the user that permission was denied for one or more of their
	 * selected features.
	 */
	private void showDeniedMessage(List/* <SoftKeyGroup> */ deniedFeatures) {
		// The denied message has one line per denied feature name.
		StringBuilder sb = new StringBuilder();
		sb.append(context.getString(PreferenceKeys.permissionsDeniedMessage));
		for (Iterator/* <SoftKeyGroup> */ iter = deniedFeatures.iterator(); iter.hasNext();) {
			SoftKeyGroup spec = (SoftKeyGroup) iter.next();
			sb.append('\n').append(context.getString(spec.keyCode));
		}
		Toast.makeText(context, sb.toString(), Toast.LENGTH_SHORT).show();
	}

	/**
	 * Gets the next request code to use.
	 */
	private int nextRequestCode() {
		// Request codes stay greater than zero
		++requestCode;
		if (requestCode <= 0) {
			requestCode = 1;
		}
		return requestCode;
	}

	@Override
	public synchronized void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		// Keys with no entry are ignored. Placeholder entries from getFeatureEntry count as
		// registered and have no permissions.
		SoftKeyGroup feature = (SoftKeyGroup) features.get(key);
		if (feature == null) {
			// Not a registered feature.
		} else {
			boolean enabled = settings.getBoolean(key);
			if (!enabled) {
				notifyListeners(key, feature, false /* enabled */);
			} else {
				ArrayList/* <String> */ missing = new ArrayList/* <String> */();
				boolean reboot = PermissionUtils.addMissingPermissions(context, feature.labels, missing);
				// While the request is pending, the setting stays on and listeners are told
				// nothing until the result arrives.
				if (reboot) {
					int requestCode = nextRequestCode();
					String[] keys = {key};
					Preconditions.checkNotNull(keys);
					CollectPreconditions.checkNonnegative(1, "arraySize");
					ArrayList/* <String> */ keyList = new ArrayList/* <String> */(6);
					Collections.addAll(keyList, keys);
					pendingRequests.put(
							requestCode,
							keyList);
					requestPermissions(requestCode, missing);
				} else {
					notifyListeners(key, feature, true /* enabled */);
				}
			}
		}
	}

	private void notifyListeners(String key, SoftKeyGroup info, boolean enabled) {
		for (Iterator/* <OnFeatureChangedListener> */ iter = info.items.iterator(); iter.hasNext();) {
			OnFeatureChangedListener listener = (OnFeatureChangedListener) iter.next();
			listener.onFeatureChanged(key, enabled);
		}
	}

	/** 
	 * Tells whether the given feature is enabled, checking the registered
	 * permissions if necessary.
	 */
	public synchronized boolean isFeatureEnabled(int keyRes) {
		// A setting that is off gives false, whatever permissions are held.
		if (!settings.getBoolean(keyRes)) {
			return false;
		}
		// An unknown key gets a placeholder entry here, and registerFeature then rejects that key.
		SoftKeyGroup feature = getFeatureEntry(keyRes);
		return (feature == null)
				|| PermissionUtils.hasAllPermissions(context, feature.labels);
	}

	/** 
	 * Registers the specified listener for the given feature.
	 */
	public synchronized void addFeatureListener(int keyRes, OnFeatureChangedListener listener) {
		Preconditions.checkNotNull(listener);
		// Listeners are called while this manager's lock is held.
		getFeatureEntry(keyRes).items.add(listener);
	}

	private SoftKeyGroup getFeatureEntry(int keyRes) {
		String key = context.getString(keyRes);
		SoftKeyGroup entry = (SoftKeyGroup) features.get(key);
		if (entry == null) {
			entry = new SoftKeyGroup(0, noPermissions);
			features.put(key, entry);
		}
		return entry;
	}

	/** Disables any features that have ungranted permissions. */
	public final synchronized void disableUngrantedFeatures() {
		for (Iterator/* <Entry<String, SoftKeyGroup>> */ iter = features.entrySet().iterator(); iter
				.hasNext();) {
			Entry/* <String, SoftKeyGroup> */ entry = (Entry/* <String, SoftKeyGroup> */) iter.next();
			String key = (String) entry.getKey();
			// The listener stays registered here, so the write can reach onSharedPreferenceChanged
			// and notify the feature's listeners with false.
			if (!settings.getBoolean(key)) {
				continue;
			}
			SoftKeyGroup feature = (SoftKeyGroup) entry.getValue();
			if (!PermissionUtils.hasAllPermissions(context, feature.labels)) {
				settings.putBoolean(key, false);
			}
		}
	}
	
}
