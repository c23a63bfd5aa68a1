/*
 * Shows a full-screen confirmation popup for a key action: a snapshot of the touched key is drawn
 * on an overlay and follows the finger, and dragging it far enough up or toward the action icon
 * arms the action. init snapshots the anchor key, sizes the view to the display and places both
 * overlay drawables. handle moves the selector on every touch and returns the action's key data
 * only while armed. DragPosition holds the geometry and the progress values the animators drive,
 * and setConfirmed starts the press animation and the announcement whenever the armed state flips.
 * release must run before the view is reused, since it drops cached animations and removes the
 * drawables from the overlay.
 */
package com.google.android.apps.inputmethod.libs.framework.keyboard.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.apps.inputmethod.libs.framework.core.KeyData;
import com.google.android.apps.inputmethod.libs.framework.core.metadata.ActionDef;
import com.google.android.apps.inputmethod.libs.framework.keyboard.CompatibilityOverlay;
import com.google.android.apps.inputmethod.libs.framework.keyboard.PopupShowable;

import unnamed.AccessibilityStateMonitor;
import unnamed.CompletionCandidate;
import unnamed.CustomKeyCodes;
import unnamed.ExpandListener;
import unnamed.MoveListener;
import unnamed.PopupAnimatorListener;
import unnamed.PrivateFieldChecker;
import unnamed.ProgressListener;
import unnamed.ScaleListener;
import unnamed.ViewUtils;

public class DragConfirmationPopupView extends FrameLayout implements PopupShowable {
    public CompatibilityOverlay overlay;
    private TextView labelView;
    public ImageView iconView;
    private View topSpacer;
    private ColorDrawable highlightDrawable;
    private ColorFilter grayFilter;
    private AccessibilityStateMonitor announcer;

    /**
     * Every constructor builds the same five listeners bound to this view and takes the
     * AccessibilityStateMonitor from getInstance; child views and animators are only created later
     * in onFinishInflate.
     */
    public DragConfirmationPopupView(Context context) {
        super(context);
        this.animatorListener = new PopupAnimatorListener(this);
        this.expandListener = new ExpandListener(this);
        this.moveListener = new MoveListener(this);
        this.progressListener = new ProgressListener(this);
        this.scaleListener = new ScaleListener(this);
        this.announcer = AccessibilityStateMonitor.getInstance(context);
    }

