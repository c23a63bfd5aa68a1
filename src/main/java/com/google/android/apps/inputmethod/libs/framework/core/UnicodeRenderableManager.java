/*
 * Answers whether a string renders on the device. It asks the file-backed maps first, one built
 * per soft-key resource, then an in-memory map that a RenderableChecker fills lazily. buildCache,
 * run on a thread pool through prepareCacheAsync, loads a soft-key set, checks the text of each
 * commit-text press action and saves the results under a name derived from the resource id.
 * Separate locks on mapCache and memoryMap guard the two stores, and clearCache empties both.
 */
package com.google.android.apps.inputmethod.libs.framework.core;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.apps.inputmethod.libs.framework.core.metadata.ActionDef;
import com.google.android.apps.inputmethod.libs.framework.core.metadata.SoftKeyDef;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

import unnamed.CacheBuildTask;
import unnamed.CustomKeyCodes;
import unnamed.EventType;
import unnamed.KeyboardDefinitionLoader;
import unnamed.Logger;
import unnamed.ParcelableFileCache;
import unnamed.RenderableChecker;
import unnamed.SoftKeySet;

/**
 * Singleton manager for managing the cache related to softkey column definitions, and is able to
 * answer the queries if a unicode char is renderable on current device. The cache is held in
 * file caches and in a memory {@link UnicodeRenderableManager$StringBooleanMap}.
 */
public final class UnicodeRenderableManager {
  /**
   * Created lazily by the synchronized getInstance, so every caller of getInstance shares one
   * manager.
   */
  private static UnicodeRenderableManager instance;

  private final ParcelableFileCache mapCache =
      new ParcelableFileCache(UnicodeRenderableManager$StringBooleanMap.CREATOR);
  private final UnicodeRenderableManager$StringBooleanMap memoryMap =
      new UnicodeRenderableManager$StringBooleanMap();
  private final RenderableChecker renderableChecker;

  public synchronized static UnicodeRenderableManager getInstance() {
    if (instance == null) {
      instance = new UnicodeRenderableManager(new RenderableChecker());
    }
    return instance;
  }

  /**
   * Package-private so another checker can be supplied; getInstance always passes a new
   * RenderableChecker.
   */
  UnicodeRenderableManager(RenderableChecker checker) {
    this.renderableChecker = checker;
  }

  /**
   * The first cached map that knows the text decides. Only when none does is the memory map
   * consulted; on a miss the checker runs and its verdict is stored, so repeat calls for that text
   * skip the checker.
   */
  public boolean isRenderable(String text) {
    synchronized (mapCache) {
      for (Object cached : mapCache.getAllEntries()) {
        UnicodeRenderableManager$StringBooleanMap map =
            (UnicodeRenderableManager$StringBooleanMap) cached;
        if (map.isKnown(text)) {
          return map.isRenderable(text);
        }
      }
    }

    synchronized (memoryMap) {
      if (memoryMap.isKnown(text)) {
        return memoryMap.isRenderable(text);
      }
      // The checker runs while memoryMap is locked, so two concurrent misses for the same text are
      // serialized and the second finds the stored verdict.
      boolean renderable = renderableChecker.isRenderable(text);
      memoryMap.put(text, renderable);
      return renderable;
    }
  }

  public void prepareCacheAsync(final Context context, final int softKeyRedId) {
    new CacheBuildTask(this, context, softKeyRedId)
        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
  }

  /**
   * Builds the file cache from the column definitions defined in the given xml resource id.
   */
  public void buildCache(Context context, int softKeyResId, RenderableChecker checker) {
    // One cache per resource id, so id 5 gives "cache_unicode_renderable_manager_5", and a
    // resource whose cache is already found is skipped.
    String cacheName = "cache_unicode_renderable_manager_" + softKeyResId;
    synchronized (mapCache) {
      if (mapCache.lookup(context, cacheName) != null) {
        Logger.debug("Cache found: %s", cacheName);
        return;
      }
    }
    Logger.debug("Cache not found, create file cache in: %s", cacheName);

    SoftKeySet group;
    try {
      group = KeyboardDefinitionLoader
          .getInstance(context).loadSoftKeys(softKeyResId);
    } catch (IOException | XmlPullParserException e) {
      // On a load failure nothing is saved, so no cache exists for this id and isRenderable falls
      // back to the checker.
      Logger.error("Error while reading softkeys", e);
      return;
    }

    // Verdicts come from the checker passed in, not from the manager's own renderableChecker.
    UnicodeRenderableManager$StringBooleanMap map = new UnicodeRenderableManager$StringBooleanMap();
    for (SoftKeyDef softKeyDef : group.softKeys) {
      ActionDef action = softKeyDef.findAction(EventType.PRESS);
      if (action != null) {
        KeyData keyData = action.getKeyData();
        // Only COMMIT_TEXT press actions carrying text are checked.
        if (keyData != null && keyData.keyCode == CustomKeyCodes.COMMIT_TEXT
            && (keyData.data instanceof CharSequence)) {
          String text = keyData.data.toString();
          map.put(text, checker.isRenderable(text));
        }
      }
    }

    synchronized (mapCache) {
      mapCache.saveParcelable(context, cacheName, map);
    }
  }

  public void clearCache() {
    synchronized (mapCache) {
      mapCache.clearEntries();
    }
    synchronized (memoryMap) {
      memoryMap.clear();
    }
  }
}
