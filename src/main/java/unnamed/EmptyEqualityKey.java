package unnamed;

import java.util.Arrays;

/**
 * A class whose instances are all equal to each other.
 */
public final class EmptyEqualityKey {

  /**
   * Two instances are equal iff they are of the same class.
   * 
   * @return Whether {@code obj} is an instance of the same class.
   */
  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null || getClass() != obj.getClass()) {
      return false;
    }
    // Arrays.equals of two nulls is true, so any two instances are equal.
    return Arrays.equals((Object[]) null, (Object[]) null) &&
        Arrays.equals((Object[]) null, (Object[]) null);
  }

  /**
   * Makes all instances have the hash code zero.
   * 
   * @return Zero.
   */
  @Override
  public int hashCode() {
    // A constant hash code matches equals, which treats all instances alike.
    return 0;
  }
}
