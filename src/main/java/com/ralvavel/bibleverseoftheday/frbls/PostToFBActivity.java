/*
 * Shares a link to Facebook through the SDK's ShareDialog and closes itself once the share ends.
 * onCreate reads the title, description, content URL and image URL from the intent, sets up the
 * SDK, a callback manager and the dialog, then shows the dialog. onActivityResult passes the
 * dialog's result to the callback manager, whose callback finishes the activity on success, cancel
 * or error.
 */
package com.ralvavel.bibleverseoftheday.frbls;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

public class PostToFBActivity extends Activity {

  public static final String EXTRA_CONTENT_URL = "content_url";
  public static final String EXTRA_IMAGE_URL = "image_url";

  private CallbackManager _fbCallbackManager;
  private ShareDialog _fbShareDialog;

  @Override
  protected void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);

    // Every extra is optional; a null one is simply left off the link content.
    String strshareTitle = getIntent().getStringExtra(Intent.EXTRA_SUBJECT);
    String strshareDescription = getIntent().getStringExtra(Intent.EXTRA_TEXT);
    String strshareUrl = getIntent().getStringExtra(EXTRA_CONTENT_URL);
    String strshareImage = getIntent().getStringExtra(EXTRA_IMAGE_URL);

    try {

      // The SDK is set up before the callback manager and the dialog are created, because they
      // depend on it.
      FacebookSdk.sdkInitialize(getApplicationContext());
      _fbCallbackManager = CallbackManager.Factory.create();
      _fbShareDialog = new ShareDialog(PostToFBActivity.this);

      _fbShareDialog.registerCallback(_fbCallbackManager, new FacebookCallback<Sharer.Result>() {
        @Override
        public void onSuccess(Sharer.Result result) {
          finish();
        }

        @Override
        public void onCancel() {
          finish();
        }

        @Override
        public void onError(FacebookException e) {
          finish();
        }
      });

      // The dialog is shown only when the device can present link shares; else the step closes.
      if (ShareDialog.canShow(ShareLinkContent.class)) {

        ShareLinkContent.Builder linkContent = new ShareLinkContent.Builder();

        if (strshareTitle != null) {
          linkContent.setContentTitle(strshareTitle);
        }
        if (strshareDescription != null) {
          linkContent.setContentDescription(strshareDescription);
        }
        if (strshareUrl != null) {
          linkContent.setContentUrl(Uri.parse(strshareUrl));
        }
        if (strshareImage != null) {
          linkContent.setImageUrl(Uri.parse(strshareImage));
        }
        _fbShareDialog.show(linkContent.build());
      } else {
        finish();
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      finish();
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    super.onActivityResult(requestCode, resultCode, data);
    // Without this forwarding, the registered callback would never run and the activity would not
    // finish after the dialog returns.
    _fbCallbackManager.onActivityResult(requestCode, resultCode, data);
  }
}
