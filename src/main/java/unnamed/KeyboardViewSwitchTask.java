/*
 * Runnable that stores the arguments of one keyboard view switch and, when run, passes them
 * unchanged to the holder's keyboardViewSwitchAnimator, so the switch can be scheduled rather than
 * done in place. The animator field is read at run time, not at construction, so whichever
 * animator the holder has then is used. The result of animateKeyboardViewSwitch is ignored.
 */
package unnamed;

import android.view.View;

import com.google.android.apps.inputmethod.libs.framework.core.KeyboardViewHolder;

public final class KeyboardViewSwitchTask implements Runnable
{
    private KeyboardViewHolder holder;
    private View fromView;
    private View toView;
    private String fromName;
    private int fromCode;
    private String toName;
    private int toCode;
    private Runnable onComplete;
    
    public KeyboardViewSwitchTask(final KeyboardViewHolder holder, final View fromView, final View toView, final String fromName, final int fromCode, final String toName, final int toCode, final Runnable onComplete) {
        this.holder = holder;
        this.fromView = fromView;
        this.toView = toView;
        this.fromName = fromName;
        this.fromCode = fromCode;
        this.toName = toName;
        this.toCode = toCode;
        this.onComplete = onComplete;
    }
    
    @Override
    public void run() {
        this.holder.keyboardViewSwitchAnimator.animateKeyboardViewSwitch(this.fromView, this.toView, this.fromName, this.fromCode, this.toName, this.toCode, this.onComplete);
    }
}
