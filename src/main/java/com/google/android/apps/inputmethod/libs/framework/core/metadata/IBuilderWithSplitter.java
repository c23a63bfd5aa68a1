package com.google.android.apps.inputmethod.libs.framework.core.metadata;

import unnamed.TextSplitter;

/**
 * Interface of a builder with a splitter.
 */
public interface IBuilderWithSplitter<T> extends IBuilder<T> {
  /** Sets the {@link TextSplitter} of the builder. */
  public IBuilderWithSplitter<T> setSplitter(TextSplitter splitter);

  /** Clears the previous state of the builder. */
  public IBuilderWithSplitter<T> reset();
}
