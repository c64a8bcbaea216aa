/*
 * Drives the download tab through the app's own views against the test server. queueMovie logs a
 * user in with a chosen orange balance and pushes two entries through the bookmark frame. Each
 * test then acts on rows by tapping them and picking a menu entry. The checks cover refusals for
 * balance, mobile network and free space, and finished files compared byte for byte with the
 * server's data folder. They also cover the storage tab, resuming over a prepared partial file,
 * and stopping or switching while a transfer runs. DownloadManager.downloading is a static flag,
 * and several checks read it to tell whether a transfer is still running.
 */
package kr.co.valreto.android.orangefilev2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import kr.co.valreto.android.orangefilev2.common.AppConfig;
import kr.co.valreto.android.orangefilev2.common.Preferences;
import kr.co.valreto.android.orangefilev2.download2.DownloadItem;
import kr.co.valreto.android.orangefilev2.download3.DownloadManager;

/** Download queue and transfer, storage tab. */
public class DownloadTest extends AppTestSupport {
    static final String MOVIE = "action_movie.mp4";

    /**
     * Resolves a path under the channels data folder with '/' separators, while queue entries name
     * folders with a backslash, so downloaded copies can be compared with what the server holds.
     */
    static byte[] serverFile(String path) throws Exception {
        return Files.readAllBytes(Paths.get("stubs/server/data/channels", path));
    }

    /**
     * Builds one encoded queue entry for processDownloadList: a '|' separated header of user,
     * channel, folder, address and two zero fields, then '>' and the file's name, size and orange
     * cost.
     */
    static String entry(String channel, String folder, String name, long size, int oranges) {
        return AppConfig.encode("x|tester|" + channel + "|" + folder + "|127.0.0.1|0|0>" + name + "|" + size + "|" + oranges);
    }

    /** Logs in with the given balance and queues the movie (3 oranges) and its subtitle (free). */
    static MainActivity queueMovie(int balance) throws Exception {
        server.setBalance("tester", balance);
        MainActivity main = mainScreen("tester", "test1234");
        assertTrue(waitFor(() -> ((OrangeFileApp) main.getApplication()).orangeCount == balance));
        main.bookmarkFrame.processDownloadList(entry("sample1", "영화\\액션", MOVIE, 24000, 3));
        main.bookmarkFrame.processDownloadList(entry("sample1", "영화\\액션", "action_movie.smi", 75, 0));
        // Entries are added asynchronously, so the adapter can still be null right after the
        // calls; the null check comes before counting.
        assertTrue(waitFor(() -> queue(main).getAdapter() != null && queue(main).getAdapter().getCount() == 2));
        return main;
    }

    static ListView queue(MainActivity main) {
        return main.findViewById(R.id.downlist);
    }

