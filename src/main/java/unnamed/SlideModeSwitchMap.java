package unnamed;

/**
 * Maps SlideMode ordinals to switch case indices.
 */
public final class SlideModeSwitchMap {
    /**
     * Indexed by SlideMode ordinal; an entry stays 0 when no case value is set.
     */
    public static final int[] $SwitchMap$unnamed$SlideMode = new int[SlideMode.values().length];
    
    static {
        // A constant absent at runtime raises NoSuchFieldError, leaving only that entry unset.
        try {
            $SwitchMap$unnamed$SlideMode[SlideMode.ABSOLUTE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$SlideMode[SlideMode.HIGH.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$SlideMode[SlideMode.LESS.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$SlideMode[SlideMode.NO_SLIDE.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
    }
}
