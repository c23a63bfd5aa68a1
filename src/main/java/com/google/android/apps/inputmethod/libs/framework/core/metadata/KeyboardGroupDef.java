/*
 * Holds a keyboard group's name, scale and per-type data, with one array slot for each
 * KeyboardType ordinal. The constructor copies slot by slot from a builder. A null builder, as
 * used for DEFAULT, gives a null name, a scale of 1.0, null type-id arrays, false flags and zero
 * values.
 */
package com.google.android.apps.inputmethod.libs.framework.core.metadata;

import unnamed.KeyboardGroupDefBuilder;

public final class KeyboardGroupDef {
    public static final KeyboardGroupDef DEFAULT = new KeyboardGroupDef(null);
    public final String name;
    public final float scale;
    public final int[][] typeIds;
    public final boolean[] typeFlags = new boolean[KeyboardType.values().length];
    public final long[] typeValues = new long[KeyboardType.values().length];

    public KeyboardGroupDef(KeyboardGroupDefBuilder builder) {
        this.typeIds = new int[KeyboardType.values().length][];
        if (builder != null) {
            this.name = builder.name;
            this.scale = builder.scale;
            for (int i = 0; i < this.typeIds.length; i++) {
                // Each inner id array is assigned by reference, not copied, and the builder's
                // arrays must have at least one entry per KeyboardType.
                this.typeIds[i] = builder.typeIds[i];
                this.typeFlags[i] = builder.typeFlags[i];
                this.typeValues[i] = builder.typeValues[i];
            }
            return;
        }
        this.name = null;
        this.scale = 1.0f;
    }

    public static KeyboardGroupDefBuilder newBuilder() {
        return new KeyboardGroupDefBuilder();
    }

    public enum KeyboardType {
        PRIME,
        DIGIT,
        SYMBOL,
        SMILEY,
        EMOTICON,
        WEB,
        RECENT,
        SEARCH_RESULT,
        POPUP
    }
}
