/*
 * Keeps a record of transient files in the app's files directory and deletes the ones that delete
 * strategies pick out. Each file is recorded in a private preferences file, where the key is
 * "file." plus the file name and the value is a set of "key:value" strings built from MetaData.
 * saveMetaData, removeMetaData and getMetaData edit that record but never touch the files
 * themselves. The delete methods first choose which keys to drop, then removeEntries deletes the
 * matching file and removes its key in a single editor. Public methods that touch the preferences
 * are synchronized on the instance, so they share one lock.
 */
package com.google.android.apps.inputmethod.libs.framework.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import unnamed.AllFilesDeleteStrategy;
import unnamed.AppUtils;
import unnamed.Preconditions;
import unnamed.Logger;
import unnamed.OldVersionDeleteStrategy;
import unnamed.PrivateFieldChecker;
import unnamed.StorageState;
import unnamed.UnusedFileDeleteStrategy;

public final class TransientFileCleaner {
    public static final DeleteStrategy allStrategy = new AllFilesDeleteStrategy();
    public static final DeleteStrategy oldVersionStrategy = new OldVersionDeleteStrategy();
    public static final DeleteStrategy unusedStrategy = new UnusedFileDeleteStrategy();
    private Context context;
    public final Context appContext;

    public TransientFileCleaner(Context context) {
        this.context = context;
        Context applicationContext = context.getApplicationContext();
        // The storage context is built from the application context, or from the given context
        // when getApplicationContext returns null; getFile and getPreferences both use it, while
        // deleteOldVersionCaches reads the default preferences of the original context.
        this.appContext = AppUtils.getStorageContext(applicationContext == null ? (Context) Preconditions.checkNotNull((Object) context) : applicationContext);
    }

    public final synchronized void saveMetaData(String name, MetaData metaData) {
        boolean hasNoSeparator = true;
        // Names must be non-empty and must not contain a path separator, so each name maps to
        // exactly one file directly inside getFilesDir.
        Preconditions.checkArgument(name.length() > 0);
        if (name.indexOf(File.separatorChar) != -1) {
            hasNoSeparator = false;
        }
        Preconditions.checkArgument(hasNoSeparator);
        SharedPreferences.Editor edit = getPreferences().edit();
        String valueOf = String.valueOf("file.");
        String valueOf2 = String.valueOf(name);
        // Saving under an existing name replaces the old set; apply writes asynchronously, but
        // later reads through the same SharedPreferences see the new value at once.
        edit.putStringSet(valueOf2.length() != 0 ? valueOf.concat(valueOf2) : new String(valueOf), metaData.toStringSet()).apply();
    }

    public final synchronized boolean removeMetaData(String name) {
        boolean removed = false;
        synchronized (this) {
            Preconditions.checkArgument(name.indexOf(File.separatorChar) == -1);
            SharedPreferences preferences = getPreferences();
            String valueOf = String.valueOf("file.");
            String valueOf2 = String.valueOf(name);
            valueOf = valueOf2.length() != 0 ? valueOf.concat(valueOf2) : new String(valueOf);
            // Returns false when no record exists under that name; the file on disk is left in
            // place either way.
            if (preferences.contains(valueOf)) {
                preferences.edit().remove(valueOf).apply();
                removed = true;
            }
        }
        return removed;
    }

    public final synchronized int deleteTransientFiles() {
        // Strategies are tried in this order for each entry, and the first one that returns true
        // marks the entry for deletion.
        return deleteMatching(oldVersionStrategy, unusedStrategy, allStrategy);
    }

