/*
 * Feeds data maps to the messaging service the way a Firebase message arrives, and checks the
 * notifications it posts. It also checks what tapping a notification opens, both in a running app
 * and in a closed one. memoPush builds the base payload: a URL-encoded title, text, an image URL
 * on the app server and an extra that picks the target page. Two preferences then silence the
 * sound and stop posting, and the token refresh is checked in preferences and in the device record
 * the server holds after login.
 */
package kr.co.valreto.android.orangefilev2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import kr.co.valreto.android.orangefilev2.common.AppConfig;
import kr.co.valreto.android.orangefilev2.common.Preferences;
import kr.co.valreto.android.orangefilev2.firebase.OrangeFirebaseInstanceIDService;
import kr.co.valreto.android.orangefilev2.firebase.OrangeFirebaseMessagingService;

/** Push messages and token refresh. */
public class PushTest extends AppTestSupport {
    static NotificationManager notifications() {
        return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    static void push(Map<String, String> data) {
        // A new service is built for every push, and create() runs its onCreate before
        // onMessageReceived.
        Robolectric.buildService(OrangeFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage("sender", data, new RemoteMessage.Notification("body")));
    }

    static Map<String, String> memoPush() {
        Map<String, String> data = new HashMap<>();
        data.put("app_title", "%EC%83%88+%EB%A9%94%EB%AA%A8");
        data.put("app_text", "memo");
        data.put("app_img", AppConfig.serverUrl + "/mobile/app/push.png");
        data.put("app_extra", "memo");
        return data;
    }

    @Test
    public void pushNotificationOpensMemoPage() throws Exception {
        MainActivity main = mainScreen("tester", "test1234");
        Map<String, String> event = memoPush();
        // The event push goes first; the memo page opened on tap shows that notification 0 holds
        // the later memo push.
        event.put("app_extra", "event");
        push(event);
        push(memoPush());
        Notification notification = shadowOf(notifications()).getNotification(0);
        assertEquals("새 메모", shadowOf(notification).getContentTitle().toString());
        // The image URL yields a big picture, and the default alarm setting gives a sound.
        assertNotNull(notification.extras.get(Notification.EXTRA_PICTURE));
        assertNotNull(notification.sound);

        // The notification's saved intent is replayed to the running main screen, which opens the
        // received-memo page.
        Intent tapped = shadowOf(notification.contentIntent).getSavedIntent();
        main.onNewIntent(tapped);
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals("받은메모", page.getStringExtra("title"));
        assertTrue(page.getStringExtra("url").startsWith(AppConfig.serverUrl + "/mobile/app/myorange/memo_receive.org?app="));

        // tapped while the app is closed: the splash runs first, then the page opens over a main
        // screen whose channel tab is not built yet, and back asks to exit
        MainActivity opened = Robolectric.buildActivity(MainActivity.class, tapped).setup().get();
        IntroActivity intro = next(next(opened, PermissionActivity.class), IntroActivity.class);
        MainActivity pushed = waitNext(intro, MainActivity.class);
        assertEquals("받은메모", shadowOf(pushed).getNextStartedActivity().getStringExtra("title"));
        pushed.onBackPressed();
        assertEquals("오렌지파일을 종료하시겠습니까?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void pushSettingsSilenceOrStopNotifications() throws Exception {
        Preferences.init(app());
        // With PUSH_ALARM_YN at "N" the notification has no sound, and app_subtext becomes its big
        // text when there is no image.
        Preferences.putString("PUSH_ALARM_YN", "N");
        Map<String, String> data = memoPush();
        data.put("app_subtext", "long text");
        data.remove("app_img");
        push(data);
        Notification quiet = shadowOf(notifications()).getNotification(0);
        assertNull(quiet.sound);
        assertEquals("long text", quiet.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());

        notifications().cancelAll();
        // With PUSH_YN at "N" nothing is posted; the earlier notifications are cancelled first so
        // the count of 0 proves it.
        Preferences.putString("PUSH_YN", "N");
        push(memoPush());
        assertEquals(0, shadowOf(notifications()).size());
    }

    @Test
    public void refreshedTokenIsReported() throws Exception {
        // After onTokenRefresh, the instance's current token must be saved in preferences.
        Robolectric.buildService(OrangeFirebaseInstanceIDService.class).create().get().onTokenRefresh();
        String token = FirebaseInstanceId.getInstance().getToken();
        assertEquals(token, Preferences.getString("FIREBASE_INSTANCE_ID", ""));
        mainScreen("tester", "test1234");
        // After login the server's device record for tester starts with fcm, the user and that
        // token.
        assertTrue(waitFor(() -> String.valueOf(server.devices.get("tester")).startsWith("fcm|tester|" + token + "|")));
    }
}
