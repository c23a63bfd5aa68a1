package unnamed;

/**
 * Maps SlideSensitivity ordinals to switch case indices.
 */
public final class SlideModeSwitchMap {
    /**
     * Indexed by SlideSensitivity ordinal; an entry stays 0 when no case value is set.
     */
    public static final int[] $SwitchMap$unnamed$SlideSensitivity = new int[SlideSensitivity.values().length];
    
    static {
        // A constant absent at runtime raises NoSuchFieldError, leaving only that entry unset.
        try {
            $SwitchMap$unnamed$SlideSensitivity[SlideSensitivity.ABSOLUTE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$SlideSensitivity[SlideSensitivity.HIGH.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$SlideSensitivity[SlideSensitivity.LESS.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$SlideSensitivity[SlideSensitivity.NO_SLIDE.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
    }
}