    public DragConfirmationPopupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.animatorListener = new PopupAnimatorListener(this);
        this.expandListener = new ExpandListener(this);
        this.moveListener = new MoveListener(this);
        this.progressListener = new ProgressListener(this);
        this.scaleListener = new ScaleListener(this);
        this.announcer = AccessibilityStateMonitor.getInstance(context);
    }

    public DragConfirmationPopupView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.animatorListener = new PopupAnimatorListener(this);
        this.expandListener = new ExpandListener(this);
        this.moveListener = new MoveListener(this);
        this.progressListener = new ProgressListener(this);
        this.scaleListener = new ScaleListener(this);
        this.announcer = AccessibilityStateMonitor.getInstance(context);
    }

    public DragConfirmationPopupView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        this.animatorListener = new PopupAnimatorListener(this);
        this.expandListener = new ExpandListener(this);
        this.moveListener = new MoveListener(this);
        this.progressListener = new ProgressListener(this);
        this.scaleListener = new ScaleListener(this);
        this.announcer = AccessibilityStateMonitor.getInstance(context);
    }

    @Override // android.view.View
    protected void onFinishInflate() {
        super.onFinishInflate();
        // These lookups need the inflated layout, so init, handle and onLayout must not run before
        // inflation finishes.
        this.overlay = (CompatibilityOverlay) findViewById(2131625136);
        this.topSpacer = findViewById(2131625133);
        this.labelView = (TextView) findViewById(2131625134);
        this.iconView = (ImageView) findViewById(2131625135);
        int animMs = getResources().getInteger(android.R.integer.config_shortAnimTime);
        // The move and expand animators run at half the platform short animation time, the others
        // at the full time.
        int transMs = animMs / 2;
        this.accelerateInterpolator = new AccelerateInterpolator();
        this.decelerateInterpolator = new DecelerateInterpolator();
        // Index 0 of the result is the highlight color, 1 the overlay color and 2 the brightness
        // factor, defaulting to 0, 0 and 1.0 when unset.
        TypedArray array = getContext().obtainStyledAttributes(new int[]{2130772055, 2130772057, 2130772239});
        this.highlightColor = array.getColor(0, 0);
        this.overlayColor = array.getColor(1, 0);
        float brightness = array.getFloat(2, 1.0f);
        ColorMatrix grayMatrix = new ColorMatrix();
        grayMatrix.setSaturation(0.0f);
        ColorMatrix brightnessMatrix = new ColorMatrix();
        brightnessMatrix.setScale(brightness, brightness, brightness, 1.0f);
        // preConcat makes the gray matrix act first: a pixel is desaturated, then its RGB channels
        // are multiplied by brightness with alpha kept, so a brightness of 0.8 gives a gray 20%
        // darker.
        brightnessMatrix.preConcat(grayMatrix);
        this.grayFilter = new ColorMatrixColorFilter(brightnessMatrix);
        array.recycle();
        // The anchor highlight uses the overlay color, while the selector's base layer is
        // recolored with highlightColor in init.
        this.highlightDrawable = new ColorDrawable(this.overlayColor);
        // Both selector layers start as one transparent ColorDrawable; init replaces the top layer
        // with the key snapshot.
        this.selectorDrawable = new SelectorDrawable(new ColorDrawable(0));
        // The selector is lifted toPixels(32) above the finger, and toPixels(64) is the distance
        // that arms the action.
        this.dragPosition = new DragPosition(toPixels(32), toPixels(64));
        // Animators are created with placeholder 0 to 0 ranges; the animate helpers set real start
        // and end values before each use.
        this.alphaAnimator = ObjectAnimator.ofFloat(this, "alpha", 0.0f, 0.0f);
        this.alphaAnimator.setDuration(animMs);
        this.scaleAnimator = ValueAnimator.ofFloat(0.0f, 0.0f);
        this.scaleAnimator.addUpdateListener(this.scaleListener);
        this.scaleAnimator.setDuration(animMs);
        this.overlayAlphaAnimator = ObjectAnimator.ofInt(this.highlightDrawable, "alpha", 0, 0);
        this.overlayAlphaAnimator.setDuration(animMs);
        this.selectorAlphaAnimator = ObjectAnimator.ofInt(this.selectorDrawable, "alpha", 0, 0);
        this.selectorAlphaAnimator.setDuration(animMs);
        this.progressAnimator = ValueAnimator.ofFloat(0.0f, 0.0f);
        this.progressAnimator.addUpdateListener(this.progressListener);
        this.progressAnimator.setDuration(animMs);
        this.moveAnimator = ValueAnimator.ofFloat(0.0f, 0.0f);
        this.moveAnimator.addUpdateListener(this.moveListener);
        this.moveAnimator.setDuration(transMs);
        this.expandAnimator = ValueAnimator.ofFloat(0.0f, 0.0f);
        this.expandAnimator.addUpdateListener(this.expandListener);
        this.expandAnimator.setDuration(transMs);
    }

    @Override // com.google.android.apps.inputmethod.libs.framework.keyboard.PopupShowable
    public KeyData init(View parentView, View anchorView, float x, float y, ActionDef action, int[] padding, boolean touchExplorationEnabled) {
        // The previous session is cleared first, then cleanedUp is reset so the next release call
        // does its work again.
        release();
        this.cleanedUp = false;
        // Starts transparent; the show animation fades it in.
        setAlpha(0.0f);
        this.selectedKeyData = action.keyData[0];
        KeyData keyData = action.keyData[0];
        // Only the first key data entry is used. For candidate deletion the messages embed the
        // candidate text; otherwise the accept message is the action label and the cancel message
        // is the platform cancel string, each reused as its own hint.
        switch (keyData.keyCode) {
            case CustomKeyCodes.DELETE_CANDIDATE:
                CompletionCandidate seg = (CompletionCandidate) keyData.data;
                this.acceptText = getContext().getString(2131755010, seg.text);
                this.acceptHintText = getContext().getString(2131755011);
                this.cancelText = getContext().getString(2131755008, seg.text);
                this.cancelHintText = getContext().getString(2131755009);
                break;
            default:
                this.acceptText = action.getLabel(0);
                this.acceptHintText = this.acceptText;
                this.cancelText = getContext().getString(android.R.string.cancel);
                this.cancelHintText = this.cancelText;
                break;
        }
        this.labelView.setText(action.getLabel(0));
        this.iconView.setImageResource(action.getValue(0));
        Rect anchorBounds = getViewBounds(anchorView);
        // Padding entries 0 to 2 are zeroed; entry 3 is left as the caller passed it.
        padding[2] = 0;
        padding[0] = 0;
        padding[1] = 0;
        ViewGroup.LayoutParams rootParams = getLayoutParams();
        // The popup covers the whole display so the selector can be dragged anywhere, and the top
        // spacer is made as tall as the anchor's top offset.
        rootParams.width = PrivateFieldChecker.getDisplayWidth(getContext());
        rootParams.height = PrivateFieldChecker.getDisplayHeight(getContext());
        setLayoutParams(getLayoutParams());
        ViewGroup.LayoutParams spacerParams = this.topSpacer.getLayoutParams();
        spacerParams.height = anchorBounds.top;
        this.topSpacer.setLayoutParams(spacerParams);
        // Anchor bounds give the resting rectangle, icon bounds the target center, and (x, y) the
        // touch origin that later moves are measured from.
        this.dragPosition.setAnchor(anchorBounds, getViewBounds(this.iconView), x, y);
        this.highlightDrawable.setAlpha(255);
        this.highlightDrawable.setColor(this.overlayColor);
        this.highlightDrawable.setBounds(anchorBounds);
        this.overlay.addDrawable(this.highlightDrawable);
        // Walk up the view hierarchy to find the first solid background color.
        View tempView = anchorView;
        // Stays 0 if no view up to the root has a ColorDrawable background; a parent that is not a
        // View ends the walk.
        int backgroundColor = 0;
        while (true) {
            if (tempView == null) {
                break;
            }
            Drawable background = tempView.getBackground();
            if (background instanceof ColorDrawable) {
                backgroundColor = ((ColorDrawable) background).getColor();
                break;
            }
            ViewParent parent = tempView.getParent();
            if (parent instanceof View) {
                View parentView2 = (View) parent;
                tempView = parentView2;
            } else {
                tempView = null;
            }
        }
        this.sourceColor = backgroundColor;
        SelectorDrawable selector = this.selectorDrawable;
        Resources resources = getResources();
        // The snapshot has the anchor's size; Bitmap.createBitmap throws if the anchor has zero
        // width or height, so init needs a laid-out anchor.
        Bitmap bitmap = Bitmap.createBitmap(anchorView.getWidth(), anchorView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Drawable backgroundDrawable = anchorView.getBackground();
        // The background and label child are hidden only while drawing, so the snapshot keeps the
        // rest of the key content; afterwards they are set to full opacity, not to whatever they
        // were before.
        if (backgroundDrawable != null) {
            backgroundDrawable.setAlpha(0);
        }
        View labelTextView = anchorView.findViewById(2131623955);
        if (labelTextView != null) {
            labelTextView.setAlpha(0.0f);
        }
        anchorView.draw(canvas);
        if (backgroundDrawable != null) {
            backgroundDrawable.setAlpha(255);
        }
        if (labelTextView != null) {
            labelTextView.setAlpha(1.0f);
        }
        Drawable drawable = new BitmapDrawable(resources, bitmap);
        // Layer id 1 is the top layer, so the snapshot sits over the colored base layer.
        selector.setDrawableByLayerId(1, drawable);
        selector.invalidateSelf();
        this.selectorDrawable.setAlpha(255);
        this.selectorDrawable.setColor(this.highlightColor);
        this.selectorDrawable.setBounds(this.dragPosition.getCurrentBounds());
        this.overlay.addDrawable(this.selectorDrawable);
        // confirmed is forced false before setConfirmed so a start already in the confirm area
        // counts as a change and plays the press animation and announcement.
        this.confirmed = false;
        updateColorFilter();
        setConfirmed(this.dragPosition.isInConfirmArea());
        this.announcer.announce(getAnnouncementText());
        // Returns the key data at once if the initial touch already lies in the confirm area,
        // otherwise null.
        return getResult();
    }

    @Override // com.google.android.apps.inputmethod.libs.framework.keyboard.PopupShowable
    public KeyData handle(float x, float y) {
        // The armed state is recomputed from the new touch point; a change starts the press
        // animation before the selector rectangle is moved.
        this.dragPosition.setTouchPosition(x, y);
        setConfirmed(this.dragPosition.isInConfirmArea());
        this.selectorDrawable.setBounds(this.dragPosition.getCurrentBounds());
        this.overlay.updateDrawable(this.selectorDrawable);
        // Under touch exploration the finger moves by hover events, whose hints are announced.
        if (this.announcer.isTouchExplorationEnabled()) {
            this.announcer.announce(this.confirmed ? this.acceptHintText : this.cancelHintText);
        }
        // The caller receives the key data only while the selector is in the confirm area, null
        // otherwise.
        return getResult();
    }

    @Override // com.google.android.apps.inputmethod.libs.framework.keyboard.PopupShowable
    public void reset() {
    }

    @Override // com.google.android.apps.inputmethod.libs.framework.keyboard.PopupShowable
    public boolean acceptMotionEvent() {
        return true;
    }

    public boolean cancelable() {
        return false;
    }

    @Override // com.google.android.apps.inputmethod.libs.framework.keyboard.PopupShowable
    public Animator getShowPopupAnimation(boolean visible) {
        // Built once per session and cached until release, so repeated calls return the same set;
        // the selector leaves the anchor (move toward 0) while enlarging to 1.1 and the view fades
        // in.
        if (this.showAnimation != null) {
            return this.showAnimation;
        }
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animateAlpha(1.0f), animateMove(0.0f), animateExpand(1.1f));
        animatorSet.setInterpolator(this.decelerateInterpolator);
        this.showAnimation = animatorSet;
        return this.showAnimation;
    }

    @Override // com.google.android.apps.inputmethod.libs.framework.keyboard.PopupShowable
    public Animator getHidePopupAnimation() {
        // Cached like the show animation, so the confirmed state is read only on the first call
        // after init.
        if (this.hideAnimation != null) {
            return this.hideAnimation;
        }
        AnimatorSet animatorSet = new AnimatorSet();
        // Armed: the view, highlight and selector fade out while the selector slides fully onto
        // the icon center and shrinks to nothing, and the icon scale returns to 1.
        if (this.confirmed) {
            Animator[] animators = new Animator[6];
            animators[0] = animateAlpha(0.0f);
            // Both drawable fades start from the drawables' current alpha, so their animators are
            // canceled and given new values here.
            this.overlayAlphaAnimator.cancel();
            this.overlayAlphaAnimator.setIntValues(this.highlightDrawable.getAlpha(), 0);
            animators[1] = this.overlayAlphaAnimator;
            animators[2] = animateProgress(1.0f);
            this.selectorAlphaAnimator.cancel();
            this.selectorAlphaAnimator.setIntValues(this.selectorDrawable.getAlpha(), 0);
            animators[3] = this.selectorAlphaAnimator;
            animators[4] = animateExpand(0.0f);
            animators[5] = animateScale(1.0f);
            animatorSet.playTogether(animators);
            animatorSet.setInterpolator(this.accelerateInterpolator);
        } else {
            // Not armed: the selector returns to the anchor at normal size while the view fades.
            animatorSet.playTogether(animateAlpha(0.0f), animateExpand(1.0f), animateMove(1.0f), animateScale(1.0f));
            animatorSet.setInterpolator(this.decelerateInterpolator);
        }
        // The listener is attached only to the hide animation, not to the show or press
        // animations.
        animatorSet.addListener(this.animatorListener);
        this.hideAnimation = animatorSet;
        return this.hideAnimation;
    }

    public void onPopupAnimationStart(int animation) {
    }

    public void onPopupAnimationEnd(int animation) {
    }

    @Override // com.google.android.apps.inputmethod.libs.framework.keyboard.PopupShowable
    public boolean coversSoftKey() {
        return false;
    }

    public void setSubViewsOnClickListener(View.OnClickListener listener) {
    }

    @Override // android.view.ViewGroup, android.view.View
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int i = 1073741824;
        // Measures the label at the full width with unconstrained height to learn how tall its
        // text wants to be; the result is compared with the height layout actually gave it.
        this.labelView.measure(View.MeasureSpec.makeMeasureSpec(getWidth(), 1073741824), View.MeasureSpec.makeMeasureSpec(0, 0));
        int labelHeight = this.labelView.getMeasuredHeight();
        super.onLayout(changed, l, t, r, b);
        // The label is made invisible, keeping its space, when it needs more height than it got,
        // and visible otherwise.
        if (labelHeight <= this.labelView.getHeight()) {
            i = 0;
        }
        if (i != 0) {
            this.labelView.setVisibility(View.INVISIBLE);
        } else {
            this.labelView.setVisibility(View.VISIBLE);
        }
        Rect anchorBounds = getViewBounds(this.iconView);
        // If the selector's current rectangle differs from the icon's bounds, it is re-anchored
        // with the stored anchor rect and touch origin; setAnchor resets the progress values and
        // touch point, so the selector snaps back to the anchor position.
        if (!this.dragPosition.getCurrentBounds().equals(anchorBounds)) {
            this.dragPosition.setAnchor(this.dragPosition.bounds, anchorBounds, this.dragPosition.anchorX, this.dragPosition.anchorY);
            this.selectorDrawable.setBounds(this.dragPosition.getCurrentBounds());
            this.overlay.updateDrawable(this.selectorDrawable);
        }
    }

    /**
     * Idempotent through cleanedUp: a second call before the next init does nothing. Running
     * animations are canceled and cached ones dropped so fresh sets are built next session;
     * overlay is null until inflation finishes.
     */
    public final void release() {
        if (!this.cleanedUp) {
            this.cleanedUp = true;
            if (this.showAnimation != null && this.showAnimation.isStarted()) {
                this.showAnimation.cancel();
            }
            this.showAnimation = null;
            if (this.pressAnimator != null && this.pressAnimator.isStarted()) {
                this.pressAnimator.cancel();
            }
            this.pressAnimator = null;
            if (this.hideAnimation != null && this.hideAnimation.isStarted()) {
                this.hideAnimation.cancel();
            }
            this.hideAnimation = null;
            if (this.overlay != null) {
                this.overlay.removeDrawable(this.selectorDrawable);
                this.overlay.removeDrawable(this.highlightDrawable);
            }
            this.selectedKeyData = null;
        }
    }

    private final KeyData getResult() {
        return this.confirmed ? this.selectedKeyData : null;
    }

    /**
     * Acts only when the state flips: the previous press animation is canceled, then the selector
     * eases 80% of the way to the icon center with the icon scaled to 1.2 when armed, or back to 0
     * and 1.0 when not.
     */
    private final void setConfirmed(boolean confirmed) {
        if (this.confirmed != confirmed) {
            this.confirmed = confirmed;
            updateColorFilter();
            if (this.pressAnimator != null) {
                this.pressAnimator.cancel();
            }
            float progress = this.confirmed ? 0.8f : 0.0f;
            float scale = this.confirmed ? 1.2f : 1.0f;
            this.pressAnimator = new AnimatorSet();
            this.pressAnimator.playTogether(animateScale(scale), animateProgress(progress));
            this.pressAnimator.setInterpolator(this.decelerateInterpolator);
            this.pressAnimator.start();
            this.announcer.announce(getAnnouncementText());
        }
    }

    /**
     * Armed selectors are drawn desaturated and brightness-scaled; unarmed ones have no filter.
     */
    private final void updateColorFilter() {
        if (this.confirmed) {
            this.selectorDrawable.setColorFilter(this.grayFilter);
        } else {
            this.selectorDrawable.setColorFilter(null);
        }
    }

    private final String getAnnouncementText() {
        return this.confirmed ? this.acceptText : this.cancelText;
    }

    private final int toPixels(int value) {
        return PrivateFieldChecker.toPixels(getContext(), value);
    }

    private static Rect getViewBounds(View view) {
        Rect bounds = new Rect();
        ViewUtils.getBounds(view, null, bounds);
        return bounds;
    }

    /**
     * Each animate helper cancels its single shared animator and restarts it from the current
     * value, so retargeting mid-flight does not jump: at alpha 0.3, animateAlpha(1) runs 0.3 to 1.
     * Being shared, an animator belongs to whichever set was built last.
     */
    private final ValueAnimator animateAlpha(float alpha) {
        this.alphaAnimator.cancel();
        this.alphaAnimator.setFloatValues(getAlpha(), alpha);
        return this.alphaAnimator;
    }

    private final ValueAnimator animateScale(float scale) {
        this.scaleAnimator.cancel();
        this.scaleAnimator.setFloatValues(this.iconView.getScaleX(), scale);
        return this.scaleAnimator;
    }

    private final ValueAnimator animateProgress(float progress) {
        this.progressAnimator.cancel();
        this.progressAnimator.setFloatValues(this.dragPosition.centerProgress, progress);
        return this.progressAnimator;
    }

    private final ValueAnimator animateMove(float progress) {
        this.moveAnimator.cancel();
        this.moveAnimator.setFloatValues(this.dragPosition.anchorProgress, progress);
        return this.moveAnimator;
    }

    /**
     * Animates DragPosition.scale, the selector size factor, not the icon scale used by
     * animateScale.
     */
    private final ValueAnimator animateExpand(float scale) {
        this.expandAnimator.cancel();
        this.expandAnimator.setFloatValues(this.dragPosition.scale, scale);
        return this.expandAnimator;
    }

    private Animator showAnimation;
    private Animator hideAnimation;
    private final Animator.AnimatorListener animatorListener;
    public AnimatorSet pressAnimator;
    private AccelerateInterpolator accelerateInterpolator;
    private DecelerateInterpolator decelerateInterpolator;

    /**
     * Two-layer drawable: a color base and, once init sets layer id 1, the key snapshot on top.
     */
    public static final class SelectorDrawable extends LayerDrawable {
        private ColorDrawable color;
        private int alpha;

        SelectorDrawable(ColorDrawable color) {
            // The same ColorDrawable fills both slots at first; giving index 1 the id 1 lets init
            // replace only the top one.
            super(new Drawable[]{color, color});
            this.alpha = 255;
            setId(1, 1);
            this.color = color;
        }

        /**
         * Only the base color layer is recolored; the snapshot layer is untouched.
         */
        public final void setColor(int color) {
            this.color.setColor(color);
            invalidateSelf();
        }

        /**
         * The last value given to setAlpha is stored and returned, starting at 255, so the alpha
         * animators and getHidePopupAnimation read back what was set.
         */
        @Override
        public final int getAlpha() {
            return this.alpha;
        }

        @Override
        public final void setAlpha(int alpha) {
            super.setAlpha(alpha);
            this.alpha = alpha;
        }
    }

    private int overlayColor;
    private int highlightColor;
    /**
     * First solid background color found above the anchor in init, 0 if none.
     */
    public int sourceColor;
    public SelectorDrawable selectorDrawable;
    private final ValueAnimator.AnimatorUpdateListener expandListener;
    private final ValueAnimator.AnimatorUpdateListener moveListener;
    private ValueAnimator expandAnimator;
    private ValueAnimator moveAnimator;
    private final ValueAnimator.AnimatorUpdateListener progressListener;
    private ValueAnimator progressAnimator;
    private ValueAnimator selectorAlphaAnimator;
    private final ValueAnimator.AnimatorUpdateListener scaleListener;
    private ValueAnimator alphaAnimator;
    private ValueAnimator scaleAnimator;
    private ValueAnimator overlayAlphaAnimator;
    public boolean confirmed;
    public DragPosition dragPosition;
    private KeyData selectedKeyData;
    private boolean cleanedUp;
    private String acceptText;
    private String acceptHintText;
    private String cancelText;
    private String cancelHintText;

    /**
     * Geometry of the dragged selector in the popup's coordinates: the anchor rect, the touch
     * origin, and three progress values blended in getCurrentBounds.
     */
    public static final class DragPosition {
        public Rect bounds;
        public float anchorX;
        public float anchorY;
        private float currentX;
        private float currentY;
        private float centerX;
        private float centerY;
        public float centerProgress;
        public float anchorProgress;
        public float scale;
        private float directionX;
        private float directionY;
        /**
         * Distance the selector is lifted above the finger.
         */
        private float offsetY;
        /**
         * Distance the selector must rise, or travel toward the icon, to count as armed.
         */
        private float confirmThreshold;

        DragPosition(float offsetY, float horizontalThreshold) {
            this.offsetY = offsetY;
            this.confirmThreshold = horizontalThreshold;
        }

        /**
         * Resets centerProgress to 0, anchorProgress to 1 and scale to 1, so the selector starts
         * exactly on the anchor, and places the touch at the origin.
         */
        final void setAnchor(Rect bounds, Rect iconBounds, float x, float y) {
            this.bounds = bounds;
            this.anchorX = x;
            this.anchorY = y;
            // The center is the top-left of an anchor-sized rect centered on the icon: icon center
            // (300, 200) and a 100 by 80 anchor give (250, 160).
            this.centerX = iconBounds.exactCenterX() - (bounds.width() / 2.0f);
            this.centerY = iconBounds.exactCenterY() - (bounds.height() / 2.0f);
            this.centerProgress = 0.0f;
            this.anchorProgress = 1.0f;
            this.scale = 1.0f;
            this.directionX = this.centerX - bounds.left;
            this.directionY = this.centerY - bounds.top;
            // The direction is the unit vector from the anchor's top-left to that centered
            // position; if they coincide the length is 0 and both components become NaN, making
            // the directional test in isInConfirmArea always false.
            float length = (float) Math.sqrt((this.directionX * this.directionX) + (this.directionY * this.directionY));
            this.directionX /= length;
            this.directionY /= length;
            setTouchPosition(this.anchorX, this.anchorY);
        }

        /**
         * Shifts the anchor's top-left by the finger's travel and lifts it by offsetY: left 100,
         * top 500, origin (120, 520), touch (150, 480) and offsetY 32 give (130, 428).
         */
        final void setTouchPosition(float x, float y) {
            this.currentX = (this.bounds.left + x) - this.anchorX;
            this.currentY = ((this.bounds.top + y) - this.anchorY) - this.offsetY;
        }

        /**
         * Armed when the selector has risen above the anchor top by more than the threshold, or
         * when it is at or above that top and its travel projected on the icon direction exceeds
         * the threshold. With top 500, threshold 64 and currentY 428, the rise of 72 arms it.
         */
        final boolean isInConfirmArea() {
            return this.bounds.top - this.currentY > this.confirmThreshold || (this.bounds.top - this.currentY >= 0.0f && (((this.currentX - ((float) this.bounds.left)) * this.directionX) + ((this.currentY - ((float) this.bounds.top)) * this.directionY) > this.confirmThreshold));
        }

        public final Rect getCurrentBounds() {
            float left = this.currentX;
            float top = this.currentY;
            // Blends first from the touch position toward the icon-centered position by
            // centerProgress, then toward the anchor by anchorProgress; with anchorProgress 1 the
            // result is the anchor itself whatever the touch.
            if (this.centerProgress > 0.0f) {
                left = (this.currentX * (1.0f - this.centerProgress)) + (this.centerProgress * this.centerX);
                top = (this.currentY * (1.0f - this.centerProgress)) + (this.centerProgress * this.centerY);
            }
            if (this.anchorProgress > 0.0f) {
                left = (left * (1.0f - this.anchorProgress)) + (this.anchorProgress * this.bounds.left);
                top = (top * (1.0f - this.anchorProgress)) + (this.anchorProgress * this.bounds.top);
            }
            // The casts truncate toward zero; the rect keeps the anchor's size.
            int intLeft = (int) left;
            int intTop = (int) top;
            Rect dragBounds = new Rect(intLeft, intTop, this.bounds.width() + intLeft, this.bounds.height() + intTop);
            // Scales about the center: width 100 and scale 1.1 give half-width (int) 55.0 = 55, so
            // the rect is 110 wide.
            if (this.scale != 1.0f) {
                int dw = (int) ((this.scale * this.bounds.width()) / 2.0f);
                int dh = (int) ((this.scale * this.bounds.height()) / 2.0f);
                dragBounds = new Rect(dragBounds.centerX() - dw, dragBounds.centerY() - dh, dw + dragBounds.centerX(), dragBounds.centerY() + dh);
            }
            return dragBounds;
        }
    }
}
