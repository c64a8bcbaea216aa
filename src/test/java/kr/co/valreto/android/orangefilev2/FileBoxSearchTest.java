/*
 * Tests the file box and the search panel through the main screen. Listings are read from an
 * adapter as FileItem rows and compared as a comma-joined string of names, and rows are tapped
 * with a real row view after the main looper has idled for a second. readers counts socket receive
 * threads created since a test began, so dropping the network can be shown to end every
 * connection. The search test checks the input toasts, an empty result, the progress-dialog timing
 * and opening a found file in the file box.
 */
package kr.co.valreto.android.orangefilev2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import kr.co.valreto.android.orangefilev2.download2.FileItem;

/** File box and search, against the replacement channel servers. */
public class FileBoxSearchTest extends AppTestSupport {
    /**
     * Copies the adapter's items in position order, so index 0 is the parent-folder row whenever
     * the list is inside a folder.
     */
    static List<FileItem> rows(ListView list) {
        List<FileItem> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add((FileItem) list.getAdapter().getItem(i));
        }
        return rows;
    }

    static String names(ListView list) {
        StringBuilder names = new StringBuilder();
        for (FileItem row : rows(list)) {
            names.append(names.length() > 0 ? "," : "").append(row.name);
        }
        return names.toString();
    }

    /** Taps a row the way a finger does, a second after the last tap. */
    static void tap(ListView list, String name) {
        // Advances the paused main looper by one second, which also runs any task due in that time
        // before the tap is made.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        List<FileItem> rows = rows(list);
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).name.equals(name)) {
                // Builds the row's real view through getView and passes it with position and id
                // equal to the index, unlike the null view the download tests pass.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        // The failure message lists the current rows, so a mismatch shows what the list held.
        throw new AssertionError(name + " not in " + rows);
    }

    /** Live file-box reader threads that were not there before. */
    static long readers(Set<Thread> before) {
        // Threads are matched by class-name suffix, and those already in the snapshot are
        // excluded, so threads left by earlier tests are not counted.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> !before.contains(t)
                && t.getClass().getName().endsWith("AsyncSocketClient$ReceiveThread")).count();
    }

    @Test
    public void browseServerFolders() throws Exception {
        // The snapshot is taken before login, so every file-box connection made in this test
        // counts toward readers.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        MainActivity main = mainScreen("tester", "test1234");
        main.bookmarkFrame.showServerUrl("sample1");
        ListView list = main.findViewById(R.id.fb_list);
        assertTrue(waitFor(() -> names(list).equals("영화,자막")));

        tap(list, "영화");
        // Inside the folder the first row is the parent entry, then the link row to sample2, a
        // subfolder, and a file.
        assertTrue(waitFor(() -> names(list).equals(".. (상위폴더),동맹_sample2,액션,trailer.avi")));
        FileItem trailer = rows(list).get(3);
        // trailer.avi is the fourth row and must be a file that is free and costs 0.
        assertTrue(trailer.isFile && trailer.isFree && trailer.cost == 0);

        tap(list, "액션");
        assertTrue(waitFor(() -> names(list).equals(".. (상위폴더),action_movie.mp4,action_movie.smi")));
        assertEquals(3, rows(list).get(1).cost);
        assertTrue(rows(list).get(2).isFree);
        // Tapping a file queues it and confirms with a toast instead of opening anything.
        tap(list, "action_movie.mp4");
        assertEquals("action_movie.mp4 다운로드 대기목록에 추가하였습니다.", ShadowToast.getTextOfLatestToast());

        tap(list, ".. (상위폴더)");
        // Only the leading rows are compared, since the list is back at the folder that holds the
        // link row.
        assertTrue(waitFor(() -> names(list).startsWith(".. (상위폴더),동맹_sample2")));
        tap(list, "동맹_sample2");
        // The link row opens a dialog; confirming it moves the box to sample2, whose root shows
        // one folder.
        assertEquals("동맹서버바로가기", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(waitFor(() -> names(list).equals("드라마")));

        main.findViewById(R.id.btn_filebox_more).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.menu_filebox_memo));
        // The memo page URL carries sample2, so the current channel has followed the switch.
        assertTrue(shadowOf(main).getNextStartedActivity().getStringExtra("url").endsWith("/mobile/app/server_memo.org?server_id=sample2"));

        tap(list, "드라마");
        assertTrue(waitFor(() -> names(list).equals(".. (상위폴더),drama_ep1.avi")));
        // Reload goes back to the root listing even from inside a folder.
        main.findViewById(R.id.btn_reload).performClick();
        assertTrue(waitFor(() -> names(list).equals("드라마")));

        ConnectivityManager manager = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, two taps on the folder end on the server_none view.
        shadowOf(manager).setActiveNetworkInfo(null);
        tap(list, "드라마");
        tap(list, "드라마");
        assertEquals(View.VISIBLE, main.findViewById(R.id.server_none).getVisibility());
        // every connection is closed now, and so each reader thread ends
        assertTrue(waitFor(() -> readers(before) == 0));
        // Wi-Fi is restored before closing, so later steps and tests run with a network.
        setNetwork(ConnectivityManager.TYPE_WIFI);
        main.findViewById(R.id.btn_filebox_close).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_frame_home).getVisibility());
        // Closing the box returns to home and empties the list's adapter.
        assertEquals(0, list.getAdapter().getCount());
    }

    /**
     * Opens the search and waits, as the user does, for the channel list to arrive. The wait is on
     * the search's own progress dialog: the install-event dialog may still show over it.
     */
    static void openSearch(MainActivity main) throws InterruptedException {
        main.bookmarkFrame.showSearch();
        // Captured right after showSearch, so later dialogs cannot take the place of this one.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(waitFor(() -> !progress.isShowing()));
    }

    static void search(MainActivity main, String query) {
        ((EditText) main.findViewById(R.id.txt_search)).setText(query);
        // The query is set in the field first, because the button reads it from there.
        main.findViewById(R.id.btn_search).performClick();
    }

    @Test
    public void searchChannelsAndOpenResult() throws Exception {
        MainActivity main = mainScreen("tester", "test1234");
        ListView results = main.findViewById(R.id.sb_list);
        openSearch(main);
        search(main, " ");
        assertEquals("검색어를 입력해주세요", ShadowToast.getTextOfLatestToast());
        search(main, "ab");
        // Two Latin letters, below the minimum the toast states.
        assertEquals("검색어는 한글 2자 또는 영문 3자 이상이어야 합니다.", ShadowToast.getTextOfLatestToast());
        search(main, "포르노");
        assertEquals("해당 검색어는 디지털성범죄 연상단어로 검색차단되었습니다.", ShadowToast.getTextOfLatestToast());

        search(main, "zzzz");
        // zzzz matches nothing, so the empty-result view appears.
        assertTrue(waitFor(() -> main.findViewById(R.id.search_none).getVisibility() == View.VISIBLE));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // the search's 3 s waiter has sent its message and waitFor has run it, so it cannot close
        // the next search's dialog before that search's channel list arrives
        assertTrue(waitFor(() -> ShadowLog.getLogsForTag("OrangeFile").stream().anyMatch(log -> log.msg.equals("Dialog Thread Exit"))));

        // Closing the panel returns to home; search is reopened below so its channel list is
        // fetched again.
        main.findViewById(R.id.btn_sb_close).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_frame_home).getVisibility());
        openSearch(main);
        search(main, "movie");
        // Results list the folder row first, then its two files.
        assertTrue(waitFor(() -> names(results).equals("영화\\액션,action_movie.mp4,action_movie.smi")));
        // Each result row carries its channel, which opening it relies on.
        assertEquals("sample1", rows(results).get(1).serverName);
        // Lets the second search's waiter run out before the result is opened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

        // Clicking the first file row opens its folder in the file box and switches to the server
        // frame.
        results.performItemClick(null, 1, 1);
        ListView files = main.findViewById(R.id.fb_list);
        assertTrue(waitFor(() -> names(files).equals(".. (상위폴더),action_movie.mp4,action_movie.smi")));
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_frame_server).getVisibility());
    }
}
