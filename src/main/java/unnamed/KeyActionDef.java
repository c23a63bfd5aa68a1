/*
 * Holds an immutable copy of the seven fields of a KeyActionBuilder. The package-private
 * constructor copies them one by one, so later builder changes or resets do not alter an existing
 * definition.
 */
package unnamed;

public final class KeyActionDef {

    public final ActionType type;
    public final ActionContainer container;
    public final int viewId;
    public final int keyId;
    public final String viewText;
    public final String pressData;
    public final PressDelay delay;

    KeyActionDef(KeyActionBuilder builder) {
        type = builder.type;
        container = builder.container;
        viewId = builder.viewId;
        keyId = builder.keyId;
        viewText = builder.viewText;
        pressData = builder.pressData;
        delay = builder.delay;
    }
}
