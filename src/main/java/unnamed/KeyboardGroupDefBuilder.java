package unnamed;

import com.google.android.apps.inputmethod.libs.framework.core.metadata.KeyboardGroupDef;

/**
 * The values a {@link KeyboardGroupDef} is made of, per keyboard type ordinal: the definition ids,
 * a flag and a value for each type, with the group's name and scale.
 */
public final class KeyboardGroupDefBuilder {
  public String name;
  public float scale = 1.0f;
  public final int[][] typeIds = new int[KeyboardGroupDef.KeyboardType.values().length][];
  public final boolean[] typeFlags = new boolean[KeyboardGroupDef.KeyboardType.values().length];
  public final long[] typeValues = new long[KeyboardGroupDef.KeyboardType.values().length];
}
