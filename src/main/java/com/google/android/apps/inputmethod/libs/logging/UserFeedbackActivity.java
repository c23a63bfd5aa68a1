/*
 * onCreate builds an API client with the feedback API, registering this activity as both
 * connection listeners; onStart connects the client and onStop disconnects it. Once connected, the
 * connection hint bundle, or an empty one, becomes the product-specific data of a feedback report
 * sent under the package's feedback action, and the activity finishes. A failed connection also
 * finishes it.
 */
package com.google.android.apps.inputmethod.libs.logging;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

import unnamed.ApiClient;
import unnamed.ApiClientBuilder;
import unnamed.ConnectionCallbacks;
import unnamed.FeedbackApi;
import unnamed.FeedbackOptionsBuilder;
import unnamed.Logger;
import unnamed.OnConnectionFailedListener;

/**
 * Activity to provide user with a dialogue to report an issue.
 */
public class UserFeedbackActivity extends Activity
    implements ConnectionCallbacks, OnConnectionFailedListener {

  /**
   * The Google API client. This is used to setup the call to GMS.
   */
  private ApiClient apiClient;


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // setup client to call GMS.
    ApiClientBuilder clientBuilder = new ApiClientBuilder(this);
    clientBuilder.addApi2(FeedbackApi.api)
                 .addConnectionCallbacks((ConnectionCallbacks) this)
                 .addOnConnectionFailedListener((OnConnectionFailedListener) this);
    this.apiClient = clientBuilder.build();
  }

  @Override
  protected void onStart() {
    super.onStart();

     // Connect to Google Api Client.
    if ((this.apiClient != null)
        && !(this.apiClient.isConnected() || this.apiClient.isConnecting())) {
      // The checks avoid a second connect while a connection is already up or in progress.
      this.apiClient.connect();
    }
  }

  @Override
  protected void onStop() {
    if (apiClient != null) {
      if (this.apiClient.isConnected() || this.apiClient.isConnecting()) {
        apiClient.disconnect();
      }
    }
    super.onStop();
  }

  @Override
  public void onConnectionFailed(ConnectionResult connectionResult) {
    Logger.error("Google Play Services API connection failed:%s", connectionResult);
    // Nothing is retried; the activity closes without sending feedback.
    finish();
  }

  @Override
  public void onConnected(Bundle connectionHint) {
    Logger.info("Google Api Client connected");

    Bundle productSpecificDataBundle = connectionHint;
    // A null hint is replaced with an empty bundle so the report always carries a data bundle.
    if (connectionHint == null) {
      Logger.info("productSpecificDataBundle is null");
      productSpecificDataBundle = new Bundle();
    }

    FeedbackOptionsBuilder builder = new FeedbackOptionsBuilder();

    if (Logger.DEBUG) {
      StringBuilder log = new StringBuilder();
      for (String key : productSpecificDataBundle.keySet()) {
        log.append("\n> ").append(key).append(" = ").append(productSpecificDataBundle.get(key));
      }
      Logger.debug("FeedbackOptions : %s", log);
    }

    // record a bunch of app specific information.
    builder.setProductSpecificDataBundle(productSpecificDataBundle);

    // App developers need to register their feedback action.
    builder.setFeedbackAction(getFeedbackAction());

    // send feedback with user data bundle.
    FeedbackApi.sendFeedback(this.apiClient, builder.build());
    finish();
  }

  protected String getFeedbackAction() {
    // A package p yields the action p.USER_INITIATED_FEEDBACK_REPORT; subclasses may override
    // this.
    return String.valueOf(getPackageName()).concat(".USER_INITIATED_FEEDBACK_REPORT");
  }

  @Override
  public void onConnectionSuspended(int cause) {
    // Only logs; unlike a failure, it does not finish the activity.
    Logger.error("Google Api Client connection suspended");
  }
}
