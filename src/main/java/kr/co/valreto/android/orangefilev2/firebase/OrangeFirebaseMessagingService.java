/*
 * Turns each incoming Firebase message's data payload into a system notification that opens
 * MainActivity. onMessageReceived initialises Preferences, logs the sender and payloads, and calls
 * sendNotification only when PUSH_YN is "Y" (the default). sendNotification URL-decodes seven
 * app_* fields and copies them as extras onto an intent for MainActivity. It then builds the
 * notification with an optional big-text or big-picture style, briefly wakes the screen and posts
 * it. Preferences must be initialised before sendNotification reads PUSH_ALARM_YN, and
 * onMessageReceived does this first.
 */
package kr.co.valreto.android.orangefilev2.firebase;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.PowerManager;

import com.google.firebase.messaging.FirebaseMessagingService;

import java.net.URLDecoder;
import java.util.Map;

import kr.co.valreto.android.orangefilev2.MainActivity;
import kr.co.valreto.android.orangefilev2.R;
import kr.co.valreto.android.orangefilev2.common.AppConfig;
import kr.co.valreto.android.orangefilev2.common.Logger;
import kr.co.valreto.android.orangefilev2.common.Preferences;

public class OrangeFirebaseMessagingService extends FirebaseMessagingService {

  private void sendNotification(Map<String, String> data) {

    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

    String title = "";
    String text = "";
    String subText = "";
    String url = "";
    String ticker = "";
    String img = "";
    String extra = "";

    // All fields are decoded in one try, in order, and URLDecoder turns "+" into a space, so
    // "a%20b+c" becomes "a b c". If one decode throws on a bad escape, that field and every later
    // one keep their empty default.
    try {
      title = URLDecoder.decode(AppConfig.convertString(data.get("app_title")), "UTF-8");
      text = URLDecoder.decode(AppConfig.convertString(data.get("app_text")), "UTF-8");
      subText = URLDecoder.decode(AppConfig.convertString(data.get("app_subtext")), "UTF-8");
      url = URLDecoder.decode(AppConfig.convertString(data.get("app_url")), "UTF-8");
      ticker = URLDecoder.decode(AppConfig.convertString(data.get("app_ticker")), "UTF-8");
      img = URLDecoder.decode(AppConfig.convertString(data.get("app_img")), "UTF-8");
      extra = URLDecoder.decode(AppConfig.convertString(data.get("app_extra")), "UTF-8");

    } catch (Exception e) {
      Logger.log("sendNotification Exception : " + e.getMessage());
    }

    // app_caller 0 is passed along with the decoded fields. SINGLE_TOP with CLEAR_TOP makes an
    // existing MainActivity at the top receive this intent instead of a new instance being
    // created.
    Intent  int_noti  = new Intent(this, MainActivity.class);
            int_noti.putExtra("app_caller", 0);
            int_noti.putExtra("app_title",title);
            int_noti.putExtra("app_text",text);
            int_noti.putExtra("app_subtext",subText);
            int_noti.putExtra("app_url",url);
            int_noti.putExtra("app_ticker",ticker);
            int_noti.putExtra("app_img",img);
            int_noti.putExtra("app_extra",extra);
            int_noti.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

    // With FLAG_ONE_SHOT this PendingIntent can be sent only once; FLAG_UPDATE_CURRENT gives an
    // earlier, unopened one this push's extras.
    PendingIntent pIntent = PendingIntent.getActivity(this, 0, int_noti, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

    Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

    // The lights blink white, 1500 ms on and 1500 ms off, and auto-cancel removes the notification
    // once it is tapped.
    Notification.Builder notiBuilder = new Notification.Builder(this)
      .setSmallIcon(R.drawable.app_icon)
      .setWhen(System.currentTimeMillis())
      .setContentTitle(title)
      .setContentText(text)
      .setTicker(ticker)
      .setAutoCancel(true)
      .setLights(0xFFFFFFFF, 1500, 1500)
      .setContentIntent(pIntent);

    // Sound and vibration are added only when PUSH_ALARM_YN is "Y", which is also the default;
    // with any other value the notification is silent.
    String alarmONOFF = Preferences.getString("PUSH_ALARM_YN", "Y");
    if (alarmONOFF.equals("Y")) {
      notiBuilder.setSound(soundUri);
      notiBuilder.setVibrate(new long[]{1000, 0, 1000, 0});
    }

    if (!subText.equals("")) {
//    subText 적용.
      Notification.BigTextStyle notiStyle = new Notification.BigTextStyle(notiBuilder);
      notiStyle.setBigContentTitle(title);
      notiStyle.setSummaryText(text);
      notiStyle.bigText(subText);
      notiBuilder.setStyle(notiStyle);
    }

    // When both subText and img are set, this picture style replaces the big-text style, because
    // the builder keeps only the last setStyle.
    if(!img.equals("")) {
//      img 적용.
      Bitmap bm = AppConfig.loadBitmap(img);
      Notification.BigPictureStyle notiStyle = new Notification.BigPictureStyle(notiBuilder);
      notiStyle.setBigContentTitle(title);
      notiStyle.setSummaryText(text);
      notiStyle.bigPicture(bm);

      notiBuilder.setStyle(notiStyle);
    }

    PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
    // FULL_WAKE_LOCK with ACQUIRE_CAUSES_WAKEUP turns the screen on. The 5000 ms timeout releases
    // the lock by itself, so no release call follows.
    PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, OrangeFirebaseMessagingService.class.getSimpleName());
    wl.acquire(5000);

    // Id 0 is fixed, so each new push replaces the previous notification instead of stacking
    // beside it.
    notificationManager.notify(0, notiBuilder.build());
  }

  @Override
  public void onMessageReceived(com.google.firebase.messaging.RemoteMessage message) {

    Preferences.init(getApplicationContext());

    Logger.log("From: " + message.getFrom());

    // Check if message contains a data payload.
    if (message.getData().size() > 0) {
      Logger.log("Message data payload: " + message.getData());
    }

    // Check if message contains a notification payload.
    if (message.getNotification() != null) {
      Logger.log("Message Notification Body: " + message.getNotification().getBody());
    }

    Map<String, String> data = message.getData();

    String pushYN = Preferences.getString("PUSH_YN", "Y");
    // With PUSH_YN set to anything but "Y", the message is only logged and no notification
    // appears.
    if(pushYN.equals("Y")) {
      sendNotification(data);
    }
  }

}
