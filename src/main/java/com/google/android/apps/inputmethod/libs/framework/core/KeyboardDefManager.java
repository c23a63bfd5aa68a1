/*
 * Produces keyboard definitions by merging one or more XML resources into a single KeyboardDef,
 * cached through a ParcelableFileCache under a key built from the resource ids, the layout
 * preference and the current locale. loadKeyboardDef answers a cache hit at once. On a miss it
 * records the caller in pendingReceivers and starts one background load task per key, and later
 * callers for the same key only join that list. loadKeyboardDefSync does the actual work: it tries
 * the saved parcelable, and otherwise parses each resource in order into one builder and saves the
 * result. getInstance keeps one manager per Context in a weak-keyed container.
 */
package com.google.android.apps.inputmethod.libs.framework.core;

import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.util.TimingLogger;

import com.google.android.apps.inputmethod.libs.framework.core.metadata.KeyboardDef;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParserException;

import unnamed.ComponentToggler;
import unnamed.DebugFlags;
import unnamed.KeyboardDefBuilder;
import unnamed.KeyboardDefLoadTask;
import unnamed.KeyboardDefManagerCreator;
import unnamed.Logger;
import unnamed.ParcelableFileCache;
import unnamed.PreferenceKeys;
import unnamed.PreferenceStore;
import unnamed.XmlNodeHandler;

/**
 * This class manages the loading and caching of {@link KeyboardDef} objects.
 * <p>
 * This class has a cache for {@link KeyboardDef}, which are loaded from XML files. The cache key
 * is built from the resource ids, the layout preference and the current locale.
 */
public final class KeyboardDefManager {

    /**
     * Maps a cache key to the receivers waiting for it. While a key is present, further requests
     * for it are queued here instead of starting another task.
     */
    public final HashMap pendingReceivers;

    /** Weak reference to the context used to load this data */
    private WeakReference contextRef;
    private final ParcelableFileCache cache;

    public KeyboardDefManager(Context context) {
        this.cache = new ParcelableFileCache(KeyboardDef.CREATOR);
        pendingReceivers = new HashMap<>();
        contextRef = new WeakReference<>(context);
    }

    /**
     * Loads a keyboard definition, which is for a specific locale and some specific keyboard modes.
     *
     * @param receiver the receiver of the definition.
     * @param keyboardRes resource id of keyboard definition XML file.
     */
    public void loadKeyboardDef(KeyboardDefManager$IKeyboardDefReceiver receiver, int... keyboardRes) {
        String cacheKey = buildCacheKey(keyboardRes);
        KeyboardDef keyboardDef = (KeyboardDef) cache.getEntry(cacheKey);
        if (keyboardDef != null) {
            if (receiver != null) {
                receiver.onKeyboardDefReady(keyboardDef);
            }
        } else {
            ArrayList receivers = (ArrayList) pendingReceivers.get(cacheKey);
            if (receivers != null) {
                if (receiver != null) {
                    receivers.add(receiver);
                }
            } else {
                receivers = new ArrayList<>();
                // A null receiver still registers the key and starts the load, so a caller can
                // warm the cache without waiting for the result.
                if (receiver != null) {
                    receivers.add(receiver);
                }
                pendingReceivers.put(cacheKey, receivers);
                KeyboardDefLoadTask keyboardDefLoadTask = new KeyboardDefLoadTask(this, cacheKey,
                        keyboardRes);
                // The thread-pool executor lets loads for different keys run in parallel rather
                // than on the serial default executor.
                keyboardDefLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            }
        }
    }

