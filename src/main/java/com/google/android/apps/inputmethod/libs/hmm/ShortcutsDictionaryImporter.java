/*
 * Rebuilds the shortcuts dictionary from user-dictionary records fed through the content-data
 * handler callbacks. beginProcess starts from a new empty dictionary. handleOneRecord turns each
 * record into an entry through the supplied generator and inserts it. endProcess persists, closes
 * and notifies the engine factory, while cancelProcess closes without persisting. If the empty
 * dictionary cannot be created, the accessor stays null and every later callback does nothing.
 */
package com.google.android.apps.inputmethod.libs.hmm;

import android.content.Context;

import com.google.android.apps.inputmethod.libs.framework.core.AbstractContentDataManager.ContentDataHandler;
import com.google.android.apps.inputmethod.libs.hmm.AbstractHmmEngineFactory.MutableDictionaryType;
import com.google.android.apps.inputmethod.libs.hmm.MutableDictionaryAccessorInterface.Entry;

import unnamed.Logger;
import unnamed.UserDictionaryManager;

public class ShortcutsDictionaryImporter implements ContentDataHandler {

    public interface EntryGenerator {
        public Entry getMutableDictionaryEntry(String inputLangauge, String shortcut,
            String fullWord, int frequency);
    }

    private final Context mContext;
    private final AbstractHmmEngineFactory mEngineFactory;
    private final EntryGenerator mEntryGenerator;
    /**
     * Non-null only between a successful beginProcess and the following endProcess or
     * cancelProcess.
     */
    private DictionaryAccessor mDictionayAccessor;

    public ShortcutsDictionaryImporter(
        Context context, AbstractHmmEngineFactory engineFactory, EntryGenerator entryGenerator) {
        mContext = context;
        mEngineFactory = engineFactory;
        mEntryGenerator = entryGenerator;
    }

    @Override
    public void beginProcess() {
        mDictionayAccessor =
            new DictionaryAccessor(mContext, mEngineFactory, MutableDictionaryType.SHORTCUTS_DICTIONARY);
        if (!mDictionayAccessor.newEmptyDictionary()) {
            mDictionayAccessor = null;
        }
    }

    @Override
    public final void handleOneRecord(Object[] record) {
        if (mDictionayAccessor != null) {
            String shortcut = UserDictionaryManager.getShortcut(record);
            String fullWord = UserDictionaryManager.getWord(record);
            int frequency = UserDictionaryManager.getFrequency(record);
            String inputLangauge = UserDictionaryManager.getLocale(record);

            // The generator may return null to skip a record, which is then only logged.
            Entry entry = mEntryGenerator.getMutableDictionaryEntry(
                inputLangauge, shortcut, fullWord, frequency);
            boolean isInserted = false;
            if (entry != null) {
                // Entries with tokens go in through the full-entry insert; entries without tokens
                // are inserted by value and count alone, with the typed-word flag false.
                if (entry.tokens != null) {
                    isInserted = mDictionayAccessor.insertOrUpdate(
                        entry);
                } else {
                    isInserted = mDictionayAccessor.insertOrUpdate(entry.value, entry.count, false);
                }
            }
            if (!isInserted) {
                Logger.log("shortcut dictionary entry: (%s -> %s), %d is not inserted", shortcut, fullWord, frequency);
            }
        }
    }

    @Override
    public void endProcess() {
        if (mDictionayAccessor != null) {
            boolean persisted = mDictionayAccessor.persist();
            mDictionayAccessor.close();
            mDictionayAccessor = null;

            // The accessor is closed whether or not persist succeeded, but the factory is told of
            // new data only on success.
            if (persisted) {
                mEngineFactory.notifyMutableDictionaryDataChanged(
                    MutableDictionaryType.SHORTCUTS_DICTIONARY);
            }
        }
    }

    @Override
    public void cancelProcess() {
        if (mDictionayAccessor != null) {
            mDictionayAccessor.close();
            mDictionayAccessor = null;
        }
    }
}
