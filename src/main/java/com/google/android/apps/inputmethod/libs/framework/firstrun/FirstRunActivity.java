/*
 * Hosts the first-run pages in a pager and drives navigation and permission requests.
 * startIfFirstRun launches the activity when the stored HAD_FIRST_RUN value differs from the
 * first_run_version resource. onCreate stores the current version, so later checks pass until the
 * resource changes. onCreate also builds the pager from the subclass's page layouts and wires the
 * buttons, while onResume and onPause attach the activity to FeaturePermissionsManager and detach
 * it. An ActivationView page reports through setCanProceed, which hides the navigation bar and
 * locks swiping until activation is complete.
 */
package com.google.android.apps.inputmethod.libs.framework.firstrun;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.google.android.apps.inputmethod.libs.framework.core.FeaturePermissionsManager;
import com.google.android.apps.inputmethod.libs.framework.keyboard.widget.PageIndicatorView;

import unnamed.PageAdapter;
import unnamed.PermissionsResultListener;
import unnamed.FrameworkResourceIds;
import unnamed.LayoutIds;
import unnamed.DeviceInfo;
import unnamed.PreferenceStore;
import unnamed.ResourceLookup;
import unnamed.Logger;
import unnamed.FinishClickListener;
import unnamed.NextPageClickListener;
import unnamed.StartClickListener;
import unnamed.FirstRunNextClickListener;
import unnamed.FirstRunPagerAdapter;

/**
 * Activity to perform first run operation.
 */
public abstract class FirstRunActivity extends Activity implements PermissionsResultListener {

  /**
   * setCanProceed turns swiping on and off.
   */
  public SlidePageCancelableViewPager pager;
  public PageIndicatorView pageIndicator;
  public View nextPageButton;
  public View startButton;
  public View doneButton;
  public View skipButton;
  public int[] pageLayouts;
  /**
   * setCanProceed acts only while this is an ActivationView. Nothing in this class assigns it, so
   * it starts null.
   */
  public Object currentPage = null;
  public View navigationBar;
  /**
   * The last value given to setCanProceed.
   */
  public boolean canProceed;
  /**
   * The permissions of the enabled features that are not granted yet, taken when the activity is
   * created; the permission step page lists their groups.
   */
  public String[] requiredPermissions;

  /**
   * @return The layout id list of tutorial pages
   */
  public abstract int[] getPageLayouts();

  /**
   * Start {@link FirstRunActivity} with the given {@link Class} if the app is opened first time
   * after the app is upgraded.
   */
  public static boolean startIfFirstRun(Context context, Class firstRunClass) {
    // Skip first run screen if the device is television.
    if (!DeviceInfo.isSystemApp(context) && !"Xiaomi".equals(Build.BRAND)
        && !DeviceInfo.isTelevision(context)) {
      final int hadFirstRunVersion = PreferenceStore.getInstance(context).getInt(
          "HAD_FIRST_RUN");
      // Any mismatch triggers the first run, not only a newer resource value: a stored 3 with a
      // resource of 2 still launches it.
      if (hadFirstRunVersion != getFirstRunVersion(context)) {
        try {
          Intent intent = new Intent(context, firstRunClass);
          // The context may not be an Activity, and starting an activity from such a context
          // requires NEW_TASK.
          intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          context.startActivity(intent);
          return true;
        } catch (Exception e) {
          Logger.e("Failed to start first run activity.");
        }
      }
    }
    return false;
  }

