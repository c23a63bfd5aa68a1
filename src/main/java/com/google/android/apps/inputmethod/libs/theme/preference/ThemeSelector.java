/*
 * Connects a theme grid, a preview image, a key-border checkbox and a finish control inside the
 * given view, and passes user actions to an EventListener. A grid click records the position. It
 * then either asks the listener to launch the builder or reports the chosen theme. Toggling the
 * checkbox reports the new border state. The host later supplies preview drawables, which are
 * drawn over a solid background color before the image is made visible.
 */
package com.google.android.apps.inputmethod.libs.theme.preference;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;

import unnamed.FinishClickListener;
import unnamed.ModifierUtils;
import unnamed.Preconditions;
import unnamed.SettingsStore;
import unnamed.ThemeAdapter;

public final class ThemeSelector implements AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener
{
    private EventListener eventListener;
    public final ThemeAdapter themeAdapter;
    public final GridView themeGrid;
    public final ImageView previewImage;
    /**
     * -1 means nothing is selected yet, so the first click on any position counts as a new
     * selection.
     */
    private int selectedPosition = -1;
    private int selectedColor;
    private CompoundButton keyBorderCheckbox;
    /**
     * Read once from settings in the constructor. When true, the border row is hidden (visibility
     * 8 is GONE) and item clicks never turn borders on.
     */
    private boolean borderOptionHidden;

    public ThemeSelector(View view, EventListener eventListener, ThemeAdapter themeAdapter)
    {
        previewImage = (ImageView) Preconditions.checkNotNull(view.findViewById(2131624972));
        themeGrid = (GridView) Preconditions.checkNotNull(view.findViewById(2131624969));
        this.themeAdapter = themeAdapter;
        selectedColor = view.getContext().getResources().getColor(2131427478);
        this.eventListener = eventListener;
        themeGrid.setAdapter(themeAdapter);
        themeGrid.setOnItemClickListener(this);
        borderOptionHidden = SettingsStore.getInstance(view.getContext())
                .getBoolean(2131755546, false);
        if (borderOptionHidden)
        {
            view.findViewById(2131624971).setVisibility(8);
        }
        keyBorderCheckbox = (CompoundButton) view.findViewById(2131624970);
        keyBorderCheckbox.setChecked(ModifierUtils.isKeyBorderEnabled(view.getContext()));
        keyBorderCheckbox.setOnCheckedChangeListener(this);
        view.findViewById(2131624968)
                .setOnClickListener(new FinishClickListener(eventListener));
    }

    public interface EventListener
    {

        void onThemeSelected(int i);

        /**
         * The first flag is the new border state. The second flag is true when onCheckedChanged
         * reports it and false when onItemClick turns borders on by itself.
         */
        void onKeyBorderOptionChanged(boolean flag, boolean flag1);

        void launchThemeBuilder();

        void finishThemeSelector();
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterview, View view, int i, long l)
    {
        // Choosing a different theme that supports key borders while the box is unchecked turns
        // borders on.
        if ((!borderOptionHidden) && (i != selectedPosition)
                && (themeAdapter.items.get(i)).supportsKeyBorder
                && (!keyBorderCheckbox.isChecked()))
        {
            eventListener.onKeyBorderOptionChanged(true, false);
            // The listener is detached while the box is checked so onCheckedChanged does not send
            // a second report with the second flag set to true.
            keyBorderCheckbox.setOnCheckedChangeListener(null);
            keyBorderCheckbox.setChecked(true);
            keyBorderCheckbox.setOnCheckedChangeListener(this);
        }
        selectPosition(i);
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundbutton, boolean flag)
    {
        eventListener.onKeyBorderOptionChanged(flag, true);
    }

    /**
     * The given drawable is layered over a ColorDrawable of selectedColor, so transparent parts of
     * the preview show that color.
     */
    public final void setPreviewDrawable(Drawable drawable)
    {
        setPreviewImage(new LayerDrawable(new Drawable[]
                { new ColorDrawable(selectedColor), drawable }));
        previewImage.setVisibility(0);
    }

    final void setPreviewImage(Drawable drawable)
    {
        previewImage.setImageDrawable(drawable);
    }

    /**
     * Called from grid clicks and also by the host when it restores the selection. The builder
     * item only launches the builder and leaves the preview's content description unchanged.
     */
    final void selectPosition(int i)
    {
        selectedPosition = i;
        if (themeAdapter.isBuilderItem(i))
        {
            eventListener.launchThemeBuilder();
        } else
        {
            previewImage.setContentDescription(themeAdapter.getTitle(i));
            eventListener.onThemeSelected(i);
        }
    }
}
