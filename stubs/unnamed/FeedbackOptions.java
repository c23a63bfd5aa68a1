/*
 * Stand-in for Google Play services' FeedbackOptions (Play services cannot be had here): what a
 * feedback report carries, the app's data bundle and the feedback action. Nothing leaves the
 * machine.
 */
package unnamed;

import android.os.Bundle;

/**
 * Contents of one feedback report.
 */
public final class FeedbackOptions {
  public final Bundle productSpecificData;
  public final String feedbackAction;

  FeedbackOptions(Bundle productSpecificData, String feedbackAction) {
    this.productSpecificData = productSpecificData;
    this.feedbackAction = feedbackAction;
  }

  @Override
  public String toString() {
    return "FeedbackOptions[action=" + feedbackAction + ", data=" + productSpecificData + "]";
  }
}
