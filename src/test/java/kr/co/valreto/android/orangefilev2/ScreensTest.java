/*
 * Drives the app's screens through Robolectric and checks their effects: the activities they
 * start, toasts, dialogs, saved preferences and WebView state. Pages are not scripted; each test
 * takes the JavaScript interface a screen registered as "app" and calls its methods directly, the
 * way page script would. Results that do not come inside the triggering call are polled with
 * waitFor. Two helpers keep the tests short: started pops the next activity start, and open clicks
 * a chooser row by name.
 */
package kr.co.valreto.android.orangefilev2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowJsResult;
import org.robolectric.shadows.ShadowToast;

import kr.co.valreto.android.orangefilev2.common.AppConfig;
import kr.co.valreto.android.orangefilev2.common.Preferences;
import kr.co.valreto.android.orangefilev2.download2.FileEntry;
import kr.co.valreto.android.orangefilev2.view.BadgeView;

/** Coop tab, more menu, settings and folder picker, buy, web screen, file chooser. */
public class ScreensTest extends AppTestSupport {
    /**
     * Robolectric's getNextStartedActivity removes the intent it returns, so each call sees the
     * next start and gives null once none are left.
     */
    static Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void coopPageQueuesFiles() throws Exception {
        MainActivity main = mainScreen("tester", "test1234");
        main.findViewById(R.id.btn_menu_coop).performClick();
        WebView page = main.findViewById(R.id.webViewCoop);
        // The coop tab loads the cooperation index page with an app= query.
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith(AppConfig.serverUrl + "/mobile/app/cooperation/index.org?app="));
        CoopWebController.WebBridge bridge = (CoopWebController.WebBridge) shadowOf(page).getJavascriptInterface("app");
        // The payload is a header and one '>' item. The item's last field, "C77", must come back
        // as coopType "C" in the download queue.
        String data = AppConfig.encode("x||sample2|드라마|127.0.0.1|9102|1>drama_ep1.avi|16000|2|C77");
        bridge.downloadFile(data);
        assertEquals("drama_ep1.avi 다운로드 대기목록에 추가하였습니다.", ShadowToast.getTextOfLatestToast());
        // Queueing the same file a second time is refused with a different toast, and no second
        // row is added.
        bridge.downloadFile(data);
        assertEquals("drama_ep1.avi 다운로드 목록에 파일이 존재합니다.", ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.btn_menu_download).performClick();
        ListView queue = main.findViewById(R.id.downlist);
        assertEquals("C", ((kr.co.valreto.android.orangefilev2.download2.DownloadItem) queue.getAdapter().getItem(0)).coopType);

