/*
 * Caches, at class initialization, the DeviceInfo.isClassAvailable result for the PreloadIndicator
 * class name.
 */
package unnamed;

public final class PreloadFlags {
    public static final boolean preloadIndicator = DeviceInfo.isClassAvailable("com.google.android.apps.inputmethod.libs.framework.core.PreloadIndicator");
}
