/*
 * Positions popup views beside an anchor or at fixed coordinates, scales them like the anchor, and
 * sequences their show and dismiss animations. showPopupView places the popup through
 * updatePosition, which passes the final coordinates to the subclass's layoutPopupView.
 * dismissPopupView plays the dismiss animation and then calls onPopupDismissed. Running animators
 * are kept per view, so a show waits for a running dismiss and a dismiss waits for a running show.
 * Popups shown with bit 0x200 are repositioned by PopupLayoutListener on each global layout of the
 * anchor given to setAnchorView, which must be set before any positioning.
 */
package unnamed;

import android.animation.Animator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.google.android.apps.inputmethod.libs.framework.core.IPopupViewManager;

import java.util.Map;

public abstract class BasePopupViewManager implements IPopupViewManager {

    /**
     * Maps each popup view to a StickyPopupInfo for popups shown with bit 0x200. It is
     * package-private because PopupLayoutListener iterates it.
     */
    final Map stickyPopups = MapFactory.newHashMap();

    private final Map showingAnimators = MapFactory
            .newHashMap();

    /**
     * Maps each popup view to its dismiss animator. While an entry exists, the view is not
     * reported as showing.
     */
    private final Map dismissingAnimators = MapFactory
            .newHashMap();

    public final Context context;

    private final LayoutInflater layoutInflater;

    private boolean hardwareAccelerated;

    /**
     * Never displayed. It serves only as the parent passed to the inflater, so that the inflated
     * root's layout parameters are resolved.
     */
    private final FrameLayout container;

    /**
     * These scratch buffers are reused and overwritten by every positioning call.
     */
    private final int popupPosition[] = new int[2];

    private final int anchorLocation[] = new int[2];

    private final int windowLocation[] = new int[2];

    private final int pivot[] = new int[2];

    public View anchorView;

    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new PopupLayoutListener(this);

    public BasePopupViewManager(Context context) {
        this.context = context;
        this.layoutInflater = (LayoutInflater) this.context.getSystemService("layout_inflater");
        this.container = new FrameLayout(context);
    }

    /**
     * Moves the layout listener to the new anchor, adding it only while that view's tree observer
     * is alive. Passing the same view again does nothing.
     */
    public final void setAnchorView(View anchorView) {
        if (this.anchorView != anchorView) {
            detachAnchorView();
            this.anchorView = anchorView;
            if (this.anchorView != null) {
                ViewTreeObserver viewTreeObserver = this.anchorView.getViewTreeObserver();
                if (viewTreeObserver != null && viewTreeObserver.isAlive()) {
                    viewTreeObserver.addOnGlobalLayoutListener(layoutListener);
                }
            }
        }
    }

    public void detachAnchorView() {
        if (anchorView != null) {
            ViewTreeObserver viewTreeObserver = anchorView.getViewTreeObserver();
            if (viewTreeObserver != null && viewTreeObserver.isAlive()) {
                viewTreeObserver.removeGlobalOnLayoutListener(layoutListener);
            }
        }
        anchorView = null;
    }

    @Override
    public final View inflatePopupView(int i, boolean flag) {
        View view = layoutInflater.inflate(i, container, false);
        view.setEnabled(flag);
        return view;
    }

    @Override
    public final boolean isPopupViewShowing(View view) {
        return view != null && !dismissingAnimators.containsKey(view) && view.isShown();
    }

    @Override
    public final void showPopupView(View popupView, View anchorView, int position, int xOffset,
            int yOffset, Animator animator) {
        if (canShowPopup(popupView, anchorView)) {
            if (hardwareAccelerated) {
                popupView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }
            boolean isShowing = isPopupViewShowing(popupView);
            updatePosition(popupView, anchorView, position, xOffset, yOffset);
            // Ending the current show animator first lets its removal listener clear the old entry
            // before the new animator is stored under the same view.
            endAnimator(showingAnimators, popupView);
            if (animator != null) {
                trackAnimator(showingAnimators, popupView, animator);
                AnimatorStarter animatorStarter = new AnimatorStarter(animator);
                // The new show animation starts only after a running dismiss animation for this
                // view ends, or at once if none is running.
                runAfterAnimation(getRunningAnimator(dismissingAnimators, popupView), animatorStarter);
            }
            // A popup is registered only when it is not already showing and bit 0x200 is set. The
            // stored arguments are replayed on each global layout.
            if (!isShowing && (position & 0x200) != 0) {
                if (anchorView == null) {
                    throw new IllegalArgumentException(
                            "anchorView cannot be null when Position.STICK_TO_ANCHOR is set");
                }
                stickyPopups.put(popupView, new StickyPopupInfo(anchorView, position, xOffset,
                        yOffset));
            }
        }
    }

    /**
     * Runs the runnable when the animator ends, which listeners also see after a cancel. When the
     * animator is null, the runnable runs immediately.
     */
    void runAfterAnimation(Animator animator, Runnable runnable) {
        if (animator != null) {
            animator.addListener(new RunnableAnimatorListener(runnable));
        } else {
            runnable.run();
        }
    }

