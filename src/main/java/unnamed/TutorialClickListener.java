/*
 * On click, resets the tutorial stage and posts start message 1 after 1500 ms. The handler then
 * retries until both keyboards are laid out.
 */
package unnamed;

import android.view.View;

import com.google.android.apps.inputmethod.libs.framework.firstrun.TutorialKeyboardViewHolder;

public final class TutorialClickListener implements View.OnClickListener {
    private TutorialKeyboardViewHolder holder;

    public TutorialClickListener(TutorialKeyboardViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        holder.resetStage(true);
        holder.handler.sendMessageDelayed(holder.handler.obtainMessage(1), 1500L);
    }
}
