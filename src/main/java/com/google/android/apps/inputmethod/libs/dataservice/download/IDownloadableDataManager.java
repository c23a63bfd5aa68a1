package com.google.android.apps.inputmethod.libs.dataservice.download;

import android.content.Context;

import java.io.File;

import unnamed.EmptyEqualityKey;

/**
 * Interface for a manager of downloadable data packages. It allows requesting for data to be
 * downloaded, and for registering consumers which are interested in the downloaded data.
 */
public interface IDownloadableDataManager {
  /**
   * Consumers are registered per data package and told when that package changes or is about to be
   * removed.
   */
  public interface DownloadableDataConsumer {
    void onDownloadableDataChanged(EmptyEqualityKey downloadableDataName);
    void onDownloadableDataToBeRemoved(EmptyEqualityKey downloadableDataName);
  }

  /**
   * Returns whether initialization succeeded; isInitialized reports the same state afterwards.
   */
  boolean init(Context context, int version, String engineListXmlFile);

  boolean isInitialized();

  /**
   * Registers a DownloadableDataConsumer for the given data package.
   */
  void registerDataConsumer(DownloadableDataConsumer dataConsumer,
                                   EmptyEqualityKey dataPackageName);

  /**
   * Unregisters a DownloadableDataConsumer from the given data package.
   */
  void unregisterDataConsumer(DownloadableDataConsumer dataConsumer,
      EmptyEqualityKey downloadableDataName);

  /**
   * Returns the data package def corresponding to the data package name.
   */
  EmptyEqualityKey getDataPackageDef(String dataPackageName);

  /**
   * Returns all registered data package defs.
   */
  EmptyEqualityKey[] getDataPackageDefs();

  /**
   * Returns data package defs corresponding to an engine id.
   */
  EmptyEqualityKey[] getDataPackageDefsOfEngine(String engineId);


  /**
   * Takes a def returned by getDataPackageDef or getDataPackageDefs, not a raw package name.
   */
  boolean isDownloaded(EmptyEqualityKey dataPackageDef);

  boolean hasUpdate(EmptyEqualityKey dataPackageDef);

  void remove(EmptyEqualityKey dataPackageDef);

  /**
   * Compare with hasUpdate to decide whether a downloaded package should be fetched again.
   */
  int getDownloadedVersion(EmptyEqualityKey dataPackageDef);

  File getDataPackageFolder(EmptyEqualityKey dataPackageDef);
}
