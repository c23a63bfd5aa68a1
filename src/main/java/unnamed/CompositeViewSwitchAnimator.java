/*
 * Combines several keyboard view switch animators behind one interface and consults them in the
 * order they were added. shouldAnimate is true as soon as any child says so.
 * animateKeyboardViewSwitch hands the switch to the first child that accepts it; otherwise it runs
 * the completion callback itself, so every call returns true. cancelPreviousAnimation is forwarded
 * to every child. The list is the only state and changes only through add, remove and clear.
 */
package unnamed;

import android.view.View;

import com.google.android.apps.inputmethod.libs.framework.core.IKeyboardViewSwitchAnimator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class CompositeViewSwitchAnimator implements IKeyboardViewSwitchAnimator
{
    /**
     * Children in insertion order; add does not check for duplicates, and remove drops only the
     * first equal entry.
     */
    private List<IKeyboardViewSwitchAnimator> animators;
    
    public CompositeViewSwitchAnimator() {
        this.animators = new ArrayList<>();
    }
    
    @Override
    public boolean shouldAnimate(final View view, final View view2, final String s, final int n, final String s2, final int n2) {
        final Iterator<IKeyboardViewSwitchAnimator> iterator = this.animators.iterator();
        boolean b;
        // b is reset to false on each pass and returned when the iterator runs out, so an empty
        // list yields false.
        while (true) {
            b = false;
            if (!iterator.hasNext()) {
                return b;
            }
            if (iterator.next().shouldAnimate(view, view2, s, n, s2, n2)) {
                b = true;
                return b;
            }
        }
    }
    
    // The first animator that handles the switch wins; otherwise the callback runs directly.
    @Override
    public boolean animateKeyboardViewSwitch(final View view, final View view2, final String s, final int n, final String s2, final int n2, final Runnable runnable) {
        final Iterator<IKeyboardViewSwitchAnimator> iterator = this.animators.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().animateKeyboardViewSwitch(view, view2, s, n, s2, n2, runnable)) {
                return true;
            }
        }
        runnable.run();
        // True is returned even when no child animated, so the result does not tell the two cases
        // apart.
        return true;
    }
    
    @Override
    public void cancelPreviousAnimation() {
        final Iterator<IKeyboardViewSwitchAnimator> iterator = this.animators.iterator();
        while (iterator.hasNext()) {
            iterator.next().cancelPreviousAnimation();
        }
    }
    
    public void addAnimator(final IKeyboardViewSwitchAnimator keyboardViewSwitchAnimator) {
        this.animators.add(keyboardViewSwitchAnimator);
    }
    
    public void removeAnimator(final IKeyboardViewSwitchAnimator keyboardViewSwitchAnimator) {
        this.animators.remove(keyboardViewSwitchAnimator);
    }
    
    public void clearAnimators() {
        this.animators.clear();
    }
}
