package com.google.android.apps.inputmethod.libs.framework.core;

/**
 * A factory which is used in {@link KeyBasedInstanceContainer}.
 *
 * @see KeyBasedInstanceContainer
 */
public interface KeyBasedInstanceContainer$Creator {

    /**
     * Creates and returns a new instance. If this method returns null, null will be returned by
     * {@link KeyBasedInstanceContainer#getInstance(Object)}.
     */
    public Object newInstance(Object key);
}
