/*
 * Finds resource ids by name and type in up to three places, in order. It tries an optional
 * package set by the caller, then this context's own package, and, if both fail, the
 * ResourceLookup for the application context. getBoolean and getInteger are built on getIdentifier
 * and return false or a caller-given default when nothing is found. Instances come from
 * getInstance, which delegates to a KeyBasedInstanceContainer using ResourceLookupCreator.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.google.android.apps.inputmethod.libs.framework.core.KeyBasedInstanceContainer;

public final class ResourceLookup {
    private static final KeyBasedInstanceContainer instances = new KeyBasedInstanceContainer(new ResourceLookupCreator());
    private final Context appContext;
    /**
     * True when the given context is its own application context. getIdentifier checks it so that
     * the application context's instance does not fall back to itself.
     */
    private final boolean isApplicationContext;
    private final String packageName;
    /**
     * Null until set, and the only field that can change after construction.
     */
    private String resourcePackage;
    private final Resources resources;

    public static ResourceLookup getInstance(Context context) {
        return (ResourceLookup) instances.getInstance(context);
    }

    ResourceLookup(Context context) {
        this.resources = context.getResources();
        this.packageName = context.getPackageName();
        this.appContext = context.getApplicationContext();
        this.isApplicationContext = context == this.appContext;
    }

    public void setResourcePackage(String pkg) {
        this.resourcePackage = pkg;
    }

    public void setResourcePackageFromClass(Class cls) {
        // Uses the Java package name of the class as the resource package. For example, a class in
        // unnamed makes lookups try the package "unnamed" first.
        setResourcePackage(cls.getPackage().getName());
    }

    // Looks in the configured package first, then this context's package, then the application context.
    public int getIdentifier(String identifier, String defType) {
        int resId = 0;
        // A null or empty package skips this first lookup. Resources.getIdentifier returns 0 when
        // nothing matches.
        if (!TextUtils.isEmpty(this.resourcePackage)) {
            resId = this.resources.getIdentifier(identifier, defType, this.resourcePackage);
        }
        if (resId == 0) {
            resId = this.resources.getIdentifier(identifier, defType, this.packageName);
            if (resId == 0 && this.appContext != null && !this.isApplicationContext) {
                // The fallback uses the application context's own instance, so that instance's
                // resources and resourcePackage apply, and it does not fall back any further.
                return getInstance(this.appContext).getIdentifier(identifier, defType);
            }
        }
        return resId;
    }

    public boolean getBoolean(String identifier) {
        int resId = getIdentifier(identifier, "bool");
        // A missing resource reads as false.
        return resId != 0 && this.resources.getBoolean(resId);
    }

    public int getInteger(String identifier, int defaultValue) {
        int resId = getIdentifier(identifier, "integer");
        if (resId != 0) {
            return this.resources.getInteger(resId);
        }
        return defaultValue;
    }
}
