package kr.co.valreto.android.orangefilev2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.webkit.WebView;
import android.widget.TextView;

import java.lang.reflect.Method;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import kr.co.valreto.android.orangefilev2.common.Preferences;

/** J1 start and J2 log in, the way a new user goes. */
public class StartTest extends AppTestSupport {
    static void show(String screen) {
        System.out.println("[screen] " + screen);
    }

    @Test
    public void newUserLogsInAndReachesMainScreen() throws Exception {
        PermissionActivity permission = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        show("PermissionActivity: " + ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.permission_message)).getText());
        ShadowDialog.getLatestDialog().findViewById(R.id.permission_confirm).performClick();

        IntroActivity intro = next(permission, IntroActivity.class);
        show("IntroActivity: splash");
        LoginActivity login = waitNext(intro, LoginActivity.class);
        WebView page = login.findViewById(R.id.webView);
        show("LoginActivity: " + shadowOf(page).getLastLoadedUrl());

        Object bridge = shadowOf(page).getJavascriptInterface("app");
        Method setAccount = bridge.getClass().getMethod("setAppLoginAccount", String.class, String.class, String.class, String.class);
        setAccount.invoke(bridge, "tester", "test1234", "1", kr.co.valreto.android.orangefilev2.common.AppConfig.encode("1|3"));
        show("LoginActivity: setAppLoginAccount(tester, ****, 1, extra)");

        IntroActivity splash = next(login, IntroActivity.class);
        show("IntroActivity: splash");
        MainActivity main = waitNext(splash, MainActivity.class);
        show("MainActivity: " + ((TextView) main.findViewById(R.id.activity_title)).getText()
                + ", oranges " + ((TextView) main.findViewById(R.id.myorange)).getText()
                + ", " + ((TextView) main.findViewById(R.id.storage_size)).getText());
        assertEquals("tester", Preferences.getString("USER_ID", ""));
        assertEquals("1", Preferences.getString("USER_LOGIN", ""));
    }
}
