/*
 * TextView that renders HTML from the html_text attribute or from setHtmlText, with image tags
 * resolved by an HtmlImageGetter bound to this view.
 */
package com.google.android.apps.inputmethod.libs.framework.core;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import unnamed.AttributeReader;
import unnamed.HtmlImageGetter;

/**
 * A {@link TextView} that configures its text with Html decoding.
 */
public class HtmlTextView extends TextView {

    private final Html.ImageGetter imageGetter = new HtmlImageGetter(this);

    public HtmlTextView(Context context) {
        this(context, null);
    }
    
    public HtmlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHtmlText(AttributeReader.readStringAttributeByName(context, attrs, null, "html_text"));
    }
    
    public void setHtmlText(String htmlText) {
        // Null or empty input leaves the current text unchanged instead of clearing it.
        if (!TextUtils.isEmpty(htmlText)) {
            setText(Html.fromHtml(htmlText, imageGetter, null));
        }
    }
}
