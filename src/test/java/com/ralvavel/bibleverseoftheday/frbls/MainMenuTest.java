/*
 * Tests MainMenu's work apart from purchases. onCreate must leave one daily repeating alarm aimed
 * at AlarmReceiver. The word passed in the sword extra must be shown, replaced through onNewIntent
 * and kept for a later MainMenu opened without it.
 */
package com.ralvavel.bibleverseoftheday.frbls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

  /**
   * The sword array has five slots; MainMenu reads only the first two, so the rest stay null.
   */
  private static Intent wordIntent(String word, String definition) {
    return new Intent(RuntimeEnvironment.getApplication(), MainMenu.class)
        .putExtra("sword", new String[] {word, definition, null, null, null});
  }

  private static void assertShows(MainMenu menu, String word, String definition) {
    assertEquals(word, ((TextView) menu.findViewById(R.id.word)).getText().toString());
    assertEquals(definition, ((TextView) menu.findViewById(R.id.definition)).getText().toString());
  }

  @Test
  public void schedulesTheDailyAlarmForAlarmReceiver() {
    MainMenu menu = Robolectric.setupActivity(MainMenu.class);

    AlarmManager alarmManager = menu.getSystemService(AlarmManager.class);
    // scheduleDailyWord sets a single inexact repeating alarm, so exactly one must be scheduled,
    // repeating every INTERVAL_DAY.
    assertEquals(1, shadowOf(alarmManager).getScheduledAlarms().size());
    ScheduledAlarm alarm = shadowOf(alarmManager).getNextScheduledAlarm();
    assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
    PendingIntent operation = alarm.operation;
    // The operation must be a broadcast PendingIntent whose intent names AlarmReceiver.
    assertTrue(shadowOf(operation).isBroadcast());
    assertEquals(AlarmReceiver.class.getName(),
        shadowOf(operation).getSavedIntent().getComponent().getClassName());
  }

  @Test
  public void showsTheTappedWordAndKeepsIt() {
    ActivityController<MainMenu> controller =
        Robolectric.buildActivity(MainMenu.class, wordIntent("manna", "bread from heaven.")).setup();
    assertShows(controller.get(), "manna", "bread from heaven.");

    // A MainMenu already on top gets the next tap through onNewIntent.
    controller.newIntent(wordIntent("grace", "favor from God that is not earned."));
    // This second word also replaced the first in ApplicationGlobal, which is what the MainMenu
    // created next falls back to.
    assertShows(controller.get(), "grace", "favor from God that is not earned.");

    // Opened again without the extra, it shows the word kept last.
    assertShows(Robolectric.setupActivity(MainMenu.class), "grace", "favor from God that is not earned.");
  }
}
