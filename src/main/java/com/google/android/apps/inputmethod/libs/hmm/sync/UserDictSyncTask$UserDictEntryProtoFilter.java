package com.google.android.apps.inputmethod.libs.hmm.sync;

import unnamed.SearchRequest;

/**
 * The interface captures an optional downloaded entry filter.
 */
public interface UserDictSyncTask$UserDictEntryProtoFilter {
/**
 * Whether to accept the given dictionary entry. If it returns false, the
 * entry will not be inserted to local user dictionary.
 */
boolean accept(SearchRequest userDictEntryProto);
}
