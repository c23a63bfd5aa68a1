/*
 * Fills a candidate view factory's pool with prebuilt views, one view per run. Later runs are
 * posted to the looper of the creating thread.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.google.android.apps.inputmethod.libs.framework.keyboard.SoftKeyView;

import java.lang.ref.WeakReference;

final class ViewPrewarmTask implements Runnable {
    private final WeakReference<CandidateViewFactory> mHost;
    /**
     * Bound to the looper of the thread that creates the task.
     */
    private final Handler mHandler = new Handler(Looper.myLooper());
    private int mRepeatCount;

    ViewPrewarmTask(CandidateViewFactory host, int repeatCount) {
        Preconditions.checkArgument(repeatCount >= 0);
        // A weak reference, so queued runs do not keep the factory alive. They stop once it is
        // collected.
        mHost = new WeakReference(host);
        mRepeatCount = repeatCount;
    }

    @Override
    public void run() {
        if (mRepeatCount > 0) {
            CandidateViewFactory host = (CandidateViewFactory) mHost.get();
            if (host != null) {
                SoftKeyView view = host.createView();
                host.mKeyDefBuilder.reset().setLayoutResId(host.mStyle.layoutResId);
                view.applySoftKeyDef(host.mKeyDefBuilder.build());
                // Reposts only when the pool accepted the view and views remain to build, so a
                // refusal ends the chain early.
                if (host.mRecycledViews.release(view) && --mRepeatCount > 0) {
                    mHandler.post(this);
                }
            }
        }
    }
}
