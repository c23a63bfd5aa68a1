/*
 * Runs the keyboard tutorial as a message-driven sequence on the given looper, reading and writing
 * the tutorial holder's shared fields. Message 1 waits for both keyboards to be laid out and then
 * starts the steps. Message 2 plays pageData actions in order, advancing stage; each action whose
 * view is found schedules what comes next. Message 3 completes a DOWN press, and message 4 scales
 * the keyboard to its parent, retrying every 300 ms until sizes are known. Once all actions have
 * been played, the hint view is shown.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import com.google.android.apps.inputmethod.libs.framework.firstrun.TutorialKeyboardViewHolder;

public final class TutorialHandler extends Handler {
    private TutorialKeyboardViewHolder holder;

    public TutorialHandler(TutorialKeyboardViewHolder holder, Looper looper) {
        super(looper);
        this.holder = holder;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1: // Start the steps once both keyboards are laid out
                TutorialKeyboardViewHolder tutorialKeyboardView = this.holder;
                // Both keyboard views must have children, and setupKeyboardViews must yield both
                // soft key views, before step 2 starts. Otherwise the start is retried after 1500
                // ms, with no limit on retries.
                if ((tutorialKeyboardView.tutorialKeyboard.getChildCount() > 0) && tutorialKeyboardView.mainKeyboard.getChildCount() > 0) {
                    tutorialKeyboardView.setupKeyboardViews();
                    if (tutorialKeyboardView.tutorialSoftKeys != null && tutorialKeyboardView.secondarySoftKeys != null) {
                        tutorialKeyboardView.handler.sendMessage(tutorialKeyboardView.handler.obtainMessage(2));
                        return;
                    }
                }
                tutorialKeyboardView.handler.sendMessageDelayed(tutorialKeyboardView.handler.obtainMessage(1), 1500);
                break;
            case 2: // Play the next tutorial step
                TutorialKeyboardViewHolder tutorialKeyboardViewHolder = this.holder;
                // If message 2 arrives after the last action has already been played, the hint is
                // shown. An empty action list never shows it.
                if (tutorialKeyboardViewHolder.stage == tutorialKeyboardViewHolder.pageData.actions.length && tutorialKeyboardViewHolder.pageData.actions.length != 0) {
                    tutorialKeyboardViewHolder.hintView.setVisibility(View.VISIBLE);
                }

                // Each pass consumes one action. An action whose view is not found is logged, when
                // it has a viewId or viewText, and skipped at once with no delay. The first action
                // whose view is found schedules its follow-up and returns.
                while (tutorialKeyboardViewHolder.stage < tutorialKeyboardViewHolder.pageData.actions.length) {
                    tutorialKeyboardViewHolder.setupKeyboardViews();
                    KeyActionDef action = tutorialKeyboardViewHolder.pageData.actions[tutorialKeyboardViewHolder.stage++];

                    ViewGroup parentView;
                    View view;
                    // mainSoftKeys becomes the view that later touches are sent to. POPUP actions
                    // look up views inside the popup but still touch the body keys. Unknown
                    // containers clear it and leave parentView null, so no view is found and the
                    // null mainSoftKeys is never used.
                    switch (action.container) {
                        case BODY:
                            parentView = tutorialKeyboardViewHolder.tutorialSoftKeys;
                            tutorialKeyboardViewHolder.mainSoftKeys = tutorialKeyboardViewHolder.tutorialSoftKeys;
                            break;
                        case HEADER:
                            parentView = tutorialKeyboardViewHolder.secondarySoftKeys;
                            tutorialKeyboardViewHolder.mainSoftKeys = tutorialKeyboardViewHolder.secondarySoftKeys;
                            break;
                        case POPUP:
                            parentView = tutorialKeyboardViewHolder.highlighter.getPopupChild();
                            tutorialKeyboardViewHolder.mainSoftKeys = tutorialKeyboardViewHolder.tutorialSoftKeys;
                            break;
                        default:
                            tutorialKeyboardViewHolder.mainSoftKeys = null;
                            parentView = null;
                            break;
                    }

                    if (parentView != null) {
                        // Lookup order is viewId, then keyId, then viewText, then pressData, and
                        // only the first non-empty one is tried. For example, an action with both
                        // keyId and viewText searches by key code only.
                        if (action.viewId != 0) {
                            view = parentView.findViewById(action.viewId);
                        } else if (action.keyId != 0) {
                            view = tutorialKeyboardViewHolder.findKeyByCode(parentView, action.keyId);
                        } else if (!TextUtils.isEmpty(action.viewText)) {
                            view = tutorialKeyboardViewHolder.findViewByText(parentView, action.viewText);
                        } else if (!TextUtils.isEmpty(action.pressData)) {
                            view = tutorialKeyboardViewHolder.findKeyByAction(parentView, action.pressData);
                        } else {
                            view = null;
                        }
                    } else {
                        view = null;
                    }

                    if (view != null) {
                        // The previous origin is captured before it is overwritten, because MOVE
                        // animates from it to the new target.
                        int prevX = tutorialKeyboardViewHolder.origin[0];
                        int prevY = tutorialKeyboardViewHolder.origin[1];
                        ActionContainer container = action.container;
                        tutorialKeyboardViewHolder.mainSoftKeys.getLocationInWindow(tutorialKeyboardViewHolder.anchor);
                        tutorialKeyboardViewHolder.overlay.getLocationInWindow(tutorialKeyboardViewHolder.fixedPosition);
                        view.getLocationInWindow(tutorialKeyboardViewHolder.tempPosition);

                        // Target point in unscaled coordinates: the key's center, or its bottom edge for popups
                        int width = (int) ((((float) view.getWidth()) * tutorialKeyboardViewHolder.scale) + 0.0f);
                        int height = (int) ((((float) view.getHeight()) * tutorialKeyboardViewHolder.scale) + 0.0f);
                        // Window positions already include the scaling, so the offset from the
                        // keyboard is divided by scale to give unscaled keyboard-local
                        // coordinates. Example: view width 100 at scale 0.5 gives 50; with target
                        // x 300 and keyboard x 200, the result is (25 + 300 - 200) / 0.5 = 250.
                        tutorialKeyboardViewHolder.origin[0] = (int) (((float) ((width / 2) + tutorialKeyboardViewHolder.tempPosition[0] - tutorialKeyboardViewHolder.anchor[0])) / tutorialKeyboardViewHolder.scale);
                        tutorialKeyboardViewHolder.origin[1] = (int) (((float) ((container == ActionContainer.POPUP ? tutorialKeyboardViewHolder.tempPosition[1] + height : tutorialKeyboardViewHolder.tempPosition[1] + (height / 2)) - tutorialKeyboardViewHolder.anchor[1])) / tutorialKeyboardViewHolder.scale);
                        tutorialKeyboardViewHolder.updateOffsets();

                        // Each handled type schedules exactly one follow-up: message 2 after the
                        // action's delay, message 3 after 500 ms for DOWN, or the end listener for
                        // MOVE. Any other type returns with nothing scheduled, which stops the
                        // sequence.
                        switch (action.type) {
                            case HOVER_ENTER:
                                // savedStage holds half the scaled key height and is passed to
                                // setCircle. HOVER_EXIT and UP reset it to 0 when they clear the
                                // circle.
                                tutorialKeyboardViewHolder.savedStage = (int) ((((float) view.getHeight()) * tutorialKeyboardViewHolder.scale) / 2.0f);
                                tutorialKeyboardViewHolder.overlay.setCircle(tutorialKeyboardViewHolder.offset[0], tutorialKeyboardViewHolder.offset[1], tutorialKeyboardViewHolder.savedStage, 0.5f);
                                tutorialKeyboardViewHolder.handler.sendMessageDelayed(tutorialKeyboardViewHolder.handler.obtainMessage(2), tutorialKeyboardViewHolder.getDelay(action.delay));
                                return;
                            case HOVER_EXIT:
                                tutorialKeyboardViewHolder.savedStage = 0;
                                tutorialKeyboardViewHolder.overlay.clearCircle();
                                tutorialKeyboardViewHolder.handler.sendMessageDelayed(tutorialKeyboardViewHolder.handler.obtainMessage(2), tutorialKeyboardViewHolder.getDelay(action.delay));
                                return;
                            case DOWN:
                                tutorialKeyboardViewHolder.savedStage = (int) ((((float) view.getHeight()) * tutorialKeyboardViewHolder.scale) / 2.0f);
                                tutorialKeyboardViewHolder.overlay.setCircle(tutorialKeyboardViewHolder.offset[0], tutorialKeyboardViewHolder.offset[1], tutorialKeyboardViewHolder.savedStage, 0.5f);
                                // The action's delay travels in arg1, so that message 3 can wait
                                // it out after sending its own touch.
                                Message obtainMessage = tutorialKeyboardViewHolder.handler.obtainMessage(3);
                                obtainMessage.arg1 = tutorialKeyboardViewHolder.getDelay(action.delay);
                                tutorialKeyboardViewHolder.handler.sendMessageDelayed(obtainMessage, 500);
                                return;
                            case UP:
                                tutorialKeyboardViewHolder.savedStage = 0;
                                tutorialKeyboardViewHolder.overlay.clearCircle();
                                tutorialKeyboardViewHolder.mainSoftKeys.sendSyntheticTouch(tutorialKeyboardViewHolder.origin[0], tutorialKeyboardViewHolder.origin[1], 1);
                                tutorialKeyboardViewHolder.handler.sendMessageDelayed(tutorialKeyboardViewHolder.handler.obtainMessage(2), tutorialKeyboardViewHolder.getDelay(action.delay));
                                return;
                            case MOVE:
                                // Animates from the previous origin to the new one over 1000 ms
                                // with deceleration. The update listener feeds each point in as a
                                // touch, and the end listener posts the next step.
                                tutorialKeyboardViewHolder.animator = ValueAnimator.ofObject(new PointFEvaluator(), new PointF(prevX, prevY), new PointF(tutorialKeyboardViewHolder.origin[0], tutorialKeyboardViewHolder.origin[1]));
                                tutorialKeyboardViewHolder.animator.addUpdateListener(new TutorialMoveUpdateListener(tutorialKeyboardViewHolder));
                                tutorialKeyboardViewHolder.animator.addListener(new TutorialAnimatorListener(tutorialKeyboardViewHolder, tutorialKeyboardViewHolder.getDelay(action.delay)));
                                tutorialKeyboardViewHolder.animator.setInterpolator(new DecelerateInterpolator());
                                tutorialKeyboardViewHolder.animator.setDuration(1000);
                                tutorialKeyboardViewHolder.animator.start();
                                return;
                            default:
                                return;
                        }
                    } else if (action.viewId != 0) {
                        Logger.e("View of id %d is not found.", action.viewId);
                    } else if (action.viewText != null) {
                        Logger.e("View of text %s is not found.", action.viewText);
                    }
                }
                // Reached only when every remaining action was skipped or none remained. A
                // non-empty list then shows the hint.
                if (tutorialKeyboardViewHolder.pageData.actions.length != 0) {
                    tutorialKeyboardViewHolder.hintView.setVisibility(View.VISIBLE);
                }
                break;
            case 3: // Release the simulated key press
                TutorialKeyboardViewHolder holder3 = this.holder;
                // Redraws the circle with 1.0 in place of DOWN's 0.5 and sends synthetic touch
                // code 0 at origin. It then waits the action delay carried in arg1 before the next
                // step.
                holder3.overlay.setCircle(holder3.offset[0], holder3.offset[1], holder3.savedStage, 1.0f);
                holder3.mainSoftKeys.sendSyntheticTouch(holder3.origin[0], holder3.origin[1], 0);
                holder3.handler.sendMessageDelayed(holder3.handler.obtainMessage(2), msg.arg1);
                break;
            case 4: // Scale the keyboard to the available space
                TutorialKeyboardViewHolder holder4 = this.holder;
                // Without a content view in the root, or before the container's parent has a size,
                // scaling is retried after 300 ms.
                if (holder4.getRootView() != null && ((ViewGroup) holder4.getRootView().findViewById(android.R.id.content)) != null) {
                    int width2 = ((View) holder4.keyboardContainer.getParent()).getWidth();
                    int height2 = ((View) holder4.keyboardContainer.getParent()).getHeight();
                    if (height2 <= 0 || width2 <= 0) {
                        holder4.handler.sendMessageDelayed(Message.obtain(holder4.handler, 4), 300);
                    } else {
                        // The scale is the smaller of two ratios, capped at 1: the parent height
                        // over the product of keyboardHeight and ScaleHolder.scale, and the width
                        // left after both side margins over the full width. Example: width 1000
                        // with margin 50 gives 0.9, and height 600 over 800 gives 0.75, so the
                        // scale is 0.75.
                        float scale = holder4.context.getResources().getDimension(DimenIds.keyboardHeight) * ScaleHolder.scale;
                        float height2f = ((float) height2) / scale;
                        float width2f = (((float) width2) - (2.0f * ((float) holder4.context.getResources().getDimensionPixelSize(DimenIds.keyboardSideMargin)))) / ((float) width2);
                        if (!(width2f < height2f)) {
                            width2f = height2f;
                        }

                        holder4.scale = width2f;
                        float oldScale = holder4.scale;
                        if (!(oldScale < 1.0f)) {
                            oldScale = 1.0f;
                        }

                        holder4.scale = oldScale;
                        holder4.keyboardContainer.setScaleX(holder4.scale);
                        holder4.keyboardContainer.setScaleY(holder4.scale);
                        // A pivot at the top centre keeps the shrunken keyboard centred
                        // horizontally and pinned to its top.
                        holder4.keyboardContainer.setPivotY(0.0f);
                        holder4.keyboardContainer.setPivotX((float) (holder4.keyboardContainer.getWidth() / 2));
                        holder4.keyboardContainer.setVisibility(View.VISIBLE);
                        ViewGroup.MarginLayoutParams layoutParams2 = (ViewGroup.MarginLayoutParams) holder4.inputField.getLayoutParams();
                        // Each side margin of the input field is half the width that the scaling
                        // removes, so the field lines up with the keyboard. With width 1000 and
                        // scale 0.75, each side gets 125.
                        int rightMargin = (int) ((1.0f - holder4.scale) * ((float) width2) / 2.0f);
                        layoutParams2.setMargins((int) (((float) width2) * (1.0f - holder4.scale) / 2.0f), 0, rightMargin, 0);
                        holder4.inputField.setLayoutParams(layoutParams2);
                        // The hint container takes the rounded product computed above, which is
                        // 800 in the example.
                        holder4.hintContainer.getLayoutParams().height = Math.round(scale);
                    }
                } else {
                    holder4.handler.sendMessageDelayed(Message.obtain(holder4.handler, 4), 300);
                }
                break;
        }
    }
}
