/*
 * Tests AlarmReceiver's daily notification. One test lets it pick a real random word from the
 * string resources, then checks the posted notification and the MainMenu intent behind it. The
 * others feed it fixed entries of the form word%%%$definition%%%$ and check how the text is
 * capitalized and shortened.
 */
package com.ralvavel.bibleverseoftheday.frbls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {

  private final Application context = RuntimeEnvironment.getApplication();

  /**
   * AlarmReceiver posts under id 0, and a later post with the same id replaces the earlier one, so
   * this returns the latest notification.
   */
  private Notification postedWord() {
    return shadowOf(context.getSystemService(NotificationManager.class)).getNotification(0);
  }

  /**
   * An anonymous subclass overrides getrandomword, so the receiver parses the given entry instead
   * of a random one.
   */
  private String notifiedText(final String entry) {
    new AlarmReceiver() {
      @Override
      public String getrandomword(Context context) {
        return entry;
      }
    }.onReceive(context, new Intent());
    return postedWord().extras.getCharSequence(Notification.EXTRA_TEXT).toString();
  }

  @Test
  public void postsARandomWordThatOpensMainMenuWithIt() {
    new AlarmReceiver().onReceive(context, new Intent());

    Notification notification = postedWord();
    assertEquals("Daily Word", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    assertEquals("Daily Word", notification.getChannelId());
    // The test takes the last intent the tap PendingIntent saved, which works whether it wraps one
    // intent or several.
    Intent[] tap = shadowOf(notification.contentIntent).getSavedIntents();
    Intent open = tap[tap.length - 1];
    assertEquals(MainMenu.class.getName(), open.getComponent().getClassName());
    String[] sword = open.getStringArrayExtra("sword");
    String word = sword[0].substring(0, 1).toUpperCase() + sword[0].substring(1);
    String text = notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    assertTrue(text, text.startsWith(word + ": " + sword[1].substring(0, 1).toUpperCase()));
    // The words live in 166 string resources named wordset, then wordset2 through wordset166.
    // Joined, they must contain the picked word and definition each followed by the delimiter, so
    // both came unchanged from one entry.
    StringBuilder wordList = new StringBuilder();
    for (int i = 1; i <= 166; i++) {
      wordList.append(context.getString(context.getResources().getIdentifier(
          i == 1 ? "wordset" : "wordset" + i, "string", context.getPackageName())));
    }
    assertTrue(wordList.toString().contains(sword[0] + "%%%$" + sword[1] + "%%%$"));
  }

  /**
   * Traced: "yes" has 3 characters against the 4 of "amen", so nothing is cut. The 21-letter word
   * cuts its definition to 21 characters, ending at "that i". "bread from heaven that fed Isr" is
   * exactly the first 30 characters.
   */
  @Test
  public void shortensTheDefinition() {
    // A word longer than its definition: "..." is only appended.
    assertEquals("Amen: Yes...", notifiedText("amen%%%$yes%%%$"));
    // A word over 20 letters: the definition is cut to the word's length.
    assertEquals("Abcdefghijklmnopqrstu: Favor from God that i...",
        notifiedText("abcdefghijklmnopqrstu%%%$favor from God that is not earned.%%%$"));
    // Otherwise a definition over 30 characters is cut to 30.
    assertEquals("Manna: Bread from heaven that fed Isr...",
        notifiedText("manna%%%$bread from heaven that fed Israel in the wilderness.%%%$"));
    // A short definition stays whole.
    assertEquals("Grace: Favor from God.", notifiedText("grace%%%$favor from God.%%%$"));
  }

  @Test
  public void readsAWordShorterThanTheDelimiter() {
    // "ark" has 3 characters, one fewer than the 4-character delimiter, and its 20-character
    // definition stays whole with no "...".
    assertEquals("Ark: The boat Noah built.", notifiedText("ark%%%$the boat Noah built.%%%$"));
  }
}
