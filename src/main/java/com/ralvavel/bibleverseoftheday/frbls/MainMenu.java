package com.ralvavel.bibleverseoftheday.frbls;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

/**
 * The main screen: shows the word of the day and its full definition, and schedules the daily
 * alarm that brings the next one.
 */
public class MainMenu extends AppCompatActivity {

  private static final String TAG = "MainMenu";

  private TextView wordView;
  private TextView definitionView;
  private boolean userUpgraded;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.main_menu);
    wordView = findViewById(R.id.word);
    definitionView = findViewById(R.id.definition);
    showWord(getIntent());
    scheduleDailyWord();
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
    ApplicationGlobal global = (ApplicationGlobal) getApplication();
    String[] sword = intent.getStringArrayExtra("sword");
    if (sword != null) {
      global.setGsword(sword);
    } else {
      sword = global.getGsword();
    }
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
    alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP,
        System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, AlarmManager.INTERVAL_DAY, alarmIntent);
  }

  public void complain(String message) {
    Log.w(TAG, message);
    Toast.makeText(this, message, Toast.LENGTH_LONG).show();
  }

  public void setUserStatus(boolean upgraded) {
    userUpgraded = upgraded;
  }
}
