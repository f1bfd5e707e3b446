/*
 * Checks AlarmIntentService from both ends: enqueueWork must queue a job for the service under the
 * id in the intent's JOB_ID extra, and the work itself must post a notification whose title and
 * text come from the contenttitle and contenttext extras.
 */
package com.ralvavel.bibleverseoftheday.frbls;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AlarmIntentServiceTest {

  private final Application context = RuntimeEnvironment.getApplication();

  @Test
  public void enqueuesTheJobUnderItsJobIdExtra() {
    AlarmIntentService.enqueueWork(context, new Intent().putExtra("JOB_ID", 42));

    // If the job were queued under another id, getPendingJob(42) would return null and the next
    // line would throw.
    JobScheduler jobScheduler = context.getSystemService(JobScheduler.class);
    assertEquals(AlarmIntentService.class.getName(),
        jobScheduler.getPendingJob(42).getService().getClassName());
  }

  @Test
  public void workPostsTheGivenTitleAndText() {
    AlarmIntentService service = Robolectric.buildService(AlarmIntentService.class).create().get();
    // The system calls onHandleWork for each queued intent; Robolectric runs no job, so call it.
    service.onHandleWork(new Intent()
        .putExtra("contenttitle", "Manna").putExtra("contenttext", "Bread from heaven."));

    // The service posts under notification id 1110; the title and text come back from the extras
    // as CharSequence, hence toString.
    Notification notification =
        shadowOf(context.getSystemService(NotificationManager.class)).getNotification(1110);
    assertEquals("Manna", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    assertEquals("Bread from heaven.", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
  }
}
