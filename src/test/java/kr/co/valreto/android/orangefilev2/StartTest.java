/*
 * Runs the start screens the way a user meets them, from the permission dialog through the splash
 * and login page to the main screen, and checks the login preferences saved along the way. Other
 * tests begin at the splash with a saved login and vary one condition each time: a denied
 * permission, a wrong password, auto login off, an unreachable server, or a server that reports a
 * newer schema. newerVersion changes the test server's settings for one splash run and always puts
 * them back. show only prints the screen reached, to trace the flow, and asserts nothing.
 */
package kr.co.valreto.android.orangefilev2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.WebView;
import android.widget.TextView;

import java.lang.reflect.Method;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import kr.co.valreto.android.orangefilev2.common.AppConfig;
import kr.co.valreto.android.orangefilev2.common.Preferences;

/** Start and log in, the way a new user goes. */
public class StartTest extends AppTestSupport {
    static void show(String screen) {
        System.out.println("[screen] " + screen);
    }

    @Test
    public void newUserLogsInAndReachesMainScreen() throws Exception {
        PermissionActivity permission = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        show("PermissionActivity: " + ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.permission_message)).getText());
        // Confirming the permission dialog leads to the splash, which then goes on to the login
        // page.
        ShadowDialog.getLatestDialog().findViewById(R.id.permission_confirm).performClick();

        IntroActivity intro = next(permission, IntroActivity.class);
        show("IntroActivity: splash");
        LoginActivity login = waitNext(intro, LoginActivity.class);
        WebView page = login.findViewById(R.id.webView);
        show("LoginActivity: " + shadowOf(page).getLastLoadedUrl());

        // The login bridge method is found by name and called by reflection. Its last argument is
        // encoded with AppConfig.
        Object bridge = shadowOf(page).getJavascriptInterface("app");
        Method setAccount = bridge.getClass().getMethod("setAppLoginAccount", String.class, String.class, String.class, String.class);
        setAccount.invoke(bridge, "tester", "test1234", "0", AppConfig.encode("1|3"));
        show("LoginActivity: setAppLoginAccount(tester, ****, 0, extra)");

        // After the account is set, login goes back to the splash, which then opens the main
        // screen.
        IntroActivity splash = next(login, IntroActivity.class);
        show("IntroActivity: splash");
        MainActivity main = waitNext(splash, MainActivity.class);
        show("MainActivity: " + ((TextView) main.findViewById(R.id.activity_title)).getText()
                + ", oranges " + ((TextView) main.findViewById(R.id.myorange)).getText()
                + ", " + ((TextView) main.findViewById(R.id.storage_size)).getText());
        // A successful login saves the user id and sets USER_LOGIN to "1".
        assertEquals("tester", Preferences.getString("USER_ID", ""));
        assertEquals("1", Preferences.getString("USER_LOGIN", ""));
    }

    @Test
    public void deniedPermissionsStillReachSplash() throws Exception {
        shadowOf(app()).denyPermissions(android.Manifest.permission.READ_PHONE_STATE);
        PermissionActivity permission = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.permission_confirm).performClick();
        // The denied permission is saved as "0", the other permission is left unset, and the
        // splash still follows.
        assertEquals("0", Preferences.getString("READ_PHONE_STATE", ""));
        assertEquals("", Preferences.getString("WRITE_EXTERNAL_STORAGE", ""));
        next(permission, IntroActivity.class);
    }

    @Test
    public void wrongPasswordOrAutoLoginOffAsksForLogin() throws Exception {
        // With a wrong saved password, the splash sends the user to login and sets USER_LOGIN to
        // "0".
        savedLogin("tester", "wrong");
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        waitNext(intro, LoginActivity.class);
        assertEquals("0", Preferences.getString("USER_LOGIN", ""));

        savedLogin("tester", "test1234");
        // With auto login off, the splash also goes to login, but USER_LOGIN stays "1".
        Preferences.putString("AUTO_LOGIN", "0");
        IntroActivity later = Robolectric.buildActivity(IntroActivity.class).setup().get();
        waitNext(later, LoginActivity.class);
        assertEquals("1", Preferences.getString("USER_LOGIN", ""));
    }

    @Test
    public void banListFailureKeepsLocalBanWords() throws Exception {
        savedLogin("tester", "test1234");
        // the splash's requests reach no server, so it goes on to the login page
        AppConfig.serverUrl = "http://127.0.0.1:1";
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        waitNext(intro, LoginActivity.class);
        // The main screen is built directly, since the splash never got past the login page.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.bookmarkFrame.showSearch();
        FileBoxSearchTest.search(main, "포르노");
        // Even without a ban list from the server, the search is blocked by the ban words kept
        // locally.
        assertEquals("해당 검색어는 디지털성범죄 연상단어로 검색차단되었습니다.", ShadowToast.getTextOfLatestToast());
    }

    /** Runs the splash against a server that reports schema version 2 of the given server type. */
    static IntroActivity newerVersion(String serverType) throws Exception {
        server.settings.setProperty("schema", "2");
        server.settings.setProperty("serverType", serverType);
        try {
            savedLogin("tester", "test1234");
            // The last dialog is saved so the wait ends only when the splash shows a new one.
            AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
            IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
            assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before));
            assertEquals("업데이트 안내", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
            return intro;
        } finally {
            // The finally block restores schema 1 and server type 0 even when an assertion fails,
            // so later tests see the usual server.
            server.settings.setProperty("schema", "1");
            server.settings.setProperty("serverType", "0");
        }
    }

    @Test
    public void updateNoticeLaterGoesOn() throws Exception {
        IntroActivity intro = newerVersion("0");
        // With server type 0, the notice can be put off: the negative button goes on to the main
        // screen.
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        next(intro, MainActivity.class);
    }

    @Test
    public void updateNoticeOpensStoreOrExits() throws Exception {
        IntroActivity intro = newerVersion("1");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // With server type 1, the negative button is "종료". The positive button opens the app's own
        // store page and finishes the splash.
        assertEquals("종료", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=kr.co.valreto.android.orangefilev2", shadowOf(intro).getNextStartedActivity().getDataString());
        assertTrue(intro.isFinishing());

        IntroActivity exiting = newerVersion("1");
        // The negative button finishes the splash and starts nothing.
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(exiting.isFinishing());
        assertEquals(null, shadowOf(exiting).getNextStartedActivity());
    }
}
