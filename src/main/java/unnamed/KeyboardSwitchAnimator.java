/*
 * Animates a switch between two keyboard content views of the configured type. One 0-to-1
 * ValueAnimator drives the switch: its update listener feeds applyProgress, which slides the two
 * views and the content view and scales, moves and fades the popup's keyboard view. prepare must
 * run first to set the direction, content view and parent container. setPopupController must also
 * be called before animateKeyboardViewSwitch, which reads the popup view from it.
 * SwitchAnimatorListener restores every transform at the end and runs the stored end action.
 */
package unnamed;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.apps.inputmethod.libs.framework.core.IKeyboardViewSwitchAnimator;

// Animates switching between two keyboard views of the same type, sliding the
// views and scaling the handwriting popup.
public final class KeyboardSwitchAnimator implements IKeyboardViewSwitchAnimator {

    /**
     * Shared by both directions. For a backward switch, SwitchAnimatorUpdateListener reverses its
     * value.
     */
    private final ValueAnimator progressAnimator;
    /**
     * Reused for each switch. Each call plays progressAnimator again and may add a
     * RunnableEndListener, which clears the set's listeners once it ends.
     */
    private AnimatorSet animatorSet;

    /**
     * Only switches where both view types equal this value are animated.
     */
    private final int animationType;
    private HandwritingPopupController popupController;

    View fromView;
    View toView;
    View contentView;
    private View parentContainer;
    View keyboardView;
    Runnable endAction;

    /**
     * When false, the update listener turns progress p into 1 - p, so the views run from state 1
     * back to 0.
     */
    boolean forward;
    private int fromHeight;
    private int toHeight;
    private int displayHeight;

    public KeyboardSwitchAnimator(int animationType) {
        progressAnimator = ValueAnimator.ofFloat(0.0F, 1.0F);
        animatorSet = new AnimatorSet();

        this.animationType = animationType;
        progressAnimator.addUpdateListener(new SwitchAnimatorUpdateListener(this));
        progressAnimator.addListener(new SwitchAnimatorListener(this));
    }

    /**
     * Pins the parent container to its current pixel height, so it keeps that size until
     * animateKeyboardViewSwitch sets it back to WRAP_CONTENT.
     */
    public void prepare(boolean forward, View container, Runnable endAction) {
        this.forward = forward;
        contentView = container.getRootView().findViewById(ViewResourceIds.contentViewId);
        parentContainer = (View) container.getParent();
        ViewGroup.LayoutParams params = parentContainer.getLayoutParams();
        params.height = parentContainer.getHeight();
        parentContainer.setLayoutParams(params);
        this.endAction = endAction;
    }

    public void setPopupController(HandwritingPopupController popupController) {
        this.popupController = popupController;
    }

    @Override
    public void cancelPreviousAnimation() {
        progressAnimator.cancel();
    }

    @Override
    public boolean shouldAnimate(View leftContentView, View rightContentView,
                                 String leftCurrentViewModeId, int leftViewType,
                                 String rightCurrentViewModeId, int rightViewType) {
        return leftContentView != null && rightContentView != null &&
                leftContentView != rightContentView &&
                leftViewType == rightViewType && leftViewType == animationType;
    }

    @Override
    public boolean animateKeyboardViewSwitch(View leftContentView, View rightContentView,
                                             String leftCurrentViewModeId, int leftViewType,
                                             String rightCurrentViewModeId, int rightViewType,
                                             Runnable endAction) {
        boolean animating = false;
        if (shouldAnimate(leftContentView, rightContentView,
                leftCurrentViewModeId, leftViewType,
                rightCurrentViewModeId, rightViewType)) {
            // Store the panel to be animated, failing if none.
            keyboardView = popupController.getPopupView();
            if (keyboardView != null) {
                animating = true;

                // With the pivot at the top edge, scaleY grows and shrinks the view from its top.
                keyboardView.setPivotY(0.0F);

                // Let the container wrap its content again.
                ViewGroup.LayoutParams params = parentContainer.getLayoutParams();
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                parentContainer.setLayoutParams(params);

                // Order the views by animation direction.
                if (forward) {
                    fromView = leftContentView;
                    toView = rightContentView;
                } else {
                    fromView = rightContentView;
                    toView = leftContentView;
                }

                // Measure both views and the visible display frame.
                toHeight = toView.getHeight();
                fromHeight = fromView.getHeight();
                Rect displayFrame = new Rect();
                fromView.getWindowVisibleDisplayFrame(displayFrame);
                displayHeight = displayFrame.height();

                // Draws the outgoing view above the incoming one while they overlap.
                fromView.bringToFront();

                // Jump to the expected position for the current animation direction.
                float progress = forward ? 0.0F : 1.0F;
                // Sets the first frame before any update arrives: 0 going forward, 1 going
                // backward, which matches the reversed starting value.
                applyProgress(progress);

                animatorSet.play(progressAnimator);

                if (endAction != null) {
                    // This end action is separate from the one stored by prepare, which
                    // SwitchAnimatorListener runs. Both can run.
                    animatorSet.addListener(new RunnableEndListener(endAction));
                }
                animatorSet.start();
            }
        }
        return animating;
    }

    // Applies the animation progress to the switched views, the content view
    // and the popup view.
    void applyProgress(float progress) {
        // Example: from 300, to 200, keyboard view 600, display 1000. At 0 nothing moves, scale is
        // 0.5, offset 700 and alpha 0. At 1 the from view moves down 200, the to view up 100 and
        // the content view down 100, with scale 1, offset 0 and alpha 1.
        float heightShift = (fromHeight - toHeight) * progress;

        fromView.setTranslationY(toHeight * progress);
        toView.setTranslationY(-heightShift);
        contentView.setTranslationY(heightShift);

        float scale = (float) fromHeight / keyboardView.getHeight();
        scale = scale + (1.0F - scale) * progress;
        keyboardView.setScaleY(scale);
        keyboardView.setTranslationY(displayHeight - fromHeight +
                (0.0F - (displayHeight - fromHeight)) * progress);
        keyboardView.setAlpha(progress);
    }

}
