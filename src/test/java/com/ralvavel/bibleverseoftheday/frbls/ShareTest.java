/*
 * Follows a share from MainMenu to Facebook. The share button must start PostToFBActivity with the
 * shown word, its definition and the store URL as extras. PostToFBActivity must open
 * FacebookActivity with a feed dialog for the given link, finish when the dialog is cancelled, and
 * open it even with no extras.
 */
package com.ralvavel.bibleverseoftheday.frbls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.FacebookActivity;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.internal.NativeProtocol;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

  private final Application context = RuntimeEnvironment.getApplication();

  /**
   * Runs before each test, so every test starts with the INTERNET permission the app holds on a
   * device.
   */
  @Before
  public void grantInternetAsAtInstall() {
    shadowOf(context).grantPermissions(Manifest.permission.INTERNET);
  }

  @Test
  public void theShareButtonStartsThePostWithTheShownWord() {
    Intent tapped = new Intent(context, MainMenu.class)
        .putExtra("sword", new String[] {"manna", "bread from heaven.", null, null, null});
    // The sword extra puts manna on screen through showWord, and the click reads the TextViews, so
    // the post gets what is shown.
    MainMenu menu = Robolectric.buildActivity(MainMenu.class, tapped).setup().get();

    menu.findViewById(R.id.share).performClick();

    Intent post = shadowOf(menu).getNextStartedActivity();
    assertEquals(PostToFBActivity.class.getName(), post.getComponent().getClassName());
    assertEquals("manna", post.getStringExtra(Intent.EXTRA_SUBJECT));
    assertEquals("bread from heaven.", post.getStringExtra(Intent.EXTRA_TEXT));
    assertEquals(menu.getString(R.string.store_url), post.getStringExtra(PostToFBActivity.EXTRA_CONTENT_URL));
  }

  @Test
  public void thePostOpensFacebooksShareDialogWithTheLink() {
    Intent share = new Intent(context, PostToFBActivity.class)
        .putExtra(Intent.EXTRA_SUBJECT, "Manna")
        .putExtra(Intent.EXTRA_TEXT, "Bread from heaven.")
        .putExtra(PostToFBActivity.EXTRA_CONTENT_URL, "https://example.com/manna");
    PostToFBActivity post = Robolectric.buildActivity(PostToFBActivity.class, share).setup().get();

    // PostToFBActivity opens the dialog during setup, with no user action, so the dialog is
    // already the next started activity.
    Intent dialog = shadowOf(post).getNextStartedActivity();
    assertEquals(FacebookActivity.class.getName(), dialog.getComponent().getClassName());
    // The dialog's arguments travel under this protocol key, with the link in a nested params
    // bundle.
    Bundle args = dialog.getBundleExtra("com.facebook.platform.protocol.METHOD_ARGS");
    assertEquals("feed", args.getString("action"));
    assertEquals("https://example.com/manna", args.getBundle("params").getString("link"));

    // Cancelling the dialog, answered as FacebookActivity does, finishes the step.
    shadowOf(post).receiveResult(dialog, Activity.RESULT_CANCELED,
        NativeProtocol.createProtocolResultIntent(dialog, null, new FacebookOperationCanceledException()));
    // isFinishing is true once finish() has been called, so the activity ends itself after the
    // cancelled dialog.
    assertTrue(post.isFinishing());

    // Every extra is optional: with none the dialog still opens.
    PostToFBActivity bare = Robolectric.buildActivity(PostToFBActivity.class,
        new Intent(context, PostToFBActivity.class)).setup().get();
    assertEquals(FacebookActivity.class.getName(),
        shadowOf(bare).getNextStartedActivity().getComponent().getClassName());
  }
}
