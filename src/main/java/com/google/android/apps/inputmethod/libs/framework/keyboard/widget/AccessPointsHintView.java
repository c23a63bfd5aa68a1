/*
 * A hint panel with a message view, a content container and a close button, all found by id after
 * inflation. Clicks on the close button go to a HintCloseClickListener built with this view.
 * CloseHandler declares the single callback for closing the hint, and closeHandler holds one.
 */
package com.google.android.apps.inputmethod.libs.framework.keyboard.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.apps.inputmethod.libs.framework.R;

import unnamed.HintCloseClickListener;
import unnamed.ModifierUtils;

public class AccessPointsHintView extends FrameLayout {
    // layout resources.
    public final int iconViewId;
    public CloseHandler closeHandler;
    public TextView messageView;
    public ViewGroup container;

    public AccessPointsHintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The id is read by attribute name with no namespace, defaulting to 0.
        iconViewId = ModifierUtils.getAttributeResourceId(context, attrs, null, "icon_view", 0);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        messageView = (TextView) findViewById(R.id.access_points_hint_message);
        container = (ViewGroup) findViewById(R.id.access_points_hint_content);
        // The close button must be in the layout, because a null lookup throws here.
        findViewById(R.id.access_points_hint_close).setOnClickListener(new HintCloseClickListener(this));
    }

    public interface CloseHandler {
        void closeAccessPointsHint();
    }
}
