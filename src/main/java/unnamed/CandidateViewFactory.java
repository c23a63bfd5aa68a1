/*
 * Builds and recycles the soft-key views that show completion candidates. obtainCandidateView
 * takes a pooled view or creates one, then clears its state. It applies a SoftKeyDef from
 * buildSoftKeyDef, which fills two shared builders. It then scales the text size. recycleView
 * returns views to the pool. ViewPrewarmTask fills the pool when the factory is constructed. The
 * text scale, listeners and label indices are factory-wide state, and every later obtain call
 * picks them up.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.apps.inputmethod.libs.framework.core.metadata.SoftKeyDef;
import com.google.android.apps.inputmethod.libs.framework.keyboard.SoftKeyView;

public final class CandidateViewFactory {
    private final Context mContext;
    /**
     * Package-visible because ViewPrewarmTask uses this builder and the pool to prebuild views.
     */
    final SoftKeyDefBuilder mKeyDefBuilder = new SoftKeyDefBuilder();
    private final ActionDefBuilder mActionDefBuilder = new ActionDefBuilder();
    /**
     * Holds at most 30 recycled views.
     */
    final ObjectPool mRecycledViews = new ObjectPool(30);
    private View.OnTouchListener mOnTouchListener;
    private View.OnClickListener mOnClickListener;
    private float mTextScale = 1.0f;
    private int[] mLabelIndices;
    /**
     * Zero until applyTextSize first measures a text view, which fixes the base for every later
     * view.
     */
    private float mBaseTextSize;
    private float mScaledTextSize;
    final CandidateStyle mStyle;

    public CandidateViewFactory(Context context, CandidateStyle style) {
        mContext = context;
        mStyle = style;
        // The first prewarm step runs now, on this thread. The remaining steps are posted to this
        // thread's looper.
        new ViewPrewarmTask(this, 10).run();
    }

    /**
     * Sets the text scale. Subsequent calls to
     * {@link #obtainCandidateView(int, CompletionCandidate)} will automatically
     * update the text size of created views to match this new scale.
     *
     * @param textScale Scale to apply
     */
    public void setTextScale(float textScale) {
        mTextScale = textScale;
        // If no view has been measured yet, the base is 0, so this stays 0 until applyTextSize
        // sets both values.
        mScaledTextSize = mBaseTextSize * mTextScale;
    }

    public void setTouchListener(View.OnTouchListener listener) {
        mOnTouchListener = listener;
    }

    public void setClickListener(View.OnClickListener listener) {
        mOnClickListener = listener;
    }

    /**
     * Reuses the two member builders, so the def must be built before the next call. These calls
     * cannot overlap.
     */
    public SoftKeyDef buildSoftKeyDef(int index, CompletionCandidate candidate) {
        // An empty hint is what this code treats as a voice candidate. A non-empty hint becomes a
        // popup label that is always shown.
        boolean voiceCandidate = TextUtils.isEmpty(candidate.hint);
        mActionDefBuilder.reset().setType(EventType.PRESS).setKey(CustomKeyCodes.SELECT_CANDIDATE, null, candidate);
        if (!voiceCandidate) {
            mActionDefBuilder.setPopupLabel(candidate.hint.toString());
            mActionDefBuilder.setPopupLayout(LayoutIds.POPUP_HINT);
            mActionDefBuilder.setAlwaysShowPopup(true);
        }
        mKeyDefBuilder
                .reset()
                .addAction(mActionDefBuilder.createActionDef())
                .setLabel(FrameworkResourceIds.TEXT_VIEW, candidate.text)
                .setLabel(FrameworkResourceIds.INDEX_LABEL_VIEW,
                        mLabelIndices != null
                                ? (index < mLabelIndices.length && index >= 0 ? String.valueOf(KeyCodes
                                .getDisplayLabel(mLabelIndices[index])) : "") : null)
                .setLabel(FrameworkResourceIds.SUBTITLE_VIEW, candidate.subtitle).setSticky(false)
                .setLayoutResId(mStyle.layoutResId).setGestureTrigger(GestureTrigger.ON_TOUCH);
        // Only auto-commit candidates with an empty hint get the long-press delete action, and an
        // ellipsis in the hint view.
        if (candidate.autoCommit && voiceCandidate) {
            mActionDefBuilder.reset().setType(EventType.LONG_PRESS)
                    .setKey(CustomKeyCodes.DELETE_CANDIDATE, null, candidate)
                    .setPopupLabel((String) mContext.getText(PreferenceKeys.LONG_PRESS_LABEL))
                    .setPopupLayout(LayoutIds.POPUP_LONG_PRESS);
            mKeyDefBuilder.addAction(mActionDefBuilder.createActionDef()).setLabel(
                    FrameworkResourceIds.HINT_VIEW, "\u2026");

        } else {
            // Clears any hint text the builder would otherwise carry.
            mKeyDefBuilder.setLabel(FrameworkResourceIds.HINT_VIEW, (CharSequence) null);
        }
        // On television devices an extra ON_FOCUS action is added.
        if (DeviceInfo.isTelevision(mContext)) {
            mActionDefBuilder.reset().setType(EventType.ON_FOCUS)
                    .setKey(-10047, null, candidate);
            mKeyDefBuilder.addAction(mActionDefBuilder.createActionDef());
        }
        return mKeyDefBuilder.build();
    }

    /**
     * Recycles a view for later use. View state will be cleared in
     * {@link #obtainCandidateView(int, CompletionCandidate)}.
     */
    public void recycleView(SoftKeyView view) {
        mRecycledViews.release(view);
    }

    public SoftKeyView obtainCandidateView(int index, CompletionCandidate candCandidate) {
        // acquire returns null when the pool is empty. In that case a new view is built.
        SoftKeyView view = (SoftKeyView) mRecycledViews.acquire();
        if (view == null) {
            view = createView();
        }
        // A recycled view still has the padding, background, pressed state and listeners from its
        // last use, so all are reset here.
        view.setPadding(0, 0, 0, 0);
        wrapContent(view);
        view.setBackgroundResource(ComponentToggler.resolveAttribute(mContext, mStyle.backgroundResId));
        view.applySoftKeyDef(buildSoftKeyDef(index, candCandidate));
        view.setSelected(false);
        view.setPressed(false);
        view.setOnTouchListener(mOnTouchListener);
        view.setOnClickListener(mOnClickListener);
        // Comes after applySoftKeyDef, because the text view to resize comes from the def's
        // layout.
        applyTextSize(view);
        return view;
    }

    public SoftKeyView createView() {
        SoftKeyView view = new SoftKeyView(mContext);
        wrapContent(view);
        view.setFocusableInTouchMode(true);
        view.setSelected(false);
        view.setPressed(false);
        view.setBackgroundResource(ComponentToggler.resolveAttribute(mContext, mStyle.backgroundResId));
        view.setPadding(0, 0, 0, 0);
        view.setOnTouchListener(mOnTouchListener);
        view.setOnClickListener(mOnClickListener);
        return view;
    }

    /**
     * Existing params are edited in place and need a requestLayout call. A view with no params
     * gets new LinearLayout params.
     */
    private void wrapContent(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            view.requestLayout();
        }
    }

    /** @see #obtainCandidateView(int, CompletionCandidate) */
    public void applyTextSize(SoftKeyView view) {
        TextView textView = (TextView) view.findViewById(FrameworkResourceIds.TEXT_VIEW);
        if (textView != null) {
            // The first text view seen sets the base size. Its measured size is scaled by the
            // current mTextScale.
            if (mBaseTextSize <= 0) {
                mBaseTextSize = textView.getTextSize();
                mScaledTextSize = mBaseTextSize * mTextScale;
            }
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mScaledTextSize);
        }
    }

    /** @see #obtainCandidateView(int, CompletionCandidate) */
    public void setViewState(SoftKeyView view, boolean highlighted, boolean showIndexLabel) {
        // Index labels are shown or hidden only when label indices are set, and are visible only
        // on the highlighted view.
        if (mLabelIndices != null) {
            TextView indexLabel = (TextView) view.findViewById(FrameworkResourceIds.INDEX_LABEL_VIEW);
            if (indexLabel != null) {
                indexLabel.setVisibility(highlighted ? View.VISIBLE : View.GONE);
            }
        }
        // The showIndexLabel flag picks the last-column background. Otherwise the ordinary
        // background is used.
        view.setBackgroundResource(ComponentToggler.resolveAttribute(mContext,
                showIndexLabel ? mStyle.lastColumnBackgroundResId : mStyle.backgroundResId));
    }

    public void setLabelIndices(int[] labelIndices) {
        mLabelIndices = labelIndices;
    }
}
