/*
 * Caches inflated keyboard views, one per layout resource id, and records which owner currently
 * holds each view. getInstance looks up the cache for a context key in a static container whose
 * creator builds a new cache for that context. obtainView inflates a layout on first request; on
 * later requests it takes the cached view back from its previous owner before recording the new
 * one. discardAll hands every cached view back, hides its overlay and empties both maps.
 */
package unnamed;

import android.content.Context;
import android.util.TimingLogger;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.google.android.apps.inputmethod.libs.framework.core.IKeyboardViewOwner;
import com.google.android.apps.inputmethod.libs.framework.core.KeyBasedInstanceContainer;
import com.google.android.apps.inputmethod.libs.framework.keyboard.SoftKeyboardView;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.HashMap;
import java.util.WeakHashMap;

public final class KeyboardViewCache {
    private static final KeyBasedInstanceContainer container;
    /**
     * The context is held weakly, so the cache does not keep it alive on its own.
     */
    private final WeakReference contextRef;
    private final HashMap layoutViews;
    /**
     * Keyed weakly by view, giving the owner that last obtained each cached view.
     */
    private final WeakHashMap viewOwners;
    
    static {
        container = new KeyBasedInstanceContainer(new KeyboardViewCacheCreator());
    }
    
    KeyboardViewCache(final Context context) {
        super();
        this.layoutViews = MapFactory.newHashMap();
        this.viewOwners = new WeakHashMap();
        this.contextRef = new WeakReference((Object)context);
    }
    
    public static KeyboardViewCache getInstance(final Context context) {
        return (KeyboardViewCache)KeyboardViewCache.container.getInstance((Object)context);
    }
    
    public SoftKeyboardView obtainView(final IKeyboardViewOwner keyboardViewOwner, final int n, final ViewGroup viewGroup) {
        TimingLogger timingLogger;
        SoftKeyboardView softKeyboardView;
        IKeyboardViewOwner keyboardViewOwner2;
        if ((softKeyboardView = (SoftKeyboardView)this.layoutViews.get(n)) == null) {
            timingLogger = null;
            if (DebugFlags.DEBUG) {
                final String value = String.valueOf(ComponentToggler.getResourceName((Context)this.contextRef.get(), n));
                timingLogger = Logger.createTimingLogger(new StringBuilder(20 + value.length()).append("Inflate keyboard layout:").append(value).toString());
            }
            // With attachToRoot false the parent only supplies layout parameters; the view is not
            // added to it.
            softKeyboardView = (SoftKeyboardView)LayoutInflater.from((Context)this.contextRef.get()).inflate(n, viewGroup, false);
            if (DebugFlags.DEBUG) {
                timingLogger.addSplit("Inflate finished.");
                timingLogger.dumpToLog();
            }
            this.layoutViews.put(n, softKeyboardView);
        }
        else if ((keyboardViewOwner2 = (IKeyboardViewOwner)this.viewOwners.get(softKeyboardView)) != keyboardViewOwner && keyboardViewOwner2 != null) {
            keyboardViewOwner2.discardKeyboardView(softKeyboardView);
        }
        this.viewOwners.put(softKeyboardView, keyboardViewOwner);
        return softKeyboardView;
    }
    
    public void discardAll() {
        for (final SoftKeyboardView softKeyboardView : (Collection<SoftKeyboardView>)this.layoutViews.values()) {
            final IKeyboardViewOwner keyboardViewOwner = (IKeyboardViewOwner)this.viewOwners.get(softKeyboardView);
            if (keyboardViewOwner != null) {
                keyboardViewOwner.discardKeyboardView(softKeyboardView);
            }
            softKeyboardView.hideOverlay();
        }
        // Clearing both maps makes the next obtainView inflate a fresh view.
        this.layoutViews.clear();
        this.viewOwners.clear();
    }
}
