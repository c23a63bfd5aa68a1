/*
 * Tests the first-run wizard against a host that the test sets up by hand through Robolectric
 * shadows. setUp gives the shadow InputMethodManager every input method service this package
 * declares as its installed list, and each test then marks it enabled or selected through the
 * shadow and Settings.Secure before it opens the wizard. The tests read the wizard's pager,
 * currentPage, nextPageButton and startButton, and tap buttons found by the android.R.id ids.
 * Started activities are read from the shadow application's queue, which several tests empty
 * before they check for a fresh start.
 */
package com.google.android.apps.inputmethod.cantonese.firstrun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.Settings;
import android.text.Html;
import android.view.View;
import android.view.inputmethod.InputMethod;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.google.android.apps.inputmethod.cantonese.CantoneseInputMethodService;
import com.google.android.apps.inputmethod.cantonese.R;
import com.google.android.apps.inputmethod.cantonese.preference.SettingsActivity;
import com.google.android.apps.inputmethod.libs.framework.firstrun.ActivationView;
import com.google.android.apps.inputmethod.libs.framework.firstrun.EnableStepPage;
import com.google.android.apps.inputmethod.libs.framework.firstrun.FirstRunActivity;
import com.google.android.apps.inputmethod.libs.framework.firstrun.FirstRunThemePage;
import com.google.android.apps.inputmethod.libs.framework.firstrun.PermissionStepPage;
import com.google.android.apps.inputmethod.libs.framework.firstrun.SelectInputMethodStepPage;
import com.google.android.apps.inputmethod.libs.framework.firstrun.SetupDonePage;
import com.google.android.apps.inputmethod.libs.framework.firstrun.UserMetricsStepPage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.FrameworkResourceIds;
import unnamed.PreferenceKeys;
import unnamed.PreferenceStore;

/**
 * The first-run wizard: who starts it, which pages it shows for the state of the input method on
 * the host, and what its pages store. The test plays the host: it lists this package's input
 * method, and enables and selects it as the user would in the system settings.
 */
@RunWith(RobolectricTestRunner.class)
public class CantoneseFirstRunActivityTest {
  /**
   * The application every test runs in; the wizard, the settings screen and the service are built
   * inside it.
   */
  private Application app;
  /**
   * Where the wizard's pages store the user's choices, and where one test marks the first run as
   * done.
   */
  private PreferenceStore prefs;
  private InputMethodManager host;
  /**
   * One InputMethodInfo for each service of this package that answers
   * InputMethod.SERVICE_INTERFACE; tests pass this list again when they mark the input method
   * enabled.
   */
  private List<InputMethodInfo> ours;

  @Before
  public void setUp() throws Exception {
    app = RuntimeEnvironment.getApplication();
    prefs = PreferenceStore.getInstance(app);
    // GET_META_DATA keeps each service's meta data in its ResolveInfo, which the InputMethodInfo
    // constructor reads from.
    List<ResolveInfo> services = app.getPackageManager().queryIntentServices(
        new Intent(InputMethod.SERVICE_INTERFACE), PackageManager.GET_META_DATA);
    ours = new ArrayList<InputMethodInfo>();
    for (ResolveInfo service : services) {
      ours.add(new InputMethodInfo(app, service));
    }
    host = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
    // Only the installed list is set here, so until a test sets the enabled list the input method
    // counts as installed but not enabled.
    shadowOf(host).setInputMethodInfoList(ours);
  }

  @Test
  public void aFirstStartShowsTheSetupPagesInOrderAndASecondStartDoesNot() {
    // Creating the service is what starts the wizard on a first run; its intent is then taken from
    // the queue of started activities.
    Robolectric.buildService(CantoneseInputMethodService.class).create();
    Intent started = shadowOf(app).getNextStartedActivity();
    assertEquals(CantoneseFirstRunActivity.class.getName(), started.getComponent().getClassName());
    CantoneseFirstRunActivity wizard =
        Robolectric.buildActivity(CantoneseFirstRunActivity.class, started).setup().get();

    // The captions come from the step pages' resources.
    View enable = (View) wizard.currentPage;
    assertEquals(Html.fromHtml(app.getString(
            com.google.android.inputmethod.latin.R.string.SetupStepPage_enable_step_caption,
            app.getString(com.google.android.inputmethod.latin.R.string.app_name))).toString(),
        ((TextView) enable.findViewById(android.R.id.text1)).getText().toString());
    // Its button opens the system screen where input methods are enabled.
    enable.findViewById(android.R.id.button1).performClick();
    assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS,
        shadowOf(app).getNextStartedActivity().getAction());

    // The user walks through the pages with the navigation bar and leaves from the last one.
    List<Class<?>> pages = new ArrayList<Class<?>>();
    // The start button being visible is taken as the sign of the last page, so the loop records
    // each page and presses next until then.
    pages.add(wizard.currentPage.getClass());
    while (wizard.startButton.getVisibility() != View.VISIBLE) {
      wizard.nextPageButton.performClick();
      pages.add(wizard.currentPage.getClass());
    }
    assertEquals(Arrays.<Class<?>>asList(EnableStepPage.class, SelectInputMethodStepPage.class,
        PermissionStepPage.class, UserMetricsStepPage.class, FirstRunThemePage.class,
        SetupDonePage.class), pages);
    wizard.startButton.performClick();
    assertTrue(wizard.isFinishing());
    // Forget what the wizard started meanwhile (the system's permission question).
    while (shadowOf(app).getNextStartedActivity() != null) {
    }