  /**
   * Returns the first run version from the resources.
   */
  private static int getFirstRunVersion(Context context) {
    // Read through the application context, with 0 as the value used when the resource is absent.
    return ResourceLookup.getInstance(context.getApplicationContext())
        .getInteger("first_run_version", 0);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Written first, so this version counts as seen even if the setup below throws.
    PreferenceStore.getInstance(this).putInt("HAD_FIRST_RUN", getFirstRunVersion(this));

    // Window features must be requested before setContentView.
    requestWindowFeature(Window.FEATURE_NO_TITLE);

    setContentView(LayoutIds.firstRunActivity);
    // Taken once at creation, so later grants do not change this array.
    requiredPermissions = FeaturePermissionsManager.getInstance(this).getMissingPermissions();
    pageLayouts = getPageLayouts();
    // An empty page list is a hard error, since the pager and the indicator need at least one
    // page.
    if (pageLayouts == null || pageLayouts.length == 0) {
      throw new RuntimeException("First run activity should have at least one page.");
    }

    pager = (SlidePageCancelableViewPager) findViewById(FrameworkResourceIds.firstRunPager);

    pager.setAdapter(createPagerAdapter());
    navigationBar = findViewById(FrameworkResourceIds.navigationBar);
    pageIndicator = (PageIndicatorView) findViewById(FrameworkResourceIds.pageIndicator);
    if (pageIndicator != null){
      pageIndicator.setTotalPages(pageLayouts.length);
      // A single page leaves nothing to indicate, so the indicator is hidden.
      if (pageLayouts.length == 1) {
        pageIndicator.setVisibility(View.GONE);
      }
    }

    skipButton = findViewById(FrameworkResourceIds.skipButton);
    if (skipButton != null) {
      skipButton.setOnClickListener(new FinishClickListener(this));
    }
    // nextPageButton is bound to the backButton id, and startButton to the nextButton id.
    nextPageButton = findViewById(FrameworkResourceIds.backButton);
    if (nextPageButton != null) {
      nextPageButton.setOnClickListener(new NextPageClickListener(this));
    }
    startButton = findViewById(FrameworkResourceIds.nextButton);
    if (startButton != null) {
      startButton.setOnClickListener(new StartClickListener(this));
    }
    doneButton = findViewById(FrameworkResourceIds.doneButton);
    if (doneButton != null) {
      doneButton.setOnClickListener(new FirstRunNextClickListener(this));
    }
  }

  protected PageAdapter createPagerAdapter() {
    return new FirstRunPagerAdapter(this);
  }

  /**
   * Finishes the activity.
   */
  public void onFinishActivity(View view) {
    finish();
  }

  @Override
  protected void onResume() {
    super.onResume();
    FeaturePermissionsManager.getInstance(this).setActivity(this);
    // With the default needsPermissions (false), ungranted feature permissions are requested
    // directly on every resume.
    if (!needsPermissions()) {
      FeaturePermissionsManager.getInstance(this).requestUngrantedFeatures();
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Pairs with setActivity in onResume, so the manager is attached only while the activity is in
    // front.
    FeaturePermissionsManager.getInstance(this).clearActivity(this);
  }

  /**
   * Callback to handle the permissions result.
   */
  @Override
  public void onRequestPermissionsResult(
      int requestCode, String[] permissions, int[] grantResults) {
    // The manager records the result first. Then, only if needsPermissions is true, the pager
    // moves one page forward, or the activity closes when it is on the last page.
    FeaturePermissionsManager.getInstance(this)
        .onPermissionsResult(requestCode, permissions, grantResults);
    if (needsPermissions()) {
      int curIndex = pager.getCurrentItem();
      if (curIndex != pageLayouts.length - 1) {
        pager.setCurrentItem(curIndex + 1);
      } else {
        // This is on the last page so just close the activity.
        closeActivity();
      }
    }
  }

  /**
   * Closes the activity.
   */
  public void closeActivity() {
    finish();
  }

  /**
   * Returns true if a permissions result should move to the next page.
   */
  protected boolean needsPermissions() {
    // Default false: a permissions result never moves the pager, and onResume makes the request
    // itself.
    return false;
  }

  public void setCanProceed(boolean canProceed){
    this.canProceed = canProceed;
    // Only an ActivationView page gates navigation. INVISIBLE rather than GONE keeps the bar's
    // space, so the layout does not shift when it appears.
    if (currentPage instanceof ActivationView){
      navigationBar.setVisibility(this.canProceed ? View.VISIBLE : View.INVISIBLE);
      pager.setEnableSlidePage(this.canProceed);
    }
  }
}
