/*
 * Copies a KeyboardGroupBuilder's per-type arrays, indexed by KeyboardType ordinal, into final
 * fields. The inner definition arrays are shared by reference rather than cloned.
 */
package unnamed;

public final class KeyboardGroupDef {

    /**
     * Built from a null builder, so it has a null variant, null definition slots, false flags and
     * zero states.
     */
    public static final KeyboardGroupDef EMPTY = new KeyboardGroupDef(null);

    public final String variant;
    public final int[][] variantDefs = new int[KeyboardType.values().length][];
    public final boolean[] finishComposingOnActivate = new boolean[KeyboardType.values().length];
    public final long[] initialStates = new long[KeyboardType.values().length];

    KeyboardGroupDef(KeyboardGroupBuilder builder) {
        if (builder != null) {
            variant = builder.variant;

            for (int i = 0; i < variantDefs.length; i++) {
                variantDefs[i] = builder.defs[i];
                finishComposingOnActivate[i] = builder.finishComposing[i];
                initialStates[i] = builder.initialStates[i];
            }
        } else {
            variant = null;
        }
    }

}
