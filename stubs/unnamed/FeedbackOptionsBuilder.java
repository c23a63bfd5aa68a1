/*
 * Stand-in for Google Play services' FeedbackOptions.Builder (Play services cannot be had here):
 * collects the contents of a feedback report. Nothing leaves the machine.
 */
package unnamed;

import android.os.Bundle;

/**
 * Builds {@link FeedbackOptions}.
 */
public final class FeedbackOptionsBuilder {
  private Bundle productSpecificData;
  private String feedbackAction;

  public void setProductSpecificDataBundle(Bundle productSpecificData) {
    this.productSpecificData = productSpecificData;
  }

  public void setFeedbackAction(String feedbackAction) {
    this.feedbackAction = feedbackAction;
  }

  public FeedbackOptions build() {
    return new FeedbackOptions(productSpecificData, feedbackAction);
  }
}
