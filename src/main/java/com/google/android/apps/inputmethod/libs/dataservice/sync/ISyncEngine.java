/*
 * Declares the sync operations, each keyed by a cookie: download entries after a version number up
 * to a maximum, upload a slice of an entry array, and clear; each can fail with I/O, auth-token or
 * sync exceptions.
 */
package com.google.android.apps.inputmethod.libs.dataservice.sync;

import java.io.IOException;

import unnamed.AuthTokenException;
import unnamed.SyncException;
import unnamed.SyncEntry;
import unnamed.SyncStatusHolder;

public interface ISyncEngine {

    SyncStatusHolder download(String cookie, long versionNumber, int maxEntries) throws IOException, AuthTokenException, SyncException;
    void upload(String cookie, SyncEntry[] entries, int entryCount, int offset) throws IOException, AuthTokenException, SyncException;
    void clear(String cookie) throws IOException, AuthTokenException, SyncException;
}