    /**
     * Loads a keyboard definition, which is for a specific locale and some specific keyboard modes.
     *
     * @param cacheKey the key to use for this definition in the cache.
     * @param keyboardRes resource id of keyboard definition XML file.
     */
    public KeyboardDef loadKeyboardDefSync(String cacheKey, int... keyboardRes) {
        KeyboardDef keyboardDef;
        final Context context = (Context) contextRef.get();
        TimingLogger timingLogger = null;
        if (DebugFlags.TIMING) {
            StringBuilder builder = new StringBuilder();
            for (int keyboardId : keyboardRes) {
                builder.append(ComponentToggler.getResourceName(context, keyboardId)).append(',');
            }
            String str = String.valueOf(builder.toString());
            timingLogger =
                    Logger.createTimingLogger(str.length() != 0 ? "Load KeyboardDef:".concat(str)
                            : new String("Load KeyboardDef:"));
        }
        // The saved parcelable for this key is tried first, and the XML is parsed only when that
        // yields null.
        keyboardDef = (KeyboardDef) cache.loadParcelable(context, cacheKey);
        if (keyboardDef == null) {
            KeyboardDefBuilder builder = new KeyboardDefBuilder();
            // Every resource feeds the same builder in the given order, so together they produce
            // one merged definition.
            for (int keyboardId : keyboardRes) {
                SimpleXmlParser parser = SimpleXmlParser.create((Context) contextRef.get(), keyboardId);
                try {
                    parser.parseNodes(new XmlNodeHandler(builder));
                    if (DebugFlags.TIMING && timingLogger != null) {
                        String str = String.valueOf(ComponentToggler.getResourceName(context,
                                keyboardId));
                        timingLogger.addSplit(str.length() != 0 ? "Loaded from xml:".concat(str)
                                : new String("Loaded from xml:"));
                    }
                } catch (XmlPullParserException | IOException e) {
                    Logger.logException(e, "Failed to load %s",
                            ComponentToggler.getResourceName(context, keyboardId));
                    // A failure in any one resource abandons the whole load, so nothing is built
                    // or saved for this key and the caller gets null.
                    return null;
                } finally {
                    parser.close();
                }
            }
            keyboardDef = builder.build();
            // The result is stored under the same key, so the next call for these resources,
            // layout and locale is served by loadParcelable.
            cache.saveParcelable(context, cacheKey, keyboardDef);
            if (DebugFlags.TIMING && timingLogger != null) {
                String str = String.valueOf(cacheKey);
                timingLogger.addSplit(str.length() != 0 ? "Finish: ".concat(str) : new String(
                        "Finish: "));
                timingLogger.dumpToLog();
            }
        } else {
            if (DebugFlags.TIMING && timingLogger != null) {
                timingLogger.addSplit("Loaded from cache.");
                timingLogger.dumpToLog();
            }
        }
        return keyboardDef;
    }

    /**
     * Builds the key from the resources, layout and locale. For example, resources 100 and 200,
     * layout "qwerty" and locale en_US give "keyboard_def_cache_100_200_qwerty_en_US". Changing
     * the layout preference or the locale therefore misses the cache rather than reusing a stale
     * definition.
     */
    private String buildCacheKey(int... keyboardRes) {
        String layoutMode;
        try {
            layoutMode = PreferenceStore.getInstance((Context) contextRef.get()).getString(
                    PreferenceKeys.PREF_LAYOUT_ID,
                    ((Context) contextRef.get()).getResources().getString(PreferenceKeys.DEFAULT_LAYOUT_ID));
        } catch (Resources.NotFoundException e) {
            // If reading the preference throws NotFoundException, the default layout string is
            // read again directly from the resources.
            layoutMode = ((Context) contextRef.get()).getResources()
                    .getString(PreferenceKeys.DEFAULT_LAYOUT_ID);
        }

        String locale = ((Context) contextRef.get()).getResources().getConfiguration().locale
                .toString();

        StringBuilder builder = new StringBuilder();
        builder.append("keyboard_def_cache_");
        for (int keyboardId : keyboardRes) {
            builder.append(keyboardId).append('_');
        }
        builder.append(layoutMode).append('_').append(locale);
        return builder.toString();
    }

    /**
     * Removes every keyboard definition object in cache.
     */
    public void clearCache() {
        cache.clearEntries();
    }

    /**
     * Deletes the cache files for keyboard definitions.
     */
    public static void deleteCacheFiles(Context context) {
        for (String filename : context.fileList()) {
            // This matches the prefix that buildCacheKey puts on every key, and other app files
            // are left untouched.
            if (filename.startsWith("keyboard_def_cache_")) {
                context.deleteFile(filename);
            }
        }
    }

    /**
     * Contexts are held as weak keys, so a manager is dropped once its context is garbage
     * collected, and each new context gets its own manager.
     */
    private final static KeyBasedInstanceContainer
            instances = new KeyBasedInstanceContainer(new KeyboardDefManagerCreator());

    public static KeyboardDefManager getInstance(Context context) {
        return (KeyboardDefManager) instances.getInstance(context);
    }
}