    private void trackAnimator(Map map, View view, Animator animator) {
        map.put(view, animator);
        animator.addListener(new MapRemovalListener(map, view));
    }

    /**
     * Measures the popup, computes its top-left position and scale pivot, and passes them to
     * layoutPopupView. It needs a non-null manager anchor, because the root content view used for
     * bounds is looked up from it. In position, a zero low byte means xOffset and yOffset are
     * absolute coordinates. Otherwise bits 0x0f pick the horizontal placement and bits 0xf0 the
     * vertical placement against anchorView, and 0x100 turns off clamping.
     */
    void updatePosition(View popupView, View anchorView, int position, int xOffset, int yOffset) {
        float scaleX = ViewTreeUtils.getCombinedScaleX(anchorView);
        float scaleY = ViewTreeUtils.getCombinedScaleY(anchorView);
        int[] position1 = popupPosition;
        int[] pivot1 = pivot;
        View rootView = this.anchorView.getRootView();
        View view = rootView.findViewById(android.R.id.content);
        if (view == null) {
            view = this.anchorView;
        }
        ViewGroup.LayoutParams layoutParams = popupView.getLayoutParams();
        // 0x80000000 is MeasureSpec.AT_MOST, so the popup may grow at most to the content view's
        // size, subject to its own layout parameters. Missing parameters measure it to exactly
        // zero.
        popupView.measure(
                ViewGroup.getChildMeasureSpec(
                        View.MeasureSpec.makeMeasureSpec(view.getWidth(), 0x80000000),
                        0,
                        (layoutParams != null ? layoutParams.width : 0)),
                ViewGroup.getChildMeasureSpec(
                        View.MeasureSpec.makeMeasureSpec(view.getHeight(), 0x80000000),
                        0,
                        (layoutParams != null ? layoutParams.height : 0)));
        int width = popupView.getMeasuredWidth();
        int height = popupView.getMeasuredHeight();
        if ((position & 0xff) == 0) {
            position1[0] = xOffset;
            position1[1] = yOffset;
            pivot1[0] = 0;
            pivot1[1] = 0;
            if ((position & 0x100) == 0) {
                clampToWindow(position1, pivot1, width, height, scaleX, scaleY, view);
            }
            popupView.setPivotX(pivot1[0]);
            popupView.setPivotY(pivot1[1]);
            popupView.setScaleX(scaleX);
            popupView.setScaleY(scaleY);
        } else {
            int scaledWidth = ViewTreeUtils.getScaledWidth(anchorView);
            int scaledHeight = ViewTreeUtils.getScaledHeight(anchorView);
            // When both views share a window, window coordinates are used directly. Otherwise
            // screen coordinates are made relative to the manager anchor, with position1 used as
            // scratch before the switches overwrite it.
            if (anchorView.getWindowToken() == this.anchorView.getWindowToken()) {
                anchorView.getLocationInWindow(anchorLocation);
            } else {
                anchorView.getLocationOnScreen(anchorLocation);
                this.anchorView.getLocationOnScreen(position1);
                anchorLocation[0] = (anchorLocation[0] - position1[0]);
                anchorLocation[1] = (anchorLocation[1] - position1[1]);
            }
            // Horizontal placement: 1 puts the popup left of the anchor, 2 aligns the left edges,
            // 3 centers it, 4 aligns the right edges, and 5 puts it right of the anchor. Any other
            // value uses x 0. For case 3 with anchor x 100, scaled width 60 and popup width 40, x
            // is 100 + (60 - 40) / 2 = 110 and the pivot is 20 - xOffset.
            switch (position & 0xf) {
                case 1:
                    position1[0] = (anchorLocation[0] - width);
                    pivot1[0] = (width - xOffset);
                    break;
                case 2:
                    position1[0] = anchorLocation[0];
                    pivot1[0] = -xOffset;
                    break;
                case 3:
                    position1[0] = (anchorLocation[0] + (scaledWidth - width) / 2);
                    pivot1[0] = (width / 2 - xOffset);
                    break;
                case 4:
                    position1[0] = (anchorLocation[0] + scaledWidth - width);
                    pivot1[0] = (width - xOffset);
                    break;
                case 5:
                    position1[0] = (anchorLocation[0] + scaledWidth);
                    pivot1[0] = -xOffset;
                    break;
                default:
                    pivot1[0] = -xOffset;
                    position1[0] = 0;
                    break;
            }
            // Vertical placement mirrors the horizontal one: 16 puts the popup above the anchor,
            // 32 aligns the tops, 48 centers it, 64 aligns the bottoms, and 80 puts it below. Any
            // other value uses y 0.
            switch (position & 0xf0) {
                case 16:
                    position1[1] = anchorLocation[1] - height;
                    pivot1[1] = height - yOffset;
                    break;
                case 32:
                    position1[1] = anchorLocation[1];
                    pivot1[1] = -yOffset;
                    break;
                case 48:
                    position1[1] = (anchorLocation[1] + (scaledHeight - height) / 2);
                    pivot1[1] = (height / 2 - yOffset);
                    break;
                case 64:
                    position1[1] = (anchorLocation[1] + scaledHeight - height);
                    pivot1[1] = (height - yOffset);
                    break;
                case 80:
                    position1[1] = (anchorLocation[1] + scaledHeight);
                    pivot1[1] = -yOffset;
                    break;
                default:
                    pivot1[1] = -yOffset;
                    position1[1] = 0;
                    break;
            }
            // The pivot was set to minus the offset, so adding the offset now keeps the pivot on
            // the aligned anchor point. For case 2 with anchor x 100 and xOffset 8, x becomes 108
            // and the pivot sits at -8, which is x 100 in the parent, before clamping.
            position1[0] = (position1[0] + xOffset);
            position1[1] = (position1[1] + yOffset);
            if ((position & 0x100) == 0) {
                clampToWindow(position1, pivot1, width, height, scaleX, scaleY, view);
            }
            popupView.setPivotX(pivot1[0]);
            popupView.setPivotY(pivot1[1]);
            popupView.setScaleX(scaleX);
            popupView.setScaleY(scaleY);
        }
        layoutPopupView(popupView, popupPosition);
    }

