/*
 * The final first-run page. It reads an optional feature_activity_class attribute from the layout
 * and loads that class, then wires whichever of the launch button, the test button and the
 * feedback text the inflated layout contains. The launch button needs the class, so a layout that
 * has that button must also set the attribute.
 */
package com.google.android.apps.inputmethod.libs.framework.firstrun;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.apps.inputmethod.libs.framework.core.LinkableTextView;

import unnamed.AppUtils;
import unnamed.Preconditions;
import unnamed.FeedbackLinkHandler;
import unnamed.LaunchButtonListener;
import unnamed.LinkTagHandler;
import unnamed.ModifierUtils;
import unnamed.TestButtonListener;

public class SetupDonePage extends LinearLayout {
    public final Class<?> featureActivityClass;

    public SetupDonePage(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        String className = ModifierUtils.getAttributeValue(context, attributeSet, null, "feature_activity_class");
        // A missing or empty attribute leaves the class null, which is allowed as long as the
        // layout has no launch button.
        this.featureActivityClass = !TextUtils.isEmpty(className) ? AppUtils.loadClass(context.getClassLoader(), className) : null;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View findViewById = findViewById(com.google.android.inputmethod.latin.R.id.r_launch);
        if (findViewById != null) {
            // The checkNotNull fails inflation with the given message when a launch button is
            // present but no class was set.
            Preconditions.checkNotNull(this.featureActivityClass, (Object) "feature_activity_class must be specified");
            findViewById.setOnClickListener(new LaunchButtonListener(this, findViewById));
        }
        View findViewById2 = findViewById(com.google.android.inputmethod.latin.R.id.r_test);
        if (findViewById2 != null) {
            findViewById2.setOnClickListener(new TestButtonListener(this, findViewById2));
        }
        LinkableTextView linkableTextView = (LinkableTextView) findViewById(com.google.android.inputmethod.latin.R.id.feedback_text_view);
        if (linkableTextView != null) {
            linkableTextView.setText(Html.fromHtml(null, null, new LinkTagHandler(new FeedbackLinkHandler(this))));
        }
    }
}
