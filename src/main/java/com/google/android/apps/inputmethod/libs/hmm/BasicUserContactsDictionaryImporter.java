package com.google.android.apps.inputmethod.libs.hmm;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.apps.inputmethod.libs.framework.core.AbstractContentDataManager.ContentDataHandler;

import java.util.ArrayList;
import java.util.List;

import unnamed.DebugFlags;
import unnamed.Logger;
import unnamed.RecordFields;

/**
 * The basic phone contact importer. For each of phone contact, it adds the name into HMM's
 * dictionary. When adding word into dictionary, it adds the contact's count plus 1 and in case
 * of there is a starred contact, it adds more weight of the starred contact.
 */
public class BasicUserContactsDictionaryImporter implements ContentDataHandler {

  /**
   * Example: a starred contact with count 3 gets 1 + 3 + 10 = 14.
   */
  private static final int STARRED_CONTACT_BOOST_COUNT = 10;

  private final Context mContext;
  private final AbstractHmmEngineFactory mEngineFactory;
  private DictionaryAccessor mDictionayAccessor;
  private List mValidWordList; // List of accepted token.

  public BasicUserContactsDictionaryImporter(Context context,
      AbstractHmmEngineFactory engineFactory) {
    mContext = context;
    mEngineFactory = engineFactory;
  }

  @Override
  public void beginProcess() {
    mDictionayAccessor = new DictionaryAccessor(mContext, mEngineFactory,
        AbstractHmmEngineFactory.MutableDictionaryType.CONTACTS_DICTIONARY);
    // If the empty dictionary cannot be created, the accessor stays null. Every later record,
    // endProcess and cancelProcess then does nothing.
    if (!mDictionayAccessor.newEmptyDictionary()) {
      mDictionayAccessor = null;
    } else {
      mValidWordList = new ArrayList();
    }
  }

  @Override
  public final void handleOneRecord(Object[] record) {
    handleOneRecord(RecordFields.getName(record), RecordFields.isStarred(record),
        RecordFields.getCount(record));
  }

  private void handleOneRecord(String rawName, boolean starred, int count) {
    if (mDictionayAccessor == null || TextUtils.isEmpty(rawName)) {
      return;
    }

    // The added 1 gives a contact with count 0 a weight of 1.
    int boostCount = 1 + count;
    if (starred) {
      boostCount += STARRED_CONTACT_BOOST_COUNT;
    }

    // splitName appends to the shared list, which is cleared after each record so words never
    // carry over to the next one.
    splitName(rawName, mValidWordList);

    for (String keyword : (List<String>) mValidWordList) {
      // Inserts the contact name into dictionary.
      if (!mDictionayAccessor.insertOrUpdate(keyword, boostCount, false)) {
        if (DebugFlags.ENABLED) {
          Logger.error("ERROR: import contact for: %s", keyword);
        }
        // A failed insert skips only this word; the rest of the record is still imported.
        continue;
      }
      if (DebugFlags.ENABLED) {
        Logger.debug("imported contact: %s", keyword);
      }
    }

    mValidWordList.clear();
  }

  @Override
  public void endProcess() {
    if (mDictionayAccessor != null) {
      // Persist before close. Listeners are notified only when the data was written.
      boolean success = mDictionayAccessor.persist();
      mDictionayAccessor.close();
      mDictionayAccessor = null;
      mValidWordList = null;

      if (success) {
        mEngineFactory.notifyMutableDictionaryDataChanged(
            AbstractHmmEngineFactory.MutableDictionaryType.CONTACTS_DICTIONARY);
      }
    }
  }

  /** By default, the whole name is added as a single word. */
  protected void splitName(String rawName, List validWordList) {
    validWordList.add(rawName);
  }

  @Override
  public void cancelProcess() {
    // Cancel closes without persisting, so the records imported so far are dropped.
    if (mDictionayAccessor != null) {
      mDictionayAccessor.close();
      mDictionayAccessor = null;
      mValidWordList = null;
    }
  }
}
