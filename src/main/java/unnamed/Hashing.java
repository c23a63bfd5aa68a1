package unnamed;

/** Hash spreading for hash tables indexed by the low bits of a hash. */
public final class Hashing {
  private Hashing() {
  }

  /**
   * Mixes the bits of {@code hashCode} so that hash codes differing only in their high bits land
   * in different slots of a power-of-two table (a multiplicative hash, then the high half folded
   * into the low half).
   */
  public static int smear(int hashCode) {
    int h = hashCode * 0x9E3779B9;
    return h ^ (h >>> 16);
  }
}
