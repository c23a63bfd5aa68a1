package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A page of the setup steps: a caption saying what the step does and a button that starts it.
 * The layout gives the caption the id android:id/text1 and the button android:id/button1; either
 * may be left out. The button is usable only while the step is not done, which is checked again
 * whenever the window gets the focus back, e.g. on return from a system screen the step opened.
 */
public abstract class SetupStepPage extends LinearLayout implements View.OnClickListener {
  private TextView captionView;
  private View stepButton;

  public SetupStepPage(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * Returns the text that tells what the step does.
   */
  protected abstract CharSequence getCaption();

  /**
   * Starts the step, e.g. opens the system screen where it is done.
   */
  protected abstract void startStep();

  /**
   * Returns whether the step is done.
   */
  protected abstract boolean isStepDone();

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    captionView = (TextView) findViewById(android.R.id.text1);
    if (captionView != null) {
      captionView.setText(getCaption());
    }
    stepButton = findViewById(android.R.id.button1);
    if (stepButton != null) {
      stepButton.setOnClickListener(this);
    }
    refreshState();
  }

  @Override
  public void onWindowFocusChanged(boolean hasWindowFocus) {
    super.onWindowFocusChanged(hasWindowFocus);
    if (hasWindowFocus) {
      refreshState();
    }
  }

  @Override
  public void onClick(View view) {
    startStep();
  }

  private void refreshState() {
    boolean done = isStepDone();
    if (stepButton != null) {
      stepButton.setEnabled(!done);
    }
    if (captionView != null) {
      captionView.setEnabled(!done);
    }
  }
}