        // Two history entries are pushed, so goHistoryBack has a page to return to. The wait is
        // there because the URL need not change inside the call.
        shadowOf(page).pushEntryToHistory(shadowOf(page).getLastLoadedUrl());
        shadowOf(page).pushEntryToHistory(AppConfig.serverUrl + "/mobile/app/cooperation/view.org");
        bridge.goHistoryBack();
        assertTrue(waitFor(() -> page.getUrl().contains("cooperation/index.org")));
    }

    @Test
    public void moreMenuBadgesAndPages() throws Exception {
        savedLogin("tester", "test1234");
        AppMoreActivity more = Robolectric.buildActivity(AppMoreActivity.class).setup().get();
        BadgeView memo = more.findViewById(R.id.badge_recv_memo);
        // The memo badge is filled in only after a request, so the test waits for it. The report
        // (singo) badge stays hidden.
        assertTrue(waitFor(() -> memo.getVisibility() == View.VISIBLE));
        assertEquals("2", memo.getText().toString());
        assertEquals(View.GONE, ((View) more.findViewById(R.id.badge_singo)).getVisibility());

        more.findViewById(R.id.btn_notice).performClick();
        // The notice button starts a screen with "title" and "url" extras, the same extras the web
        // screen test passes in.
        Intent notice = started(more);
        assertEquals("공지사항", notice.getStringExtra("title"));
        assertTrue(notice.getStringExtra("url").contains("/mobile/app/help/notice.org?app="));
        more.findViewById(R.id.btn_buy_orange).performClick();
        assertEquals(OrangeBuyActivity.class.getName(), started(more).getComponent().getClassName());
        more.findViewById(R.id.btn_setting).performClick();
        assertEquals(AppSettingActivity.class.getName(), started(more).getComponent().getClassName());
        more.findViewById(R.id.btn_more_close).performClick();
        assertTrue(more.isFinishing());
    }

    @Test
    public void settingsSavedAndFolderPicked() throws Exception {
        savedLogin("tester", "test1234");
        ActivityController<AppSettingActivity> controller = Robolectric.buildActivity(AppSettingActivity.class).setup();
        AppSettingActivity settings = controller.get();
        // Each toggle is clicked once, flipping its saved value.
        int[] toggles = {R.id.autologin_check, R.id.telecom_check, R.id.download_alert_check, R.id.orangefile_push_check, R.id.orangefile_push_sound_check};
        for (int id : toggles) {
            settings.findViewById(id).performClick();
        }
        // A new instance reads what was saved. Expected is the state after one flip, so autologin,
        // push and push sound were on before the clicks, and telecom and download alert were off.
        AppSettingActivity reopened = Robolectric.buildActivity(AppSettingActivity.class).setup().get();
        boolean[] expected = {false, true, true, false, false};
        for (int i = 0; i < toggles.length; i++) {
            assertEquals(expected[i], ((CheckBox) reopened.findViewById(toggles[i])).isChecked());
        }

        // The path row starts the folder picker with the current folder in "save_dir"; the folder
        // is created so the picker can list it.
        reopened.findViewById(R.id.download_directory_relative).performClick();
        Intent pick = started(reopened);
        File base = new File(pick.getStringExtra("save_dir"));
        base.mkdirs();
        FileExplorerActivity explorer = Robolectric.buildActivity(FileExplorerActivity.class, pick).setup().get();
        int entries = base.list().length;
        // Confirming the new-folder dialog with an empty name creates nothing, so the entry count
        // stays the same.
        explorer.findViewById(R.id.btn_folder).performClick();
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(entries, base.list().length);
        explorer.findViewById(R.id.btn_folder).performClick();
        ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.editTextDialogUserInput)).setText("movies");
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        ListView folders = explorer.findViewById(R.id.file_explorer);
        // This finds the row named "movies". If several rows match, the last one wins; if none
        // does, row stays -1.
        int row = -1;
        for (int i = 0; i < folders.getAdapter().getCount(); i++) {
            if (((FileEntry) folders.getAdapter().getItem(i)).getName().equals("movies")) {
                row = i;
            }
        }
        // Clicking a folder row shows its absolute path as the chosen path.
        folders.performItemClick(null, row, row);
        String chosen = new File(base, "movies").getAbsolutePath();
        assertEquals(chosen, ((TextView) explorer.findViewById(R.id.download_path)).getText().toString());

        // With the chosen folder deleted, the choice is refused with a no-write-permission toast
        // and the picker stays open. Once the folder is recreated, the picker finishes.
        new File(chosen).delete();
        explorer.findViewById(R.id.btn_choice).performClick();
        assertEquals("선택하신 폴더의 쓰기권한이 없습니다.", ShadowToast.getTextOfLatestToast());
        new File(chosen).mkdirs();
        explorer.findViewById(R.id.btn_choice).performClick();
        assertTrue(explorer.isFinishing());
        Intent result = shadowOf(explorer).getResultIntent();
        // The picker's result is delivered to the settings screen, which updates its label, the
        // app's downloadPath and the DOWNLOAD_PATH preference.
        shadowOf(reopened).receiveResult(pick, Activity.RESULT_OK, result);
        assertEquals(chosen, ((TextView) reopened.findViewById(R.id.download_directory)).getText().toString());
        assertEquals(chosen, ((OrangeFileApp) reopened.getApplication()).downloadPath);
        assertEquals(chosen, Preferences.getString("DOWNLOAD_PATH", ""));
        // The next pick starts from the folder just chosen.
        reopened.findViewById(R.id.download_directory_relative).performClick();
        assertEquals(chosen, started(reopened).getStringExtra("save_dir"));

        // With the current version installed, the update row only shows a toast. The player row
        // opens a store page through a market: URI.
        reopened.findViewById(R.id.orange_update_layout).performClick();
        assertEquals("최신버전이 설치되어 있습니다.", ShadowToast.getTextOfLatestToast());
        reopened.findViewById(R.id.orange_player_layout).performClick();
        assertEquals("market://details?id=com.mxtech.videoplayer.ad", started(reopened).getDataString());
    }

    @Test
    public void buyScreenPageAndBridge() throws Exception {
        savedLogin("tester", "test1234");
        OrangeBuyActivity buy = Robolectric.buildActivity(OrangeBuyActivity.class).setup().get();
        WebView page = buy.findViewById(R.id.web_wiew);
        // The buy page is loaded with an app= query.
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith(AppConfig.serverUrl + "/mobile/app/orange/orange_buy.org?app="));
        OrangeBuyActivity.JsBridge bridge = (OrangeBuyActivity.JsBridge) shadowOf(page).getJavascriptInterface("app");
        // The bridge starts an activity that opens the given URL. The test waits because that
        // start need not happen inside the call.
        bridge.showInWebBrowser("https://pay.example/order");
        assertTrue(waitFor(() -> shadowOf(buy).peekNextStartedActivity() != null));
        assertEquals("https://pay.example/order", started(buy).getDataString());
        buy.findViewById(R.id.btn_reload).performClick();
        // The reload button reloads the page exactly once.
        assertEquals(1, shadowOf(page).getReloadInvocations());
        buy.findViewById(R.id.btn_back).performClick();
        assertTrue(buy.isFinishing());
    }

    @Test
    public void webScreenDialogsAndDownloads() throws Exception {
        // The extra "toolbar" set to "hide" hides the action bar, as checked below.
        Intent intent = new Intent(app(), OrangeWebActivity.class).putExtra("title", "공지사항")
                .putExtra("url", AppConfig.serverUrl + "/mobile/app/help/notice.org").putExtra("toolbar", "hide");
        // Two screens are built from the same intent. Destroying the first must leave the second
        // screen's WebView alive, so each instance owns and destroys only its own page.
        ActivityController<OrangeWebActivity> first = Robolectric.buildActivity(OrangeWebActivity.class, intent).setup();
        ActivityController<OrangeWebActivity> second = Robolectric.buildActivity(OrangeWebActivity.class, intent).setup();
        OrangeWebActivity web = second.get();
        WebView page = web.findViewById(R.id.web_wiew);
        first.destroy();
        assertFalse(shadowOf(page).wasDestroyCalled());
        assertEquals("공지사항", ((TextView) web.findViewById(R.id.web_title)).getText().toString());
        assertEquals(AppConfig.serverUrl + "/mobile/app/help/notice.org", shadowOf(page).getLastLoadedUrl());
        assertEquals(View.GONE, web.findViewById(R.id.web_actbar).getVisibility());

        // The confirm dialog ignores the back key and stays showing. Its negative button cancels
        // the JsResult.
        JsResult confirm = new JsResult(r -> { });
        shadowOf(page).getWebChromeClient().onJsConfirm(page, "", "삭제할까요?", confirm);
        ShadowAlertDialog.getLatestAlertDialog().onBackPressed();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(((ShadowJsResult) Shadow.extract(confirm)).wasCancelled());
        // A one-element array lets the listener lambda record the result. The alert shows the
        // page's message, and its positive button confirms.
        final boolean[] confirmed = new boolean[1];
        shadowOf(page).getWebChromeClient().onJsAlert(page, "", "저장되었습니다.", new JsResult(r -> confirmed[0] = r.getResult()));
        assertEquals("저장되었습니다.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(confirmed[0]);

        // A download from the page starts an activity whose data is the download URL.
        shadowOf(page).getDownloadListener().onDownloadStart(AppConfig.serverUrl + "/files/guide.pdf", "", "", "application/pdf", 10);
        assertEquals(AppConfig.serverUrl + "/files/guide.pdf", started(web).getDataString());
        web.findViewById(R.id.btn_web_close).performClick();
        assertTrue(web.isFinishing());
        // Only destroying the second screen destroys its WebView.
        second.destroy();
        assertTrue(shadowOf(page).wasDestroyCalled());
    }

    @Test
    public void fileChooserReturnsPickedFile() throws Exception {
        // nanoTime gives the temporary folder a name no earlier run has used.
        File folder = new File(System.getProperty("java.io.tmpdir"), "chooser-" + System.nanoTime());
        folder.mkdirs();
        new File(folder, "pick.txt").createNewFile();
        FileChooser chooser = Robolectric.buildActivity(FileChooser.class).setup().get();
        // The absolute path without its leading '/' is split into folder names. The test expects
        // one ".." to reach the root, and each name is then opened in turn.
        String[] path = folder.getAbsolutePath().substring(1).split("/");
        open(chooser, "..");
        for (String part : path) {
            open(chooser, part);
        }
        // Choosing a file finishes the chooser, with the folder in "GetPath" and the file name in
        // "GetFileName".
        open(chooser, "pick.txt");
        assertTrue(chooser.isFinishing());
        assertEquals(folder.getAbsolutePath(), shadowOf(chooser).getResultIntent().getStringExtra("GetPath"));
        assertEquals("pick.txt", shadowOf(chooser).getResultIntent().getStringExtra("GetFileName"));
    }

    /**
     * Clicks the first row with the given name, passing the row view built by getView. A missing
     * name throws an AssertionError that names it, so a wrong step in the walk shows where it
     * failed.
     */
    static void open(FileChooser chooser, String name) {
        ListView list = chooser.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((FileEntry) list.getAdapter().getItem(i)).getName().equals(name)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        throw new AssertionError(name + " not listed");
    }
}
