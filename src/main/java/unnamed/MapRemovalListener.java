/*
 * Removes a view's entry from an animator map when the animation ends, which also happens after a
 * cancel, so finished animators are not kept.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import java.util.Map;

final class MapRemovalListener extends AnimatorListenerAdapter {

    private Map map;

    private View view;

    MapRemovalListener(Map map, View view) {
        this.map = map;
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        map.remove(view);
    }
}
