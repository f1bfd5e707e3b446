/*
 * Posts one notification from queued background work: enqueueWork hands an intent to the job
 * queue, onHandleWork passes it to onHandleIntent, which reads an optional title and text, builds
 * the notification through getNotification, creates the channel and posts it through the cached
 * NotificationManager. The job ID is static and shared by all callers of enqueueWork. Before
 * Android O, getNotification returns null and no notification is posted.
 */
package com.ralvavel.bibleverseoftheday.frbls;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.JobIntentService;

public class AlarmIntentService extends JobIntentService {

  private NotificationManager notifManager;
  public static final String CHANNEL_ONE_ID = "com.ralvavel.bibleverseoftheday.frbls.one";
  //jobscheduler...need a unique ID per specific job
  public static int JOB_ID = 1;

  public static void enqueueWork(Context mContext, Intent intent) {

    // An int "JOB_ID" extra overwrites the static JOB_ID, and the value sticks: after an intent
    // with JOB_ID 5, a later intent without the extra is still enqueued under 5.
    Bundle b = intent.getExtras();
    if (b != null) {
      if (b.containsKey("JOB_ID")) {
        JOB_ID = b.getInt("JOB_ID");
      }
    }
    AlarmIntentService.enqueueWork(mContext, AlarmIntentService.class, JOB_ID, intent);
  }

  @Override
  public int onStartCommand(@Nullable Intent intent, int flags, int startId) {

    return super.onStartCommand(intent, flags, startId);

  }

  @Override
  public void onCreate() {
    super.onCreate();

  }

  @Override
  protected void onHandleWork(@NonNull Intent intent) {
    onHandleIntent(intent);
  }

  protected void onHandleIntent(Intent intent) {

    String contentTitle = getApplicationContext().getString(R.string.app_name);
    String contentText = "";

    Bundle mybundle = intent.getExtras();
    if (mybundle != null) {
      // The text is read only when a "contenttitle" key is present; otherwise the title stays the
      // app name and the text stays empty.
      if (mybundle.containsKey("contenttitle")) {
        contentTitle = mybundle.getString("contenttitle");
        contentText = mybundle.getString("contenttext");
      }
    }

    Notification.Builder builder = getNotification(contentTitle, contentText);

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

      //Notification Channel here
      int importance = NotificationManager.IMPORTANCE_HIGH;
      NotificationChannel mChannel = new NotificationChannel(CHANNEL_ONE_ID, contentTitle, importance);
      mChannel.enableLights(true);
      mChannel.setLightColor(Color.BLUE);
      mChannel.setShowBadge(true);
      mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
      // On Android O and later the channel must exist before notify. The builder already names
      // CHANNEL_ONE_ID, and the channel's user-visible name is the notification title.
      getManager().createNotificationChannel(mChannel);

      if (builder!=null) {
          // The fixed ID 1110 makes each new notification replace the one still shown from this
          // service.
          this.notify(1110, builder);
      }
    }
  }

  public void notify(int id, Notification.Builder notification) {

      getManager().notify(id, notification.build());
  }

  public Notification.Builder getNotification(String title, String body) {

    Notification.Builder builder = null;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

      String tickerstr = getApplicationContext().getString(R.string.ticker_message);

      //build the notification as is usual
      builder = new Notification.Builder(getApplicationContext(), CHANNEL_ONE_ID)
          .setContentTitle(title)
          .setContentText(body)
          .setSmallIcon(R.mipmap.ic_launcher)
          .setTicker(tickerstr)
          .setAutoCancel(true);
    }
    return builder;
  }

  private NotificationManager getManager() {

    if (notifManager == null) {

      notifManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }
    return notifManager;

  }
}
