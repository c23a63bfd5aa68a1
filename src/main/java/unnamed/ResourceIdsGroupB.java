/*
 * Exposes three view resource ids as constants.
 */
package unnamed;

public final class ResourceIdsGroupB {
      public static final int firstId = R.id.light;
      public static final int secondId  = R.id.dark;
      public static final int thirdId = R.id.classic;
  }
