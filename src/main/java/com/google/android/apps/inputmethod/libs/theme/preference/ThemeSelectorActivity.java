/*
 * Hosts the theme picker screen. It builds a list of the builder launcher, user file themes,
 * packaged themes and bundled themes, hands it to a ThemeSelector, and handles that selector's
 * events. Selecting a theme stores it if it differs from the current one and starts an
 * asynchronous keyboard preview, which comes back through onKeyboardPreviewReady. At most one
 * pending preview is tracked, through previewCanceler. OK results for request codes 1 and 2 update
 * the stored theme, rebuild the list and select the current theme again.
 */
package com.google.android.apps.inputmethod.libs.theme.preference;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.google.android.apps.inputmethod.libs.framework.core.TransientFileCleaner;
import com.google.android.apps.inputmethod.libs.framework.keyboard.KeyboardPreviewRenderer;
import com.google.android.apps.inputmethod.libs.theme.core.ThemePackage;
import com.google.android.apps.inputmethod.libs.theme.proto.nano.ThemePackageProto;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import unnamed.AccessPointHelper;
import unnamed.ArrayUtils;
import unnamed.BundledThemePackage;
import unnamed.FileThemeClickListener;
import unnamed.KeyboardTypes;
import unnamed.MessageDisplay;
import unnamed.MetricsLogger;
import unnamed.ModifierUtils;
import unnamed.Preconditions;
import unnamed.PreviewContext;
import unnamed.ResourceUtils;
import unnamed.SettingsStore;
import unnamed.ThemeAdapter;
import unnamed.ThemeDeleteStrategy;
import unnamed.ThemeEntry;
import unnamed.ThemeItem;
import unnamed.ThemeItemType;
import unnamed.ThemeLabels;
import unnamed.ThemePreviewRequest;
import unnamed.ThemeTypes;

