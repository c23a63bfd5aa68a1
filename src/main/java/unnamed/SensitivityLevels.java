/*
 * Integer sensitivity constants, low at 1 and high at 2, used by the scrub key types.
 */
package unnamed;

public final class SensitivityLevels {
    public static final int SENSITIVITY_LOW;
    public static final int SENSITIVITY_HIGH;
    
    static {
        SENSITIVITY_LOW = 1;
        SENSITIVITY_HIGH = 2;
    }
    
    protected SensitivityLevels() {
        super();
    }
}
