/*
 * Shows an icon in a FrameLayout overlay, with settings for a popup animation and a hide delay
 * read from its XML attributes. The icon child is looked up once inflation finishes, and setIcon
 * then shows or hides it.
 */
package com.google.android.apps.inputmethod.libs.framework.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import unnamed.AttributeReader;
import unnamed.FrameworkResourceIds;

public class LanguageSwitchIndicatorView extends FrameLayout {
    private ImageView iconView;
    private int hideDelayMsec;
    private int popupAnimation;

    public LanguageSwitchIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The popup_animation attribute is resolved to a value, which is 0 when absent.
        this.popupAnimation = AttributeReader.readResolvedIntAttributeByName(context, attrs, null, "popup_animation", 0);
        // Delay in milliseconds, taken from hide_delay_msec and defaulting to 1000.
        this.hideDelayMsec = AttributeReader.readIntAttribute(context, attrs, null, "hide_delay_msec", 1000);
    }

    public int getHideDelayMsec() {
        return this.hideDelayMsec;
    }

    public int getPopupAnimation() {
        return this.popupAnimation;
    }

    /**
     * A resId of 0 clears and hides the icon. Calls before inflation
     * finishes do nothing, because iconView is still null.
     */
    public void setIcon(int resId) {
        if (this.iconView != null) {
            if (resId != 0) {
                this.iconView.setImageResource(resId);
                this.iconView.setVisibility(View.VISIBLE);
            } else {
                this.iconView.setImageDrawable(null);
                this.iconView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children exist only after inflation, so the lookup cannot happen in the constructor.
        this.iconView = (ImageView) this.findViewById(FrameworkResourceIds.languageSwitchIcon);
    }
}
