package unnamed;

/**
 * Implements lookup table for combinations. It creates all combinations when constructed.
 */
final class CombinationTable {
  private int[] combinations;

  /**
   * Creates combination table that contains 'n choose k' bit patterns. k must be positive and not
   * bigger than n, and n must be smaller than 32.
   *
   * @param n the original set size
   * @param k the subset size
   */
  CombinationTable(int n, int k) {
    // n below 32 keeps every pattern within a positive int.
    Preconditions.checkArgument(k <= n);
    Preconditions.checkArgument(n < 32);
    Preconditions.checkArgument(k > 0);
    this.combinations = buildCombinations(n, k);
  }

  /**
   * Gets combination bit pattern by the index.
   *
   * @see #buildCombinations
   */
  int getCombination(int index) {
    // index must be below n choose k, or the array access throws.
    return combinations[index];
  }

  /**
   * Builds combinations. The bit patterns are ordered numerically.
   */
  private static int[] buildCombinations(int n, int k) {
    /* The following computes 'n choose k' as 'n choose (n - k)' when k > n / 2 to keep the
     * intermediate results small. */
    int smallerK = k;
    if (smallerK > n / 2) {
      smallerK = n - k;
    }

    /* The following computes binomial coefficient, i.e., 'n choose k'. */
    int combinationCount = 1;
    // Multiplying before dividing keeps each step an integer; for n = 4, k = 2 it goes 4, then 6.
    for (int i = 1; i <= smallerK; i++) {
      combinationCount = combinationCount * (n - i + 1) / i;
    }

    int[] combinations = new int[combinationCount];
    // The first pattern has the k lowest bits set, the smallest value with k ones.
    int lastCombination = (1 << k) - 1;
    combinations[0] = lastCombination;

    /* Each next pattern is the next larger integer with the same number of set bits
     * (HAKMEM item 175). */
    for (int i = 1; i < combinationCount; i++) {
      // For n = 4, k = 2 the table becomes 3, 5, 6, 9, 10, 12.
      int smallest = Integer.lowestOneBit(lastCombination);
      int ripple = lastCombination + smallest;
      int ones = lastCombination ^ ripple;
      int smallestPos = Integer.numberOfTrailingZeros(smallest);
      int shifted = (ones >> (smallestPos + 2)) | ripple;
      combinations[i] = shifted;
      lastCombination = shifted;
    }
    return combinations;
  }
}