public class ThemeSelectorActivity extends Activity implements
        KeyboardPreviewRenderer.KeyboardPreviewReceiver, ThemeSelector.EventListener
{
    /**
     * Non-null only while a preview render is pending. It is cleared when the render is ready,
     * cancelled and replaced by a new preview, and cancelled in onDestroy.
     */
    private KeyboardPreviewRenderer.KeyboardPreviewRequestCanceler previewCanceler;
    private MessageDisplay messageDisplay;
    /**
     * Set by finishThemeSelector and onBackPressed, then read and reset in onPause.
     */
    private boolean finishRequested;
    /**
     * Taken from the "entry" extra, or "settings" when the extra is absent. onPause compares it
     * with "access_point".
     */
    private String entryPoint;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(2130968909);
        themeAdapter = new ThemeAdapter(this);
        themeSelector = new ThemeSelector(findViewById(2131624973), this, themeAdapter);
        // The metric is logged only on a fresh start, not when the activity is recreated from
        // saved state.
        if (savedInstanceState == null)
        {
            MetricsLogger.getInstance()
                    .logMetrics(10);
        }
        // The stored theme is checked before the list is built, so a theme that is no longer
        // available is dropped from settings first.
        validateSelectedTheme();
        loadThemeList();
        String s;
        Intent intent = getIntent();
        if (intent.hasExtra("entry"))
        {
            s = intent.getStringExtra("entry");
        } else
        {
            s = "settings";
        }
        entryPoint = s;
        messageDisplay = MessageDisplay.getInstance(this);
    }

    private ThemeAdapter themeAdapter;

    private ThemeSelector themeSelector;

    /**
     * The grid order follows the add order: the builder launcher at index 0, then user files,
     * packaged themes and bundled themes. Setting the adapter again makes the grid reload the new
     * items.
     */
    private void loadThemeList()
    {
        ThemeSelector themeSelector1 = themeSelector;
        ArrayList arraylist = new ArrayList();
        String s = getString(2131755900);
        arraylist.add(new ThemeItem(
                ThemeItemType.BUILDER_LAUNCHER, null, null, s, false));
        addThemeFiles(arraylist);
        addPackagedThemes(this, arraylist);
        addBundledThemes(this, arraylist);
        themeSelector1.themeAdapter.items = arraylist;
        themeSelector1.themeGrid.setAdapter(themeSelector1.themeAdapter);
    }

    private void addThemeFiles(List<ThemeItem> list)
    {
        File[] files = ModifierUtils.getUserThemeFiles(this);
        // Files are sorted by reversed path order, compared character by character. For example, a
        // name ending "_3" comes before one ending "_20", because '3' is greater than '2'.
        List<File> list1 = sortFilesDescending(files);
        for (int i = 0, l = list1.size(); i < l; i++)
        {
            File file = list1.get(i);
            // Throws IllegalStateException if a user theme file is not directly inside the app's
            // files directory.
            Preconditions.checkState(getFilesDir().equals(file.getParentFile()));
            ThemeEntry theme_entry = ModifierUtils.getThemeEntry(this, file.getName());
            // Only user files get a click listener, and that listener is what makes addThemeEntry
            // mark them EDITABLE_CANDIDATE.
            android.view.View.OnClickListener onclicklistener = new FileThemeClickListener(this, file);
            addThemeEntry(this, theme_entry, onclicklistener, list);
        }
    }

    private static void addPackagedThemes(Context context, List<ThemeItem> list)
    {
        File file = ModifierUtils.getPackagedThemeDir(context);
        File file1;
        File afile[];
        // Without a packaged theme directory, an empty array is used, so no packaged themes are
        // added.
        if (file != null)
        {
            Object aobj[] = new Object[2];
            aobj[0] = context.getResources().getString(2131755876);
            aobj[1] = file;
            afile = ModifierUtils.listThemeFiles(file, (FilenameFilter) null);
        } else
        {
            afile = (File[]) ArrayUtils.emptyArray(java.io.File.class);
        }
        List<File> list1 = sortFilesDescending(afile);
        for (int i = 0, j = list1.size(); i < j; i++)
        {
            file1 = list1.get(i);
            ThemeEntry theme_entry1 = ModifierUtils
                    .getPackagedThemeEntry(context, file1.getName());
            addThemeEntry(context, theme_entry1, null, list);
        }
    }

    private static List<File> sortFilesDescending(File[] afile)
    {
        ArrayList<File> arraylist = new ArrayList(Arrays.asList(afile));
        Collections.sort(arraylist, Collections.reverseOrder());
        return arraylist;
    }
    /**
     * Each name in the string array becomes an entry with a shared first value and no sorting, so
     * bundled themes keep their resource order.
     */
    private static void addBundledThemes(Context context, List<ThemeItem> list)
    {
        Resources resources = context.getResources();
        ArrayList<ThemeEntry> arraylist = new ArrayList();
        String s = resources.getString(2131755440);
        String as[] = resources.getStringArray(2131296271);
        for (String s1 : as)
        {
            ThemeEntry theme_entry = new ThemeEntry(s, s1);
            arraylist.add(theme_entry);
        }

        for (int i = 0, j = arraylist.size(); i < j; i++)
        {
            ThemeEntry theme_entry1 = arraylist.get(i);
            addThemeEntry(context, theme_entry1, null, list);
        }
    }

    private static void addThemeEntry(Context context, ThemeEntry theme_entry,
            View.OnClickListener onclicklistener, List<ThemeItem> list)
    {
        String s = theme_entry.name;
        ThemePackage themepackage;
        String s1 = theme_entry.path;
        // An empty path means a bundled theme read from resources; otherwise the package is loaded
        // from that path. A null package is skipped, so an unloadable theme is simply left out of
        // the list.
        if (TextUtils.isEmpty(s1))
        {
            themepackage = new BundledThemePackage(context.getResources(), s);
        } else
        {
            themepackage = ModifierUtils.loadThemePackage(context, s1);
        }
        if (themepackage != null)
        {
            ThemePackageProto.ThemePackageMetadata themepackagemetadata = themepackage.getMetadata();
            String s2 = ThemeLabels.getLabel(context, themepackagemetadata);
            boolean flag = themepackagemetadata.supportsKeyBorder;
            ThemeItemType themeitemtype = onclicklistener != null ? ThemeItemType.EDITABLE_CANDIDATE
                    : ThemeItemType.CANDIDATE;
            list.add(new ThemeItem(themeitemtype, theme_entry, onclicklistener, s2,
                    flag));
        }
    }

    private void previewTheme(ThemeEntry themeentry)
    {
        // Any earlier pending render is cancelled first, so an older result cannot replace the
        // preview of the newly chosen theme.
        if (previewCanceler != null)
        {
            previewCanceler.cancelRequest();
            previewCanceler = null;
        }
        ThemePreviewRequest themepreviewrequest = new ThemePreviewRequest(this, themeentry, false);
        KeyboardPreviewRenderer keyboardpreviewrenderer = new KeyboardPreviewRenderer(new PreviewContext(this),
                themepreviewrequest, KeyboardTypes.types, 0.5F);
        ThemeSelector themeselector = themeSelector;
        Drawable adrawable[] = new Drawable[2];
        ShapeDrawable shapedrawable = new ShapeDrawable(new RectShape());
        // The placeholder is a transparent rectangle sized to the keyboard in pixels. For example,
        // a width of 360 at density 2.0 gives 720. This lets the preview keep its size while the
        // real render runs.
        shapedrawable.setIntrinsicWidth((int) (keyboardpreviewrenderer.keyboardWidth
                * keyboardpreviewrenderer.density));
        shapedrawable.setIntrinsicHeight((int) (keyboardpreviewrenderer.keyboardHeight
                * keyboardpreviewrenderer.density));
        shapedrawable.setAlpha(0);
        shapedrawable.getPaint().setColor(0);
        adrawable[0] = shapedrawable;
        Drawable drawable = ResourceUtils.getDrawable(
                keyboardpreviewrenderer.context, 2130772022);
        if (drawable == null)
        {
            // If the drawable resource is missing, a plain rectangle takes its place so the layer
            // array has no null.
            drawable = new ShapeDrawable(new RectShape());
        }
        adrawable[1] = drawable;
        LayerDrawable layerdrawable = new LayerDrawable(adrawable);
        themeselector.setPreviewDrawable(layerdrawable);
        // Both preview settings are required. A zero id or an empty layout throws
        // IllegalStateException, after the placeholder has already been shown.
        int i = SettingsStore.getInstance(
                this).getInt(2131755530);
        if (i == 0)
        {
            throw new IllegalStateException(
                    "Please set pref_key_preview_input_bundles_xml_id.");
        }
        String s = SettingsStore.getInstance(this)
                .getString(2131755531);
        if (TextUtils.isEmpty(s))
        {
            throw new IllegalStateException(
                    "Please set pref_key_preview_keyboard_layout.");
        }
        // The renderer calls onKeyboardPreviewReady on this activity when done. The returned
        // canceler is kept so that request can be stopped later.
        previewCanceler = keyboardpreviewrenderer.startRequest(i, s, this);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        refreshSelection();

        messageDisplay.show(
                getString(2131755351, new Object[]
                        { getString(2131755347) }), 1, 0);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // The access point is reopened only when the screen was closed through the finish control
        // or back, and was opened from "access_point". The flag is reset so that pauses for other
        // reasons, such as starting the builder, do not reopen it.
        if ((finishRequested) && (entryPoint.equals("access_point")))
        {
            AccessPointHelper accesspointhelper = new AccessPointHelper(this);
            accesspointhelper.openAccessPoint();
        }
        finishRequested = false;
        messageDisplay.show(
                getString(2131755069, new Object[]
                        { getString(2131755347) }), 1, 0);
    }

    @Override
    public void onKeyboardPreviewReady(String s, Drawable drawable)
    {
        // The request is complete, so there is nothing left to cancel.
        previewCanceler = null;
        themeSelector.setPreviewDrawable(drawable);
    }

    @Override
    public void onThemeSelected(int i)
    {
        // checkNotNull throws if the position has no theme entry. The equality check keeps a
        // reselection, such as the one refreshSelection makes in onResume, from logging and
        // applying the theme again. Only the preview is rendered again in that case.
        ThemeEntry theme_entry = Preconditions.checkNotNull(
                themeAdapter.getThemeEntry(i));
        if (!theme_entry.equals(ThemeEntry.getCurrent(this)))
        {
            ThemeTypes themetypes = ThemeTypes
                    .getThemeType(this, theme_entry);
            MetricsLogger.getInstance().logMetrics(12, themetypes);
            theme_entry.apply(SettingsStore
                    .getInstance(this));
        }
        previewTheme(theme_entry);
    }

    @Override
    public void launchThemeBuilder()
    {
        MetricsLogger.getInstance().logMetrics(
                9);
        Intent intent = new Intent(this, ThemeBuilderActivity.class);
        intent.setAction("android.intent.action.MAIN");
        // Request code 1 is handled in onActivityResult as a newly built theme.
        startActivityForResult(intent, 1);
    }

    @Override
    public void onKeyBorderOptionChanged(boolean flag, boolean flag1)
    {
        MetricsLogger.getInstance()
                .logMetrics(13, flag);
        // The border flag is always stored, but the preview is re-rendered here only for checkbox
        // toggles. For an automatic enable from an item click, selectPosition follows and
        // onThemeSelected renders the preview.
        SettingsStore.getInstance(this).putBoolean(2131755488, flag, false);
        if (flag1)
        {
            previewTheme(ThemeEntry.getCurrent(this));
        }
    }

    @Override
    public void finishThemeSelector()
    {
        finishRequested = true;
        // -1 is RESULT_OK.
        setResult(-1);
        finish();
    }

    @Override
    protected void onActivityResult(int i, int j, Intent intent)
    {
        super.onActivityResult(i, j, intent);
        // For request codes 1 and 2, a result of 0 (RESULT_CANCELED) only restores the selection.
        // Any result other than -1 returns without rebuilding. Other request codes are ignored.
        if ((i == 1) || (i == 2))
        {
            if (j == 0)
            {
                refreshSelection();
                return;
            }
            if (j != -1)
            {
                Object aobj1[] = new Object[1];
                aobj1[0] = Integer.valueOf(j);

                return;
            }
            if (i == 1)
            {
                MetricsLogger.getInstance().logMetrics(
                        6);
                // The builder must return the new file name. checkArgument throws if it is empty,
                // and that theme is then applied.
                String s1 = intent.getExtras().getString(
                        "intent_extra_key_new_theme_file_name");
                Preconditions.checkArgument(!TextUtils.isEmpty(s1));
                ThemeEntry theme_entry = ModifierUtils
                        .getThemeEntry(this, s1);
                ThemeTypes themetypes = ThemeTypes
                        .getThemeType(this, theme_entry);
                MetricsLogger.getInstance().logMetrics(12,
                        themetypes);
                theme_entry.apply(SettingsStore
                        .getInstance(this));
            } else
                if (i == 2)
                {
                    String s = intent.getExtras().getString("intent_extra_key_deleted_theme_file_name");
                    Preconditions.checkArgument(!TextUtils.isEmpty(s));
                    String s2 = intent.getExtras().getString("intent_extra_key_new_theme_file_name");
                    // With no replacement name, the file was deleted. The stored theme is cleared
                    // if it is a user theme whose value ends with the deleted name.
                    if (TextUtils.isEmpty(s2))
                    {
                        Preconditions.checkState(!TextUtils.isEmpty(s));
                        MetricsLogger.getInstance().logMetrics(7);
                        SettingsStore settingstore1 = SettingsStore.getInstance(this);
                        String s3 = settingstore1.getString(2131755453);
                        if ((s3.startsWith("files:user_theme_")) && (s3.endsWith(s)))
                        {
                            settingstore1.remove(2131755516);
                            settingstore1.remove(2131755453);
                        }
                    } else
                    {
                        Preconditions.checkState(!TextUtils.isEmpty(s));
                        Preconditions.checkState(!TextUtils.isEmpty(s2));
                        MetricsLogger.getInstance().logMetrics(8);
                        SettingsStore settingstore = SettingsStore.getInstance(this);
                        String s1 = settingstore.getString(2131755453);
                        // With a replacement name, the new file is applied only when the stored
                        // theme was the replaced user theme.
                        if ((s1.startsWith("files:user_theme_")) && (s1.endsWith(s)))
                        {
                            ModifierUtils.getThemeEntry(this, s2).apply(settingstore);
                        }
                    }
                }
            // After any OK result, a stale stored theme is dropped, transient files matched by
            // ThemeDeleteStrategy are deleted, and the list is rebuilt and selected again.
            validateSelectedTheme();
            TransientFileCleaner transientfilecleaner = new TransientFileCleaner(this);
            transientfilecleaner.deleteMatching(new ThemeDeleteStrategy());
            loadThemeList();
            refreshSelection();
        } else
        {
            Object aobj[] = new Object[2];
            aobj[0] = Integer.valueOf(i);
            aobj[1] = Integer.valueOf(j);

        }
    }

    private void validateSelectedTheme()
    {
        SettingsStore settingstore = SettingsStore.getInstance(this);
        String s = settingstore.getString(2131755453);
        // An unavailable stored theme is removed together with a second related key.
        if (!ModifierUtils.isThemeAvailable(this, s))
        {
            settingstore.remove(2131755516);
            settingstore.remove(2131755453);
        }
    }

    /**
     * Finds the first adapter index whose entry equals the current theme. If one is found, it
     * checks that item and selects it, which starts a preview. Otherwise the preview is hidden (4
     * is INVISIBLE) and cleared.
     */
    private void refreshSelection()
    {
        ThemeEntry theme_entry = ThemeEntry.getCurrent(this);
        int i = 0;
        int j = -1;
        while (i < themeAdapter.getCount())
        {
            if (theme_entry.equals(themeAdapter.getThemeEntry(i)))
            {
                j = i;
                break;
            }
            i++;
        }

        if (j >= 0)
        {
            ThemeSelector themeselector = themeSelector;
            themeselector.themeGrid.setItemChecked(j, true);
            themeselector.selectPosition(j);
        } else
        {
            ThemeSelector themeselector1 = themeSelector;
            themeselector1.previewImage.setVisibility(4);
            themeselector1.setPreviewImage(null);
        }
    }

    @Override
    public void onBackPressed()
    {
        // Marks the back press as a deliberate close so onPause can reopen the access point.
        finishRequested = true;
        super.onBackPressed();
    }

    @Override
    protected void onDestroy()
    {
        // Cancels any pending render so its callback does not arrive after the activity is
        // destroyed.
        if (previewCanceler != null)
        {
            previewCanceler.cancelRequest();
            previewCanceler = null;
        }
        super.onDestroy();
    }
}
