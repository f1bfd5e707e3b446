package com.ralvavel.bibleverseoftheday.frbls;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.amazon.device.iap.PurchasingService;
import com.ralvavel.bibleverseoftheday.frbls.amutil.IapManager;
import com.ralvavel.bibleverseoftheday.frbls.amutil.MyPurchasingListener;
import com.ralvavel.bibleverseoftheday.frbls.amutil.MySku;

/**
 * The main screen: shows the word of the day and its full definition, shares them on Facebook,
 * schedules the daily alarm that brings the next one, and sells the monthly subscription and the
 * lifetime upgrade.
 */
public class MainMenu extends AppCompatActivity {

  private static final String TAG = "MainMenu";

  private TextView wordView;
  private TextView definitionView;
  private Button buyMonthlyButton;
  private Button buyLifetimeButton;
  MyPurchasingListener purchasingListener;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.main_menu);
    wordView = findViewById(R.id.word);
    definitionView = findViewById(R.id.definition);
    buyMonthlyButton = findViewById(R.id.buy_monthly);
    buyLifetimeButton = findViewById(R.id.buy_lifetime);
    // The click only starts the purchase; its answer comes to purchasingListener's
    // onPurchaseResponse.
    buyMonthlyButton.setOnClickListener(v -> PurchasingService.purchase(MySku.SKU_UNLIMITED_VERSION.getSku()));
    buyLifetimeButton.setOnClickListener(v -> PurchasingService.purchase(MySku.SKU_LIFETIME_UPGRADE.getSku()));
    findViewById(R.id.share).setOnClickListener(v -> startActivity(new Intent(this, PostToFBActivity.class)
        .putExtra(Intent.EXTRA_SUBJECT, wordView.getText().toString())
        .putExtra(Intent.EXTRA_TEXT, definitionView.getText().toString())
        .putExtra(PostToFBActivity.EXTRA_CONTENT_URL, getString(R.string.store_url))));
    // Runs after the views are found, since showWord writes into wordView and definitionView.
    showWord(getIntent());
    scheduleDailyWord();
    // Registered in onCreate, which always precedes onResume, so the requests sent there have a
    // listener to answer them.
    purchasingListener = new MyPurchasingListener(new IapManager(this));
    PurchasingService.registerListener(getApplicationContext(), purchasingListener);
  }

  /**
   * Asks the Appstore who the user is, what they have bought and which products are on sale; the
   * answers reach purchasingListener.
   */
  @Override
  protected void onResume() {
    super.onResume();
    PurchasingService.getUserData();
    PurchasingService.getPurchaseUpdates(false);
    // InAppConfig.SKUS holds nothing until InAppConfig.init has run.
    PurchasingService.getProductData(InAppConfig.SKUS);
  }

  /**
   * The notification's intent has FLAG_ACTIVITY_SINGLE_TOP, so a MainMenu already on top gets the
   * new word here instead of in onCreate.
   */
  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    setIntent(intent);
    showWord(intent);
  }

  /**
   * Shows the "sword" extra (sword[0] word, sword[1] definition) and keeps it in ApplicationGlobal;
   * without the extra, shows the word kept last.
   */
  private void showWord(Intent intent) {
    // The application object outlives this activity, so a word kept there survives MainMenu being
    // closed and opened again.
    ApplicationGlobal global = (ApplicationGlobal) getApplication();
    String[] sword = intent.getStringArrayExtra("sword");
    if (sword != null) {
      global.setGsword(sword);
    } else {
      sword = global.getGsword();
    }
    // sword is still null when nothing has been kept, and the views then keep the layout's text. A
    // non-null array needs two entries or more.
    if (sword != null) {
      wordView.setText(sword[0]);
      definitionView.setText(sword[1]);
    }
  }

  /**
   * Has AlarmManager broadcast to AlarmReceiver once a day. The same PendingIntent replaces any
   * alarm set before, so opening the screen again does not add alarms.
   */
  private void scheduleDailyWord() {
    AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
    PendingIntent alarmIntent = PendingIntent.getBroadcast(this, 0,
        new Intent(this, AlarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
    // The first broadcast is due a day from now. Being inexact, it may be shifted to batch with
    // other alarms; RTC_WAKEUP wakes the device for it.
    alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP,
        System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, AlarmManager.INTERVAL_DAY, alarmIntent);
  }

  /**
   * Logs under TAG and shows the same message as a long toast.
   */
  public void complain(String message) {
    Log.w(TAG, message);
    Toast.makeText(this, message, Toast.LENGTH_LONG).show();
  }

  /**
   * Keeps whether the user has upgraded in the buy buttons: an upgraded user has nothing left to
   * buy, so they are hidden.
   */
  public void setUserStatus(boolean upgraded) {
    // GONE, unlike INVISIBLE, also frees the space the buttons took.
    int visibility = upgraded ? View.GONE : View.VISIBLE;
    buyMonthlyButton.setVisibility(visibility);
    buyLifetimeButton.setVisibility(visibility);
  }
}
