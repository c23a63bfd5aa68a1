package unnamed;

import com.google.android.apps.inputmethod.libs.framework.core.metadata.StateToKeyMapping;

import java.util.ArrayList;
import java.util.List;

/**
 * A {@link StateToKeyMapping} builder. When debugging is enabled, putting a state that would make
 * an earlier added state inaccessible throws an exception.
 */
public final class StateKeyMappingBuilder {
  /**
   * Parallel lists in which keys hold Long states. After construction and reset, index 0 is the
   * default state 0 with a null value.
   */
  private final List keys = new ArrayList<>();
  private final List values = new ArrayList<>();
  private final ArrayFactory arrayFactory;

  /**
   * Creates a builder that holds only the default mapping.
   *
   * @param arrayFactory Used to create an array of the correct type from a collection of values.
   */
  StateKeyMappingBuilder(ArrayFactory arrayFactory) {
    this.arrayFactory = arrayFactory;
    // Always start with a default mapping.
    keys.add(0L);
    values.add(null);
  }

  /**
   * Associates a state with a value. If the state is already in the mapping, its value is
   * replaced.
   *
   * @param state Represents a state
   * @param value Any object, particularly a literal character from the key text table
   */
  public StateKeyMappingBuilder put(long state, Object value) {
    // The boxed long matches by Long.equals, so an equal state already stored is replaced in
    // place.
    int index = keys.indexOf(state);
    if (index >= 0) {
      values.set(index, value);
    } else {
      if (DebugFlags.enabled) {
        // The search starts at 1 to skip the default. It throws when an existing state has every
        // flag of the new one, e.g. stored 0b011 and new 0b001.
        int shadowingIndex = indexOfMatching(state, 1);
        if (shadowingIndex != -1) {
          String blockingState = String.valueOf(KeyboardStates.stateToString(
              (Long) keys.get(shadowingIndex), null));
          String shadowedState = String.valueOf(KeyboardStates.stateToString(state, null));
          throw new RuntimeException(new StringBuilder(54 + blockingState.length() + shadowedState
              .length())
              .append("Found inaccessible state in key mapping: ").append(blockingState)
              .append(" shadowed by ").append(shadowedState)
              .toString());
        }
      }
      keys.add(state);
      values.add(value);
    }
    return this;
  }

  /**
   * Adds the mapping <code>state</code> to <code>value</code> and removes all states already in
   * the mapping that contain every flag of <code>state</code>. A <code>state</code> of 0 clears
   * the whole mapping first.
   *
   * @param state A set of key states represented by a long integer
   * @param value The value to store
   */
  public StateKeyMappingBuilder putOverriding(long state, Object value) {
    if (state != 0) {
      int index;
      // Rescans from 0 after each removal. The default at index 0 never matches a nonzero state.
      // Example: keys {0, 0b110, 0b010} with state 0b010 leave {0}, then 0b010 is appended.
      while ((index = indexOfMatching(state, 0)) != -1) {
        keys.remove(index);
        values.remove(index);
      }
    } else {
      // Clear all elements on a default state.
      keys.clear();
      values.clear();
    }
    // Add the given state to the key mapping.
    keys.add(state);
    values.add(value);
    return this;
  }

  /**
   * Reset the internal state for this builder to allow calls to
   * {@link #put(long, Object)}, and call {@link #build()}.
   */
  public StateKeyMappingBuilder reset() {
    keys.clear();
    values.clear();
    // add default mapping
    keys.add(0L);
    values.add(null);
    return this;
  }

  /**
   * Returns the index of the first element in {@link #keys}, starting from a given index, that
   * contains all the given flags.
   *
   * @param keyStates A sequence of flags to check.
   * @param start Index to start from.
   * @return The index of the first matching element or -1 if no such element is found
   */
  int indexOfMatching(long keyStates, int start) {
    // Matches when the element is a superset of keyStates; a keyStates of 0 matches the element at
    // start.
    for (int i = start, len = keys.size(); i < len; ++i) {
      long element = (Long) keys.get(i);
      if ((element & keyStates) == keyStates) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Creates an array of longs from the saved longs in {@link #keys} and an array of
   * corresponding values and creates a mapping from these arrays.
   *
   * @return A StateToKeyMapping object
   */
  StateToKeyMapping build() {
    long[] keyArray = LongArrays.toLongArray(keys);
    // The factory fixes the runtime element type of valueArray.
    Object[] valueArray = values.toArray(arrayFactory.newArray(values.size()));
    long combinedFlags = KeyboardStates.combineStates(keyArray);
    return new StateToKeyMapping(keyArray, valueArray, combinedFlags);
  }
}
