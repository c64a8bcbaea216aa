/*
 * Tests the main screen's tabs and its entry points. Tab buttons must switch both the title and
 * the shown frame, and the install-event and exit dialogs must behave as answered. The JavaScript
 * bridge that the channel page calls opens pages, tabs and channels and queues files. A download
 * deep link that arrives before login is held through the permission and splash screens, and the
 * network receiver clears the static transfer flag. The helpers read the title text, one view's
 * visibility and the queue length.
 */
package kr.co.valreto.android.orangefilev2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Timer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import kr.co.valreto.android.orangefilev2.common.AppConfig;
import kr.co.valreto.android.orangefilev2.common.Preferences;
import kr.co.valreto.android.orangefilev2.download3.DownloadManager;
import kr.co.valreto.android.orangefilev2.receiver.NetworkReceiver;

/** Main screen, channel page bridge, deep link, network receiver. */
public class MainScreenTest extends AppTestSupport {
    /**
     * One encoded header followed by two '>' separated file parts, so one string queues both
     * files; sent a second time, it is reported as already queued.
     */
    static final String QUEUE_DATA = AppConfig.encode("x|tester|sample1|영화\\액션|127.0.0.1|9101|0>action_movie.mp4|24000|3>action_movie.smi|75|0");

    static String title(MainActivity main) {
        return ((TextView) main.findViewById(R.id.activity_title)).getText().toString();
    }

    static boolean shown(MainActivity main, int id) {
        return main.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static int queued(MainActivity main) {
        ListView list = main.findViewById(R.id.downlist);
        // The queue list has no adapter until something is queued, so a null adapter counts as
        // zero.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    @Test
    public void tabsSwitchAndCountsRefresh() throws Exception {
        server.setBalance("tester", 7);
        MainActivity main = mainScreen("tester", "test1234");
        // Each pair is a tab button and the frame it must show, in the same order as titles; home
        // comes last, so the loop ends on home.
        int[][] tabs = {{R.id.btn_menu_download, R.id.main_frame_download}, {R.id.btn_menu_storage, R.id.main_frame_storage},
                {R.id.btn_menu_coop, R.id.main_frame_cooperation}, {R.id.btn_menu_home, R.id.main_frame_home}};
        String[] titles = {"다운로드", "저장폴더", "제휴컨텐츠", "채널자료실"};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i][0]).performClick();
            assertEquals(titles[i], title(main));
            assertTrue(shown(main, tabs[i][1]));
        }
        // The balance of 7 set before login reaches the header asynchronously, hence the wait.
        assertTrue(waitFor(() -> "7".equals(((TextView) main.findViewById(R.id.myorange)).getText().toString())));
        assertTrue(((TextView) main.findViewById(R.id.storage_size)).getText().toString().endsWith("사용가능"));

