/*
 * Runnable that detaches the old keyboard view from the holder unless it is still the current
 * view. It then posts a KeyboardViewChangedNotifier, so the delegate hears of the change on a
 * later pass, after the removal.
 */
package unnamed;

import android.view.View;

import com.google.android.apps.inputmethod.libs.framework.core.KeyboardViewHolder;

public final class KeyboardViewRemover implements Runnable
{
    final KeyboardViewHolder holder;
    private View oldView;
    
    public KeyboardViewRemover(final KeyboardViewHolder holder, final View oldView) {
        this.holder = holder;
        this.oldView = oldView;
    }
    
    @Override
    public void run() {
        if (this.oldView != null && this.oldView != this.holder.keyboardView) {
            this.holder.removeView(this.oldView);
        }
        this.holder.post((Runnable)new KeyboardViewChangedNotifier(this));
    }
}
