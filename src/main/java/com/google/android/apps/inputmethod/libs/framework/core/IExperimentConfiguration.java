package com.google.android.apps.inputmethod.libs.framework.core;

/**
 * IExperimentConfiguration provides an experiment configuration framework to other IMEs.
 */
public interface IExperimentConfiguration {
  /** Register the instance such that it can receive experiment configurations. */
  void register();

  /** Refresh experiment configurations. */
  void refreshConfiguration();

  /** Stop and cancel any refresh of experiment configurations that are in progress. */
  void cancelRefreshConfiguration();

  /** Get an integer experiment configuration. */
  long getLong(String key, long defaultValue);

  /** Get a float experiment configuration. */
  float getFloat(String key, float defaultValue);

  /** Get a boolean experiment configuration. */
  boolean getBoolean(String key, boolean defaultValue);

  /** Get a string experiment configuration. */
  String getString(String key, String defaultValue);
}