    // With the wizard left through its start button, a second service creation starts nothing and
    // startIfFirstRun reports false.
    Robolectric.buildService(CantoneseInputMethodService.class).create();
    assertNull(shadowOf(app).getNextStartedActivity());
    assertFalse(FirstRunActivity.startIfFirstRun(app, CantoneseFirstRunActivity.class));
  }

  @Test
  public void enablingTheImeBringsTheWizardBackOnceAfterItsStepWasTappedTwice() {
    CantoneseFirstRunActivity wizard = open(new Intent(app, CantoneseFirstRunActivity.class));
    View enable = (View) wizard.currentPage;
    enable.findViewById(android.R.id.button1).performClick();
    enable.findViewById(android.R.id.button1).performClick();
    // The two taps opened the settings screen twice; draining those intents leaves only the
    // wizard's return to be counted below.
    while (shadowOf(app).getNextStartedActivity() != null) {
    }

    // The user enables the input method in the system settings.
    shadowOf(host).setEnabledInputMethodInfoList(ours);
    // The wizard is started again only once the main looper runs, so its response to this enabled
    // setting comes through a task posted to that looper.
    Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_INPUT_METHODS,
        ours.get(0).getId());
    shadowOf(Looper.getMainLooper()).idle();

    assertEquals(CantoneseFirstRunActivity.class.getName(),
        shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    // Two taps on the step still bring the wizard back only once: the queue holds no second start.
    assertNull(shadowOf(app).getNextStartedActivity());
  }

  @Test
  public void anEnabledButUnselectedImeOpensOnTheSelectStep() {
    shadowOf(host).setEnabledInputMethodInfoList(ours);
    CantoneseFirstRunActivity wizard = open(new Intent(app, CantoneseFirstRunActivity.class));

    View enable = (View) wizard.currentPage;
    assertTrue(enable instanceof EnableStepPage);
    // With the input method already enabled, the enable step's button is disabled.
    assertFalse(enable.findViewById(android.R.id.button1).isEnabled());
    wizard.nextPageButton.performClick();
    View select = (View) wizard.currentPage;
    assertTrue(select instanceof SelectInputMethodStepPage);
    assertTrue(select.findViewById(android.R.id.button1).isEnabled());

    // The user picks this input method; the step is done once the wizard has the focus again.
    Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
        ours.get(0).getId());
    // The select step reads the default input method again on regaining focus, which now names
    // this input method and disables its button.
    select.onWindowFocusChanged(true);
    assertFalse(select.findViewById(android.R.id.button1).isEnabled());
  }

  @Test
  public void anActivatedImeGetsTheFirstRunPagesWhoseStepsStoreTheChoices() {
    shadowOf(host).setEnabledInputMethodInfoList(ours);
    Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
        ours.get(0).getId());
    CantoneseFirstRunActivity wizard = open(new Intent(app, CantoneseFirstRunActivity.class));
    // With the input method enabled and selected, the wizard shows three pages, the first of them
    // the usage statistics step and the next the theme page.
    assertEquals(3, wizard.pager.getAdapter().getCount());

    // The user agrees to share usage statistics.
    View metrics = (View) wizard.currentPage;
    assertTrue(metrics instanceof UserMetricsStepPage);
    // The preference is still false before the tap, so the tap alone is what stores true.
    assertFalse(prefs.getBoolean(PreferenceKeys.enableUserMetricsKey));
    metrics.findViewById(android.R.id.button1).performClick();
    assertTrue(prefs.getBoolean(PreferenceKeys.enableUserMetricsKey));
    metrics.onWindowFocusChanged(true);
    // Once the preference is stored, the step counts as done when focus returns, and its button is
    // disabled.
    assertFalse(metrics.findViewById(android.R.id.button1).isEnabled());

    // The user chooses the dark theme, then the light one.
    wizard.nextPageButton.performClick();
    View theme = (View) wizard.currentPage;
    View dark = theme.findViewById(FrameworkResourceIds.darkTheme);
    View light = theme.findViewById(FrameworkResourceIds.lightTheme);
    // The light theme is selected before any tap; each tap below both stores the theme's value and
    // moves the selection.
    assertTrue(light.isSelected());
    dark.performClick();
    assertEquals(app.getString(R.string.theme_value_dark),
        prefs.getString(PreferenceKeys.themeKey, null));
    assertTrue(dark.isSelected());
    assertFalse(light.isSelected());
    light.performClick();
    assertEquals(app.getString(R.string.theme_value_light),
        prefs.getString(PreferenceKeys.themeKey, null));
    assertTrue(light.isSelected());
    assertFalse(dark.isSelected());
  }

  @Test
  public void settingsSendAnUnactivatedImeToTheActivationPage() {
    // Storing the current first-run version under HAD_FIRST_RUN marks the first run as done, so
    // the wizard started below comes from the settings screen rather than a first start.
    prefs.putInt("HAD_FIRST_RUN", app.getResources().getInteger(R.integer.first_run_version));
    shadowOf(host).setEnabledInputMethodInfoList(ours);
    Robolectric.buildActivity(SettingsActivity.class).setup();

    Intent started = shadowOf(app).getNextStartedActivity();
    assertEquals(CantoneseFirstRunActivity.class.getName(), started.getComponent().getClassName());
    // The activation_page extra makes the wizard show a single page, the ActivationView.
    assertTrue(started.getBooleanExtra("activation_page", false));
    CantoneseFirstRunActivity wizard = open(started);
    assertEquals(1, wizard.pager.getAdapter().getCount());
    assertTrue(wizard.currentPage instanceof ActivationView);
  }

  /**
   * setup() runs the activity through create, start and resume, so the wizard's pages are built
   * and its first page is current on return.
   */
  private static CantoneseFirstRunActivity open(Intent intent) {
    return Robolectric.buildActivity(CantoneseFirstRunActivity.class, intent).setup().get();
  }
}