    protected boolean canShowPopup(View popupView, View anchorView) {
        return popupView != null;
    }

    /**
     * Removes stickiness at once, then ignores the call if a dismiss animation is already tracked
     * for the view. Otherwise the dismiss waits for a running show animator to end. With immediate
     * set, that show animator is ended and the dismiss starts now. A null animator makes
     * onPopupDismissed run without animation.
     */
    @Override
    public final void dismissPopupView(View view, Animator dismissAnimator, boolean immediate) {
        if (view != null) {
            StickyPopupInfo stickyPopupInfo = (StickyPopupInfo) stickyPopups.get(view);
            if (stickyPopupInfo != null) {
                stickyPopups.remove(view);
            }
            if (!dismissingAnimators.containsKey(view)) {
                if (dismissAnimator != null) {
                    trackAnimator(dismissingAnimators, view, dismissAnimator);
                }
                DismissTask dismissTask = new DismissTask(this, dismissAnimator, view);
                if (immediate) {
                    endAnimator(showingAnimators, view);
                    dismissTask.run();
                } else {
                    Animator showAnimator = getRunningAnimator(showingAnimators, view);
                    runAfterAnimation(showAnimator, dismissTask);
                }
            }
        }
    }

    private Animator getRunningAnimator(Map map, View view) {
        Animator animator = (Animator) map.get(view);
        if (animator != null && animator.isStarted()) {
            return animator;
        } else {
            return null;
        }
    }

    /**
     * end jumps the animator to its final state and fires its end listeners, so chained tasks and
     * map removal run synchronously.
     */
    private void endAnimator(Map map, View view) {
        Animator animator = getRunningAnimator(map, view);
        if (animator != null) {
            animator.end();
        }
    }

    /**
     * Keeps the scaled popup inside the content view's window rectangle. Each edge is computed as
     * drawn after scaling around the pivot, and a side that overflows moves both the popup and the
     * pivot flush to that edge. Example at scale 1 with window x 0 and width 500: a 40-wide popup
     * at x 480 has its right edge at 520, so it moves to x 460 with pivot 40. The left and top
     * checks run last, so a popup larger than the window aligns to the left and top.
     */
    private void clampToWindow(int position[], int pivot[], int width, int height, float scaleX,
            float scaleY, View contentView) {
        int maxWidth = contentView.getMeasuredWidth();
        int maxHeight = contentView.getMeasuredHeight();
        contentView.getLocationInWindow(windowLocation);
        int left = position[0] + pivot[0] - (int) ((float) pivot[0] * scaleX);
        int right = position[0] + pivot[0] + (int) ((float) (width - pivot[0]) * scaleX);
        int top = position[1] + pivot[1] - (int) ((float) pivot[1] * scaleY);
        int bottom = position[1] + pivot[1] + (int) ((float) (height - pivot[1]) * scaleY);

        if (right > windowLocation[0] + maxWidth) {
            pivot[0] = width;
            position[0] = windowLocation[0] + maxWidth - width;
        }
        if (left < windowLocation[0]) {
            pivot[0] = 0;
            position[0] = windowLocation[0];
        }
        if (bottom > windowLocation[1] + maxHeight) {
            pivot[1] = height;
            position[1] = windowLocation[1] + maxHeight - height;
        }
        if (top < windowLocation[1]) {
            pivot[1] = 0;
            position[1] = windowLocation[1];
        }
    }

    protected abstract void layoutPopupView(View popupView, int position[]);

    protected abstract void onPopupDismissed(View popupView);

    protected static void removeFromParent(View view) {
        ViewParent parent = view.getParent();
        if (parent != null && (parent instanceof ViewGroup)) {
            ((ViewGroup) parent).removeView(view);
        }
    }

    @Override
    public void setEnableHardwareAcceleration(boolean enabled) {
        this.hardwareAccelerated = enabled;
    }
}
