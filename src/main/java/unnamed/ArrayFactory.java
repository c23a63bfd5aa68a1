package unnamed;

/**
 * Lets callers obtain arrays of a concrete element type, which a generic list cannot create by
 * itself.
 */
public interface ArrayFactory {
  /**
   * Returns a new array of length {@code n}.
   *
   * @param n number of elements of the array to be created
   * @return an array
   */
  Object[] newArray(int n);
}
