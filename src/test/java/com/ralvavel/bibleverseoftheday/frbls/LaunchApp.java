package com.ralvavel.bibleverseoftheday.frbls;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app the way a launcher does, with Robolectric standing in for the device: it creates
 * ApplicationGlobal from the manifest, launches SplashActivity, follows the intent it starts into
 * MainMenu, prints the texts on MainMenu's screen and saves the screen as target/main-menu.png.
 * Run it with: mvn -B -ntp test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

  @Test
  public void start() throws Exception {
    // A device grants the app's INTERNET permission at install; Robolectric grants nothing itself.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
    SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
    // visible() attaches and lays out the window; without it the screen's width and height stay 0
    // and createBitmap below throws.
    MainMenu menu = Robolectric.buildActivity(MainMenu.class,
        shadowOf(splash).getNextStartedActivity()).setup().visible().get();

    // The decor view is the window's root, so everything drawn on screen is in it.
    View screen = menu.getWindow().getDecorView();
    printTexts(screen);
    Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
    screen.draw(new Canvas(bitmap));
    try (FileOutputStream out = new FileOutputStream("target/main-menu.png")) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("Saved the screen as target/main-menu.png");
  }

  /**
   * Walks the view tree depth first. Buttons are TextViews, so their labels print too. Only a
   * TextView's own visibility is checked, and GONE buy buttons are left out.
   */
  private static void printTexts(View view) {
    if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
      TextView text = (TextView) view;
      if (text.length() > 0) {
        System.out.println(text.getText());
      } else if (text.getHint() != null) {
        System.out.println("(hint) " + text.getHint());
      }
    } else if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        printTexts(((ViewGroup) view).getChildAt(i));
      }
    }
  }
}
