/*
 * Tracks whether accessibility, touch exploration and a spoken-feedback service are on, and sends
 * announcements and view events only while such a service is active. One shared instance is
 * created lazily by getInstance. start takes a fresh reading and registers two listeners that keep
 * the flags current, and stop unregisters them. AccessibilityStateCallback re-reads everything on
 * a state change, while TouchExplorationListener writes only the touch-exploration flag.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;

public final class AccessibilityStateMonitor {

    private static AccessibilityStateMonitor instance;

    private final AccessibilityManager accessibilityManager;

    private boolean accessibilityEnabled;

    /**
     * Package-private so that TouchExplorationListener can overwrite it without a full refresh.
     */
    boolean touchExplorationEnabled;

    private boolean serviceActive;

    private final TouchExplorationCallback stateCallback = new AccessibilityStateCallback(this);

    private AccessibilityManager.TouchExplorationStateChangeListener touchExplorationListener;

    private AccessibilityStateMonitor(Context context) {
        new Handler();
        accessibilityManager = (AccessibilityManager) context.getSystemService("accessibility");
    }

    /**
     * Touch exploration and service activity both require the manager to be enabled, so a disabled
     * manager leaves all three flags false. Service activity needs at least one enabled service
     * with feedback type 1, which is spoken feedback in AccessibilityServiceInfo.
     */
    void refreshState() {
        accessibilityEnabled = accessibilityManager.isEnabled();
        touchExplorationEnabled = accessibilityEnabled
                && AccessibilityUtils.isTouchExplorationEnabled(accessibilityManager);
        serviceActive = accessibilityEnabled
                && (accessibilityEnabled
                        && !accessibilityManager.getEnabledAccessibilityServiceList(1).isEmpty());
    }

    public void start() {
        refreshState();
        AccessibilityUtils.addStateChangeListener(accessibilityManager, stateCallback);
        // The touch-exploration listener API exists only from API level 19, so older devices rely
        // on the state callback alone.
        if (Build.VERSION.SDK_INT >= 19) {
            touchExplorationListener = new TouchExplorationListener(this);
            accessibilityManager.addTouchExplorationStateChangeListener(touchExplorationListener);
        }
    }

    public void stop() {
        AccessibilityUtils.removeStateChangeListener(accessibilityManager, stateCallback);
        if (Build.VERSION.SDK_INT >= 19) {
            accessibilityManager.removeTouchExplorationStateChangeListener(touchExplorationListener);
        }
    }

    /**
     * The first call creates the instance, preferring the application context and falling back to
     * the given one when that is null. Later calls ignore their argument.
     */
    public static AccessibilityStateMonitor getInstance(Context context) {
        if (instance == null) {
            Context applicationContext = context.getApplicationContext();
            instance = new AccessibilityStateMonitor(
                    (applicationContext != null) ? applicationContext : context);
        }
        return instance;
    }

    public boolean isTouchExplorationEnabled() {
        return touchExplorationEnabled;
    }

    public boolean isServiceActive() {
        return serviceActive;
    }

    /**
     * Nothing is sent unless a service is active and the text is non-empty. The text goes out as
     * both the content description and the event text.
     */
    public void announce(String text) {
        if (serviceActive && !TextUtils.isEmpty(text)) {
            AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
            event.setClassName("");
            event.setPackageName("");
            event.setEnabled(true);
            event.setContentDescription(text);
            event.getText().add(text);
            event.setSource(null);
            accessibilityManager.sendAccessibilityEvent(event);
        }
    }

    public void sendFocusEvent(View view) {
        if (serviceActive && view != null) {
            view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
        }
    }

    public void sendClickEvent(View view) {
        if (serviceActive && view != null) {
            view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_EXIT);
        }
    }
}