        main.findViewById(R.id.layout_orange).performClick();
        assertEquals(AppMoreActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.top_left).performClick();
        assertEquals(AppSettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void installEventAndExitDialogs() throws Exception {
        MainActivity main = mainScreen("tester", "test1234");
        // The install-event dialog appears after login on its own and stores APP_INSTALL as "Y".
        assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        assertEquals("앱설치이벤트", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertEquals("Y", Preferences.getString("APP_INSTALL", ""));
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);

        main.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("오렌지파일을 종료하시겠습니까?", shadowOf(exit).getMessage().toString());
        // The negative button keeps the activity; only the positive one below finishes it.
        click(exit, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(main.isFinishing());
        main.onBackPressed();
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(main.isFinishing());
        // The timer is static and outlives this finished activity, so it is replaced for the tests
        // that follow.
        MainActivity.timer = new Timer(); // the process would start again with a new timer
    }

    @Test
    public void channelPageBridge() throws Exception {
        MainActivity main = mainScreen("tester", "test1234");
        WebView page = main.findViewById(R.id.webView);
        // The page is loaded from the app server with an app= parameter, and the bridge is
        // registered under the name app.
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith(AppConfig.serverUrl + "/mobile/app/index2.org?app="));
        MainPageController.JsBridge bridge = (MainPageController.JsBridge) shadowOf(page).getJavascriptInterface("app");

        bridge.serverBookmark("sample1");
        bridge.serverTalk("sample1");
        // Both calls start activities asynchronously; the two URLs are joined so the check does
        // not depend on their order.
        assertTrue(waitFor(() -> shadowOf(main).peekNextStartedActivity() != null));
        String urls = shadowOf(main).getNextStartedActivity().getStringExtra("url") + " " + shadowOf(main).getNextStartedActivity().getStringExtra("url");
        assertTrue(urls.contains("/mobile/app/server_bookmark.org?server_id=sample1"));
        assertTrue(urls.contains("/mobile/app/server_memo.org?server_id=sample1"));

        // Two history entries are pushed so goHistoryBack has an earlier page to return to.
        shadowOf(page).pushEntryToHistory(shadowOf(page).getLastLoadedUrl());
        shadowOf(page).pushEntryToHistory(AppConfig.serverUrl + "/mobile/app/notice.org");
        bridge.goHistoryBack();
        assertTrue(waitFor(() -> page.getUrl().contains("index2.org")));

        bridge.searchTab();
        assertTrue(waitFor(() -> shown(main, R.id.main_frame_search)));
        // Queuing from the bridge hides the search frame and switches to the download tab; the
        // toast names the last file added.
        bridge.downloadFile(QUEUE_DATA);
        assertTrue(waitFor(() -> "다운로드".equals(title(main))));
        assertFalse(shown(main, R.id.main_frame_search));
        assertEquals(2, queued(main));
        assertEquals("action_movie.smi 다운로드 대기목록에 추가하였습니다.", ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.btn_sb_close).performClick();

        bridge.connectServer("sample1");
        ListView files = main.findViewById(R.id.fb_list);
        // connectServer opens the file box on sample1 and lists its two root folders.
        assertTrue(waitFor(() -> files.getAdapter().getCount() == 2));
        assertEquals("sample1", ((TextView) main.findViewById(R.id.filebox_title)).getText().toString());
        main.findViewById(R.id.btn_filebox_close).performClick();
        bridge.downloadFile(QUEUE_DATA);
        // The same data again is refused, and the toast names the last file.
        assertEquals("action_movie.smi 다운로드 목록에 파일이 존재합니다.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deepLinkQueuesAfterSplash() throws Exception {
        // The app parameter holds user, password and four more '|' fields; the data parameter
        // joins two encoded entries with '>', and the second entry's user field is empty.
        String app = AppConfig.encode("tester|test1234|1|3|0|x");
        String data = AppConfig.encode("x|tester|sample1|영화\\액션|127.0.0.1|9101|0>action_movie.mp4|24000|3")
                + ">" + AppConfig.encode("x||sample1|영화\\액션|127.0.0.1|9101|0>action_movie.smi|75|0");
        Uri link = Uri.parse("orangefile://download?app=" + Uri.encode(app) + "&data=" + Uri.encode(data));
        // Stores the credentials so the splash can log in without input.
        savedLogin("tester", "test1234");
        ActivityController<MainActivity> opening = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, link)).setup();
        MainActivity opened = opening.get();
        // A main screen opened without a login hands over to the permission screen first; it is
        // destroyed here, as the user would leave it.
        PermissionActivity permission = next(opened, PermissionActivity.class);
        opening.destroy();
        // the finished screen's repaint task is cancelled with it
        assertTrue(MainActivity.timer.purge() > 0);
        IntroActivity intro = next(permission, IntroActivity.class);
        MainActivity main = waitNext(intro, MainActivity.class);
        assertEquals("다운로드", title(main));
        assertEquals(2, queued(main));
        // Read with the default "x", so "" shows APP_TODO was written empty after the link was
        // handled, not just absent.
        assertEquals("", Preferences.getString("APP_TODO", "x"));

        // An app parameter with only two fields and empty data shows the run-error dialog instead
        // of queuing.
        main.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("orangefile://download?app=" + Uri.encode(AppConfig.encode("tester|pw")) + "&data=")));
        assertEquals("실행에러", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void networkChangeStopsTransferFlag() throws Exception {
        // The flag is set first, so its clearing by the receiver can be seen.
        DownloadManager.downloading = true;
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        ShadowLog.clear();
        // Calls the receiver directly with a connectivity broadcast while on mobile; it must clear
        // the flag and log the mobile connection.
        new NetworkReceiver().onReceive(app(), new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertFalse(DownloadManager.downloading);
        assertTrue(ShadowLog.getLogsForTag("OrangeFile").stream().anyMatch(l -> l.msg.equals("3G/4G Connect")));
    }
}