    /**
     * Throws instead of returning -1, so a name that is not queued fails the test at the lookup
     * rather than as a bad position later.
     */
    static int row(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((DownloadItem) list.getAdapter().getItem(i)).fileName.equals(name)) {
                return i;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    /** Taps a row and picks an entry of the menu it opens. */
    static void choose(ListView list, String name, int entry) {
        int row = row(list, name);
        // Passes a null view with position and id both equal to the row; the click opens the row's
        // menu dialog, which the next line answers by item position.
        list.performItemClick(null, row, row);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(entry);
    }

    static File downloaded(MainActivity main, String name) {
        return new File(((OrangeFileApp) main.getApplication()).downloadPath, name);
    }

    @Test
    public void downloadRefusalsAndDelete() throws Exception {
        MainActivity main = queueMovie(0);
        // a row view recycled from a running download shows no remaining time for a waiting file
        ListView list = queue(main);
        ((DownloadItem) list.getAdapter().getItem(row(list, MOVIE))).extra1 = "1000";
        // With extra1 set to 1000, the 24000-byte movie shows 00:00:24 (24000 / 1000 = 24
        // seconds); the same view is then bound again to confirm that rebinding keeps the text.
        View recycled = list.getAdapter().getView(row(list, MOVIE), null, list);
        list.getAdapter().getView(row(list, MOVIE), recycled, list);
        assertEquals("00:00:24", ((TextView) recycled.findViewById(R.id.filesize_read)).getText().toString());
        // The subtitle row reuses the view that showed 00:00:24 and must show 00:00:00, so no
        // value from the previous row is left in it.
        list.getAdapter().getView(row(list, "action_movie.smi"), recycled, list);
        assertEquals("00:00:00", ((TextView) recycled.findViewById(R.id.filesize_read)).getText().toString());
        // Balance 0 against a 3-orange movie, so menu entry 0 is refused with a toast rather than
        // starting.
        choose(queue(main), MOVIE, 0);
        assertEquals("오렌지가 부족합니다.\n오렌지 구매 후 이용하시기 바랍니다.", ShadowToast.getTextOfLatestToast());

        // On a mobile network the same choice is refused by a dialog pointing to the setting;
        // Wi-Fi is restored at once so the later choices are not refused for the network.
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        choose(queue(main), MOVIE, 0);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("설정에서 [다운로드시 3G/4G 네트워크 사용]을 허용"));
        setNetwork(ConnectivityManager.TYPE_WIFI);

        // Registers zero free and zero available blocks for external storage, so even the free
        // 75-byte subtitle is refused for lack of space.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 0, 0);
        choose(queue(main), "action_movie.smi", 0);
        assertEquals("저장공간이 부족하여 다운로드 할 수 없습니다.", ShadowToast.getTextOfLatestToast());

        // Menu entry 1 followed by the positive button removes the movie, leaving one row; the
        // flag stays false because no transfer ever began.
        choose(queue(main), MOVIE, 1);
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, queue(main).getAdapter().getCount());
        assertFalse(DownloadManager.downloading);
    }

    @Test
    public void downloadCompletesAndStartsNext() throws Exception {
        // Preferences must be initialised before putString; with ALERT_DOWNLOAD at "1" the test
        // later expects a notification.
        Preferences.init(app());
        Preferences.putString("ALERT_DOWNLOAD", "1");
        MainActivity main = queueMovie(5);
        // Only the movie is started; the wait on the subtitle's full 75 bytes with the flag
        // cleared shows the queue went on to the next file by itself.
        choose(queue(main), MOVIE, 0);
        assertTrue(waitFor(() -> downloaded(main, "action_movie.smi").length() == 75 && !DownloadManager.downloading));
        assertArrayEquals(serverFile("sample1/영화/액션/" + MOVIE), Files.readAllBytes(downloaded(main, MOVIE).toPath()));
        assertArrayEquals(serverFile("sample1/영화/액션/action_movie.smi"), Files.readAllBytes(downloaded(main, "action_movie.smi").toPath()));
        // 5 - 3 = 2: the movie cost 3 oranges and the free subtitle charged nothing.
        assertEquals(2, server.getBalance("tester"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.downlist_none).getVisibility());
        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification, though two files finished.
        assertEquals(1, shadowOf(notifications).size());

        storageTab(main);

        // an empty file on the server completes too
        main.bookmarkFrame.processDownloadList(entry("sample1", "자막", "empty.smi", 0, 0));
        // The queue list is hidden while empty, so its visibility is the sign that the zero-byte
        // entry has been added.
        assertTrue(waitFor(() -> queue(main).getVisibility() == View.VISIBLE));
        choose(queue(main), "empty.smi", 0);
        assertTrue(waitFor(() -> main.findViewById(R.id.downlist_none).getVisibility() == View.VISIBLE));
        // A zero-length download must still leave the file on disk once the queue empties.
        assertTrue(downloaded(main, "empty.smi").exists());
    }

    /** The finished files, opened, removed and deleted from the storage tab. */
    void storageTab(MainActivity main) throws Exception {
        main.findViewById(R.id.btn_menu_storage).performClick();
        ListView finished = main.findViewById(R.id.downfinishlist);
        // DownloadedFileHelper.adapter is static and must list exactly the two files finished
        // above.
        assertEquals(2, DownloadedFileHelper.adapter.getCount());

        choose(finished, MOVIE, 0);
        // Entry 0 on a finished file starts a viewer with a content URI; reading it back through
        // the app's resolver must give the server's bytes.
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals("video/*", open.getType());
        try (InputStream in = app().getContentResolver().openInputStream(open.getData())) {
            assertArrayEquals(serverFile("sample1/영화/액션/" + MOVIE), in.readAllBytes());
        }
        choose(finished, "action_movie.smi", 0);
        assertTrue(shadowOf(main).getNextStartedActivity().getData().getPath().endsWith("/action_movie.smi"));

        // Entry 2 plus the positive button deletes the file from disk as well as from the list,
        // going from 2 rows to 1.
        choose(finished, MOVIE, 2);
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertFalse(downloaded(main, MOVIE).exists());
        assertEquals(1, DownloadedFileHelper.adapter.getCount());

        // Edit mode shows selectAll and makes the adapter checkable, which the select-all and
        // delete steps below rely on.
        main.findViewById(R.id.edit).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.selectAll).getVisibility());
        assertTrue(DownloadedFileHelper.adapter.checkable);
        main.findViewById(R.id.selectAll).performClick();
        assertTrue(((DownloadItem) finished.getAdapter().getItem(0)).checked);
        main.findViewById(R.id.delete).performClick();
        // Item 0 of the delete dialog empties the list yet leaves the subtitle on disk, as the
        // next two checks show.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(View.VISIBLE, main.findViewById(R.id.downfinishlist_none).getVisibility());
        assertTrue(downloaded(main, "action_movie.smi").exists());

        // The folder button starts a chooser, not a fixed viewer.
        main.findViewById(R.id.opendir).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void resumedFileEqualsServerFile() throws Exception {
        MainActivity main = queueMovie(5);
        byte[] original = serverFile("sample1/영화/액션/" + MOVIE);
        // Each prepared byte is the original XOR 0x6f, a nonzero value, so every one of the 5000
        // bytes differs from the server's copy.
        byte[] partial = new byte[5000];
        for (int i = 0; i < partial.length; i++) {
            partial[i] = (byte) (original[i] ^ 0x6f);
        }
        File folder = new File(((OrangeFileApp) main.getApplication()).downloadPath);
        folder.mkdirs();
        Files.write(new File(folder, "_ORG[sample1]_" + MOVIE).toPath(), partial);
        choose(queue(main), MOVIE, 0);
        assertTrue(waitFor(() -> downloaded(main, MOVIE).exists()));
        // The whole file equals the server's, so none of the 5000 differing bytes survive into the
        // result.
        assertArrayEquals(original, Files.readAllBytes(downloaded(main, MOVIE).toPath()));
    }

    /** Waits, without running the main looper, until the transfer has written the whole file. */
    static void written(File file, long size) throws InterruptedException {
        // Polls with sleep instead of waitFor, so looper work queued on the main thread does not
        // run; after up to 10 s the size must match exactly and the flag must still be set.
        long deadline = System.currentTimeMillis() + 10000;
        while (file.length() < size && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
        assertEquals(size, file.length());
        assertTrue(DownloadManager.downloading);
    }

    @Test
    public void pauseAndPriorityWhileRunning() throws Exception {
        MainActivity main = queueMovie(5);
        // A third entry of 16000 bytes costing 2 oranges, on another channel.
        main.bookmarkFrame.processDownloadList(entry("sample2", "드라마", "drama_ep1.avi", 16000, 2));
        assertTrue(waitFor(() -> queue(main).getAdapter().getCount() == 3));

        choose(queue(main), "drama_ep1.avi", 0);
        // The drama's partial file reaches its full 16000 bytes while the flag still reports a
        // running transfer.
        written(downloaded(main, "_ORG[sample2]_drama_ep1.avi"), 16000);
        // Choosing entry 0 on the running file stops it; the flag clears and the balance stays 5,
        // so nothing was charged.
        choose(queue(main), "drama_ep1.avi", 0);
        assertTrue(waitFor(() -> !DownloadManager.downloading && server.getBalance("tester") == 5));

        choose(queue(main), MOVIE, 0);
        written(downloaded(main, "_ORG[sample1]_" + MOVIE), 24000);
        // The subtitle is chosen while the movie has all 24000 bytes written but is still flagged
        // as running.
        choose(queue(main), "action_movie.smi", 0);
        File subtitle = downloaded(main, "action_movie.smi");
        assertTrue(waitFor(() -> subtitle.length() == 75 && !DownloadManager.downloading));
        assertArrayEquals(serverFile("sample1/영화/액션/action_movie.smi"), Files.readAllBytes(subtitle.toPath()));
        // The balance is still 5 after the subtitle completes, so the interrupted movie was not
        // charged.
        assertEquals(5, server.getBalance("tester"));
    }
}
