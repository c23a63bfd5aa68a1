package com.google.android.apps.inputmethod.libs.framework.core;

import java.util.WeakHashMap;

/**
 * A utility class to hold instances whose lifecycle are bounded to specific key objects.
 * <p>
 * Keys are held weakly, so an instance is dropped once its key object is garbage collected.
 * </p>
 */
public final class KeyBasedInstanceContainer {
    private final Creator creator;
    private final WeakHashMap instances;

    /**
     * @param creator A factory to create an instance when called.
     */
    public KeyBasedInstanceContainer(Creator creator) {
        this.instances = new WeakHashMap<>();
        // The creator is required because getInstance calls it without checking.
        if (creator == null) {
            throw new NullPointerException();
        }
        this.creator = creator;
    }

    /**
     * Returns the instance that corresponds to the given key.
     */
    public Object getInstance(Object key) {
        if (key == null) {
            throw new NullPointerException();
        }
        // WeakHashMap is not thread-safe. Locking it also ensures that concurrent first calls for
        // one key create a single instance.
        synchronized (this.instances) {
            Object instance = this.instances.get(key);
            if (instance == null) {
                instance = this.creator.newInstance(key);
                // A null result is not cached, so the creator is asked again on the next call.
                if (instance != null) {
                    this.instances.put(key, instance);
                }
            }
            return instance;
        }
    }

    /**
     * A factory which is used in {@link KeyBasedInstanceContainer}.
     *
     * @see KeyBasedInstanceContainer
     */
    public interface Creator {

        /**
         * Creates and returns a new instance. If this method returns null, null will be returned by
         * {@link KeyBasedInstanceContainer#getInstance(Object)}.
         */
        public Object newInstance(Object key);
    }
}
