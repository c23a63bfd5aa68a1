package com.google.android.apps.inputmethod.libs.framework.core;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import unnamed.Collections2;
import unnamed.ContentChangeObserver;
import unnamed.DictionaryImportTask;
import unnamed.Lists;
import unnamed.Logger;
import unnamed.Preconditions;
import unnamed.PreferenceStore;

/**
 * Abstraction for management of feature data which is loaded from a
 * content provider. Delivers the records to the registered
 * {@link ContentDataHandler}s.
 */
public abstract class AbstractContentDataManager implements FeaturePermissionsManager.OnFeatureChangedListener{

	/**
	 * Guarded by this object's lock. startImport hands the import task a copy, so handlers added
	 * during an import do not join it.
	 */
	private final List handlers =
			new ArrayList/* <ContentDataHandler> */();

	/**
	 * Bound to the main looper, so content change callbacks arrive on the main thread.
	 */
	public final Handler handler = new Handler(Looper.getMainLooper());

	private final android.database.ContentObserver contentObserver =
			new ContentChangeObserver(this, handler);

	public final Context context;
	public final PreferenceStore settings;
	private FeaturePermissionsManager permissionsManager;
	private final Uri contentUri;
	public volatile boolean featureEnabled;
	private boolean observing;
	public DictionaryImportTask importTask;

	/** Only directly called by subclasses. */
	public AbstractContentDataManager(Context context) {
		this.context = context;
		this.settings = PreferenceStore.getInstance(context);
		this.permissionsManager = FeaturePermissionsManager.getInstance(context);
		// This runs before the subclass constructor body, so getContentUri must not depend on
		// subclass fields. runImport calls getContentUri again for each query.
		this.contentUri = getContentUri();
	}

	/** Reads the enabled state of the feature and listens for its changes. */
	public final void refreshFeatureState() {
		final int featureId = getFeatureId();
		// A feature id of 0 means there is no feature to check. The manager stays enabled and no
		// feature listener is added.
		if (featureId == 0) {
			// No feature id, so the manager is always enabled
			this.featureEnabled = true;
		} else {
			this.featureEnabled = permissionsManager.isFeatureEnabled(featureId);
			permissionsManager.addFeatureListener(featureId, this);
		}
		updateObserverRegistration();
	}

	/**
	 * Updates the content observer mapping based on the current state of the enabled flag.
	 */
	protected void updateObserverRegistration() {
		// The observing flag keeps the observer from being registered twice. Disabling unregisters
		// it whatever the flag says.
		if (featureEnabled) {
			if (!observing) {
				observing = true;
				context.getContentResolver().registerContentObserver(contentUri, false, contentObserver);
			}
		} else {
			observing = false;
			context.getContentResolver().unregisterContentObserver(contentObserver);
		}
	}

	/**
	 * Null and duplicate handlers are ignored. onHandlersChanged runs only after a real addition,
	 * while this lock is held.
	 */
	public synchronized void addHandler(ContentDataHandler handler) {
		if (handler != null && !this.handlers.contains(handler)) { // NPE checked for robustness
			this.handlers.add(handler);
			onHandlersChanged();
		}
	}

	protected abstract void onHandlersChanged();

	/**
	 * Only a change for this manager's feature that differs from the current flag updates the
	 * observer and calls onEnabledChanged.
	 */
	@Override
	public synchronized void onFeatureChanged(String targetKey, boolean value) {
		final int featureId = getFeatureId();
		if (settings.matchesResource(targetKey, featureId) && value != this.featureEnabled) {
			this.featureEnabled = value;
			updateObserverRegistration();
			onEnabledChanged(this.featureEnabled);
		}
	}

	protected abstract void onEnabledChanged(boolean state);

	/**
	 * Starts a new task to import data from the provider.
	 */
	public synchronized void startImport() {
		// A new import always cancels the previous task, even when no new task starts because
		// there are no handlers.
		if (importTask != null) {
			importTask.cancel(true);
		}
		if (!handlers.isEmpty()) {
			Iterable handlerSource = this.handlers;
			Preconditions.checkNotNull(handlerSource);
			ArrayList handlerCopy;
			// Snapshot of the handlers, so the running task never sees later additions.
			if (handlerSource instanceof Collection) {
				handlerCopy = new ArrayList(Collections2.cast(handlerSource));
			} else {
				handlerCopy = Lists.newArrayList(handlerSource.iterator());
			}
			importTask = (DictionaryImportTask) new DictionaryImportTask(this, handlerCopy).execute();
		}
	}