    public final synchronized int deleteMatching(DeleteStrategy... deleteStrategyArr) {
        SharedPreferences preferences = getPreferences();
        ArrayList arrayList = new ArrayList();
        // First pass: every key under "file.name." is dropped and its file deleted, with no
        // strategy consulted; these keys also start with "file.", and removing them here keeps
        // them out of the second pass because apply updates the in-memory map at once.
        for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            String key = entry.getKey();
            if (key.startsWith("file.name.")) {
                arrayList.add(key);
            }
        }
        removeEntries(preferences, "file.name.", arrayList);
        SharedPreferences preferences2 = getPreferences();
        ArrayList arrayList2 = new ArrayList();
        for (Map.Entry<String, ?> entry2 : preferences2.getAll().entrySet()) {
            String key2 = entry2.getKey();
            if (key2.startsWith("file.")) {
                // An Integer value is not a metadata set, so the entry is deleted outright and no
                // strategy sees it.
                if (entry2.getValue() instanceof Integer) {
                    arrayList2.add(key2);
                } else {
                    MetaData fromStringSet = MetaData.fromStringSet((Set) entry2.getValue());
                    int length = deleteStrategyArr.length;
                    int i = 0;
                    while (true) {
                        if (i >= length) {
                            break;
                        } else if (deleteStrategyArr[i].shouldDelete(this.appContext, key2.substring(5), fromStringSet)) {
                            arrayList2.add(key2);
                            break;
                        } else {
                            i++;
                        }
                    }
                }
            }
        }
        removeEntries(preferences2, "file.", arrayList2);
        // Only second-pass deletions are counted; "file.name." entries removed in the first pass
        // are not included.
        return arrayList2.size();
    }

    public final synchronized int deleteOldVersionCaches() {
        // The original context's default preferences are scanned, but getFile resolves each suffix
        // inside the storage context's files directory, so "cached_version_name_abc" deletes the
        // file named abc there.
        Preconditions.checkArgument(StorageState.getInstance().isAvailable(this.context));
        Preconditions.checkArgument(StorageState.getInstance().isAvailable(this.context));
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.context);
        ArrayList arrayList = new ArrayList();
        Iterator<String> it = defaultSharedPreferences.getAll().keySet().iterator();
        while (it.hasNext()) {
            String next = it.next();
            if (next.startsWith("cached_version_name_")) {
                arrayList.add(next);
            }
        }
        removeEntries(defaultSharedPreferences, "cached_version_name_", arrayList);
        return arrayList.size();
    }

    private final void removeEntries(SharedPreferences sharedPreferences, String prefix, Collection<String> collection) {
        // An empty collection returns before an editor is opened; otherwise every key is removed
        // with a single apply.
        if (!collection.isEmpty()) {
            SharedPreferences.Editor edit = sharedPreferences.edit();
            for (String key : collection) {
                // Strips the prefix to get the file name, and getFile rejects a name that contains
                // a separator; the result of delete is ignored, so the key is removed even when
                // the file is missing or could not be deleted.
                File file = getFile(key.substring(prefix.length()));
                file.delete();
                edit.remove(key);
            }
            edit.apply();
        }
    }

    public final File getFile(String name) {
        Preconditions.checkArgument(name.indexOf(File.separatorChar) == -1);
        return new File(this.appContext.getFilesDir(), name);
    }

    public final synchronized MetaData getMetaData(String name) {
        MetaData metaData;
        SharedPreferences preferences = getPreferences();
        String valueOf = String.valueOf("file.");
        String valueOf2 = String.valueOf(name);
        // Returns null when nothing is stored under "file." plus name.
        Set<String> stringSet = preferences.getStringSet(valueOf2.length() != 0 ? valueOf.concat(valueOf2) : new String(valueOf), null);
        if (stringSet != null) {
            metaData = MetaData.fromStringSet(stringSet);
        } else {
            metaData = null;
        }
        return metaData;
    }

    @Override
    public final synchronized String toString() {
        return getPreferences().toString();
    }

    private final SharedPreferences getPreferences() {
        // The preferences file is named after the storage context's package plus
        // "_transient_files"; mode 0 is Context.MODE_PRIVATE.
        return this.appContext.getSharedPreferences(String.valueOf(this.appContext.getPackageName()).concat("_transient_files"), 0);
    }

    /**
     * The name passed in is the stored key with its "file." prefix removed.
     */
    public interface DeleteStrategy {
        boolean shouldDelete(Context context, String name, MetaData metaData);
    }

    public static String getPackageVersion(Context context) {
        // Produces "versionName_versionCode", such as "1.2_34"; Locale.US keeps the digits in
        // ASCII.
        return String.format(Locale.US, "%s_%d", PrivateFieldChecker.getVersionName(context), Integer.valueOf(PrivateFieldChecker.getVersionCode(context)));
    }

    public static String getOsVersion() {
        // Produces "SDK_INT_Build.TIME", so SDK level 23 with build time 1000 gives "23_1000".
        return String.format(Locale.US, "%d_%d", Integer.valueOf(Build.VERSION.SDK_INT), Long.valueOf(Build.TIME));
    }

    public static class MetaData {
        /**
         * Keys can never contain ':', because put and get reject them; that is what lets
         * toStringSet and fromStringSet split each element at its first ':'.
         */
        private Map<String, String> entries;

        public static MetaData createForContext(Context context) {
            return new MetaData().put("metadata.os_version", TransientFileCleaner.getOsVersion()).put("metadata.package_version", TransientFileCleaner.getPackageVersion(context));
        }

        MetaData() {
            this.entries = new HashMap(4);
        }

        public final MetaData put(String key, String value) {
            Preconditions.checkArgument(key.indexOf(58) == -1);
            Preconditions.checkArgument(key.length() > 0);
            // Null values are rejected, so toStringSet never writes the text "null" for a value.
            Preconditions.checkNotNull(value);
            this.entries.put(key, value);
            return this;
        }

        public final String get(String key) {
            Preconditions.checkArgument(key.indexOf(58) == -1);
            Preconditions.checkArgument(key.length() > 0);
            return this.entries.get(key);
        }

        @Override
        public String toString() {
            return this.entries.toString();
        }

        final Set<String> toStringSet() {
            HashSet hashSet = new HashSet();
            for (Map.Entry<String, String> entry : this.entries.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                StringBuilder sb = new StringBuilder(key.length() + 1 + String.valueOf(value).length());
                sb.append(key).append(':').append(value);
                hashSet.add(sb.toString());
            }
            return hashSet;
        }

        static MetaData fromStringSet(Set<String> set) {
            MetaData metaData = new MetaData();
            for (String keyValue : set) {
                // The split is at the first ':', so "a:b:c" gives key "a" and value "b:c"; an
                // element that starts with ':' yields an empty key, which the length check in put
                // rejects.
                int indexOf = keyValue.indexOf(58);
                if (indexOf == -1) {
                    // An element with no ':' is logged and skipped, and the rest of the set is
                    // still read.
                    Logger.log("Invalid format (no delimiter): %s", keyValue);
                } else {
                    metaData.put(keyValue.substring(0, indexOf), keyValue.substring(indexOf + 1));
                }
            }
            return metaData;
        }
    }
}
