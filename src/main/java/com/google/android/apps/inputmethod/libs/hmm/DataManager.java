package com.google.android.apps.inputmethod.libs.hmm;

import android.content.res.AssetFileDescriptor;

import java.io.FileDescriptor;

import unnamed.RecordList;

/**
 * Manages data persisted in secondary storage. This interface hides different formats of data
 * and places them into categories: built-in data and mutable dictionary.
 */
public interface DataManager {
  /**
   * Parse data scheme and enroll them to hmm engine.
   *
   * @param recordList data scheme defined in records
   * @return true if parsing success, false if failed
   */
  boolean enrollDataScheme(RecordList recordList);

  /**
   * Delete all input data related to this data scheme.
   *
   * @param recordList data scheme defined in records
   * @return true if withdrawing success, false if wrong with it
   */
  boolean withdrawDataScheme(RecordList recordList);

  /**
   * Enroll data present in the given asset file descriptor with the id [dataId].
   */
  boolean enrollData(String dataId, int dataType, AssetFileDescriptor afd);

  /**
   * Enroll data present in the file specified by:
   * @param dataId the id of the data present in the record
   * @param dataType type of the data
   * @param fd file descriptor of the file
   * @param startOffset start offset in the file
   * @param length length of data to enroll
   */
  boolean enrollData(String dataId, int dataType, FileDescriptor fd, int startOffset, int length);

  /**
   * Enroll data present in the file specified in the record with the id [dataId].
   */
  boolean enrollData(String dataId, int dataType, String filePath);

  /**
   * Enroll built-in data specified by [path] and [key].
   */
  boolean enrollBuiltInData(String dataId, int dataType, String path, String key);

  /**
   * Enroll built-in data of the data scheme specified by [schemeName] and [key].
   */
  boolean enrollBuiltInDataScheme(String schemeName, String key);

  /**
   * Enroll an empty data in the engine.
   * @param dataId the id of the data present in the record
   * @param dataType type of the data
   */
  boolean enrollEmptyData(String dataId, int dataType);

  /**
   * Withdraw data specified by [dataId].
   */
  boolean withdrawData(String dataId);

  /**
   * Enroll a dictionary which can be modified in the engine.
   *
   * @param dataId the id of the data present in the record
   * @param dataType type of the data
   * @param fd file descriptor of the file
   * @param startOffset start offset of the dictionary data in file
   * @param length dictionary data length in file
   * @param diffSize the maximum difference size of the dictionary
   */
  boolean enrollMutableDictionary(String dataId, int dataType, FileDescriptor fd, int startOffset,
      int length, int diffSize);

  /**
   * Enroll an empty Mutable Dictionary.
   */
  boolean enrollEmptyMutableDictionary(String dataId, int dataType, int diffSize);

  /**
   * Gets native pointer.
   */
  long getNativePtr();

  /**
   * Gets token category according to the request token.
   */
  int getTokenCategory(String token);
}
