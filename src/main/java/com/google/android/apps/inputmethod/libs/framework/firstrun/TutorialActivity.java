/*
 * Runs a paged tutorial described by an XML resource whose id arrives in the tutorial_id extra.
 * onCreate parses that resource with a TutorialCaseHandler built on this activity, and finishes at
 * once if pages is still empty afterwards. The pager, indicator and buttons are set up only after
 * a successful parse. The lifecycle callbacks tell currentPageView when it is shown or hidden, and
 * onDestroy releases every pager child.
 */
package com.google.android.apps.inputmethod.libs.framework.firstrun;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodSubtype;

import com.google.android.apps.inputmethod.libs.framework.core.SimpleXmlParser;
import com.google.android.apps.inputmethod.libs.framework.keyboard.widget.PageIndicatorView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

import unnamed.FrameworkResourceIds;
import unnamed.LayoutIds;
import unnamed.ViewIds;
import unnamed.TutorialCaseHandler;
import unnamed.TutorialCloseClickListener;
import unnamed.TutorialNextClickListener;
import unnamed.TutorialDoneClickListener;
import unnamed.TutorialPagerAdapter;
import unnamed.TutorialCaseParser;

/**
 * Activity to perform tutorials for guiding users to understand the use of
 * the current IME.
 */
public abstract class TutorialActivity extends Activity {
  public ViewPager pager;
  public PageIndicatorView pageIndicator;
  public View nextPageButton;
  public View doneButton;
  public View skipButton;
  /**
   * The page told onShow and onHide on resume and pause. It may be null.
   */
  public TutorialPageView currentPageView;

  public TutorialOverlayView overlayView;
  public String imeId;
  /**
   * Filled during parsing. An empty list ends the activity in onCreate.
   */
  public List pages = new ArrayList();

  public abstract int getLayoutId();

  public abstract long getTutorialId();

  public abstract InputMethodSubtype getSubtype();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // change orientation if needed
    if (!getResources().getBoolean(ViewIds.supportsLandscape)) {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    // Window features must be requested before setContentView.
    requestWindowFeature(Window.FEATURE_NO_TITLE);

    setContentView(LayoutIds.tutorialActivity);

    getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT);

    // retrieve id
    if (getIntent() == null) {
      finish();
      return;
    }

    // 0 is both the default for a missing extra and a rejected id, so either case ends the
    // activity.
    int id = getIntent().getIntExtra("tutorial_id", 0);
    if (id == 0) {
      finish();
      return;
    }

    this.imeId = getIntent().getStringExtra("ime_id");

    // xml parsing
    SimpleXmlParser parser = SimpleXmlParser.create(this, id);
    TutorialCaseParser contentParser = new TutorialCaseParser();
    try {
      // Parse errors are swallowed. A failed parse falls through to the emptiness check below.
      parser.parseNodes(new TutorialCaseHandler(this, contentParser));
    } catch (XmlPullParserException exception) {
      // ignore it
    } catch (IOException e) {
      // ignore it
    } finally {
      // Closed in finally, so the parser is released after both success and error.
      parser.close();
    }

    // exit if data is empty
    if (pages.size() == 0) {
      finish();
      return;
    }

    overlayView = (TutorialOverlayView) findViewById(FrameworkResourceIds.tutorialOverlay);

    pager = (ViewPager) findViewById(FrameworkResourceIds.tutorialPager);
    // set the adapter
    pager.setAdapter(new TutorialPagerAdapter(this));
    pageIndicator = (PageIndicatorView) findViewById(FrameworkResourceIds.pageIndicator);
    // setup indicator
    pageIndicator.setTotalPages(pages.size());
    skipButton = findViewById(FrameworkResourceIds.skipButton);
    skipButton.setOnClickListener(new TutorialCloseClickListener(this));
    nextPageButton = findViewById(FrameworkResourceIds.backButton);
    nextPageButton.setOnClickListener(new TutorialNextClickListener(this));
    doneButton = findViewById(FrameworkResourceIds.nextButton);
    doneButton.setOnClickListener(new TutorialDoneClickListener(this));
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      finish();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  protected void onPause() {
    if (currentPageView != null) {
      // The page is hidden before super.onPause, and shown again only after super.onResume.
      currentPageView.onHide();
    }
    super.onPause();
  }

  @Override
  protected void onResume() {
    super.onResume();
    if (currentPageView != null) {
      currentPageView.onShow();
    }
  }

  @Override
  protected void onDestroy() {
    // pager is null when onCreate finished early, and then there is nothing to release.
    if (pager != null) {
      int count = pager.getChildCount();
      // Every child is cast to TutorialPageView, so the pager must hold only such views.
      for (int i = 0; i < count; i++) {
        ((TutorialPageView) this.pager.getChildAt(i)).release();
      }
    }
    super.onDestroy();
  }
}