	/**
	 * Returns (state, rows). State 1 means a null or empty cursor, 0 means checkCursor rejected it
	 * or the import was cancelled, and 2 means it finished. Rows stays 0 unless checkCursor
	 * accepted the cursor. An exception while importing is logged, handlers that began get
	 * cancelProcess, and the state is 0.
	 */
	public Pair /* <Integer, Integer> */ runImport(Context context, List/*<ContentDataHandler>*/ handlerList,
			DictionaryImportTask task) {
		boolean cancelTask = false;
		boolean begun = false;
		int total = 0;
		Cursor queryResult = null;
		String[] projection = getProjection();
		try {
			queryResult = context.getContentResolver().query(getContentUri(), projection, null, null, null);
			// These early returns happen before beginProcess, so the handlers get neither an end
			// nor a cancel call. The finally block still closes the cursor.
			if (queryResult == null || queryResult.getCount() == 0) {
				return Pair.create(1, total);
			}
			if (!queryResult.moveToFirst()) {
				return Pair.create(1, total);
			}
			if (!checkCursor(queryResult)) {
				return Pair.create(0, total);
			}
			total = queryResult.getCount();
			begun = true;
			for (Iterator/*<ContentDataHandler>*/ iter = handlerList.iterator(); iter.hasNext();) {
				ContentDataHandler listener = (ContentDataHandler) iter.next();
				listener.beginProcess();
			}
			// One array is reused for every row. A handler must copy any values it keeps after
			// handleOneRecord returns.
			Object[] oneDataGroup = new Object[projection.length];
			while (true) {
				if (queryResult.isAfterLast() || task.isCancelled()) {
					break;
				}
				// Columns are read by index, in projection order. Null columns and unrecognised
				// types become null.
				for (int i = 0; i < projection.length; ++i) {
					switch (queryResult.getType(i)) {
						case Cursor.FIELD_TYPE_INTEGER:
							oneDataGroup[i] = queryResult.getInt(i);
							break;
						case Cursor.FIELD_TYPE_FLOAT:
							oneDataGroup[i] = queryResult.getFloat(i);
							break;
						case Cursor.FIELD_TYPE_STRING:
							oneDataGroup[i] = queryResult.getString(i);
							break;
						case Cursor.FIELD_TYPE_BLOB:
							oneDataGroup[i] = queryResult.getBlob(i);
							break;
						default:
							oneDataGroup[i] = null;
							break;
					}
				}
				for (Iterator/*<ContentDataHandler>*/ iter = handlerList.iterator(); iter.hasNext();) {
					ContentDataHandler listener = (ContentDataHandler) iter.next();
					listener.handleOneRecord(oneDataGroup);
				}
				// Handlers get cancelProcess and state 0 only when cancellation is seen after a
				// row has been handed to them.
				if (task.isCancelled()) {
					cancelTask = true;
					break;
				}
				queryResult.moveToNext();
			}
		} catch (Exception e) {
			Logger.log("Failed to import content data entry", e);
			cancelTask = true;
		} finally {
			if (queryResult != null) {
				queryResult.close();
			}
		}
		if (!begun) {
			return Pair.create(0, total);
		}
		// This runs after the cursor is closed. An exception from one handler skips the end calls
		// of the handlers after it.
		try {
			Logger.log("End import process");
			for (Iterator/*<ContentDataHandler>*/ iter = handlerList.iterator(); iter.hasNext();) {
				ContentDataHandler listener = (ContentDataHandler) iter.next();
				if (cancelTask) {
					listener.cancelProcess();
				} else {
					listener.endProcess();
				}
			}
		} catch (Exception e) {
			Logger.log("Error when finishing import process", e);
		}
		if (!cancelTask) {
			return Pair.create(2, total);
		}
		Logger.error("Task canceled");
		return Pair.create(0, total);
	}

	public synchronized void logImportResult(int state, int entryCount) {
		Logger.log("Finish Import with result %d and %d entries", state, entryCount);
	}

	/** 
	 * Gets the ID of the feature that this content data manager represents.
	 */
	protected abstract int getFeatureId();

	/** 
	 * Gets the URI of the content provider that this content data manager
	 * sources data from.
	 */
	protected abstract Uri getContentUri();

	/** 
	 * Gets the projection (list of columns to request) from the content
	 * provider that this content data manager needs data for.
	 */
	protected abstract String[] getProjection();

	/**
	 * Called by the worker task when the cursor is positioned at the first
	 * data entry row, to allow some verification to be performed.
	 */
	public synchronized boolean checkCursor(Cursor cursor) {
		// By default every cursor is accepted.
		return true;
	}

	/**
	 * Handler interface which receives events from
	 * {@link AbstractContentDataManager}.
	 */
	public interface ContentDataHandler {

		public void beginProcess();

		public void endProcess();

		public void cancelProcess();

		public void handleOneRecord(Object[] record);
	}
}
