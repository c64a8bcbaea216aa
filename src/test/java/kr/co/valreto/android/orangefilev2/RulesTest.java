/*
 * Builds the app's helpers and controllers directly and feeds them fixed text or files, with no
 * screen in between. The tests that need stored settings call Preferences.init on the test
 * application before any AppConfig or StorageHelper call that reads them. The parsing test first
 * fills a FileBoxState with the list-reply header, and the listing parsed after that relies on the
 * same state. The names helper turns an item list into one string, so a whole listing can be
 * checked in a single assertion.
 */
package kr.co.valreto.android.orangefilev2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import kr.co.valreto.android.orangefilev2.common.AppConfig;
import kr.co.valreto.android.orangefilev2.common.FileBoxState;
import kr.co.valreto.android.orangefilev2.common.FileFilter;
import kr.co.valreto.android.orangefilev2.common.Preferences;
import kr.co.valreto.android.orangefilev2.common.StorageHelper;
import kr.co.valreto.android.orangefilev2.database.DownloadDatabase;
import kr.co.valreto.android.orangefilev2.download2.DownloadItem;
import kr.co.valreto.android.orangefilev2.download2.FileItem;

/** The rules behind the screens: codec, file types, storage checks, file-box state, filters and parsing. */
public class RulesTest extends AppTestSupport {
    @Test
    public void codecRoundTripsAndRejectsBadText() {
        // The sample holds a bar, Korean text and the characters '+', '/' and '=', so the round
        // trip covers all of them.
        String text = "userdata2|기기|tester|pw+/=?|1";
        String coded = AppConfig.encode(text);
        // Coded text must carry no '|', which separates fields in the replies parsed below, and
        // none of the '+' or '/' of standard Base64.
        assertFalse(coded.contains("|") || coded.contains("+") || coded.contains("/"));
        assertEquals(text, AppConfig.decode(coded));
        // Text that is not valid Base64 decodes to null rather than throwing.
        assertNull(AppConfig.decode("not*base64"));
        // decodeMessage keeps everything up to and including '^' as it is and decodes only the
        // rest.
        assertEquals("srv^/list ok", AppConfig.decodeMessage("srv^" + AppConfig.encode("/list ok")));
        // When the part after '^' fails to decode, the whole result is empty, prefix included.
        assertEquals("", AppConfig.decodeMessage("srv^not*base64"));
        assertEquals("", AppConfig.convertString(null));

        String key = AppConfig.createRandomKey();
        assertTrue(key.matches("[A-Za-z0-9]+"));
        // Two calls give different keys, so the key is generated fresh on each call.
        assertNotEquals(key, AppConfig.createRandomKey());
        // Preferences is set up first, and two getDeviceKey calls must give the same key.
        Preferences.init(app());
        assertEquals(AppConfig.getDeviceKey(), AppConfig.getDeviceKey());
        // The server name is the part after "동맹_": "동맹_sample2" gives "sample2", and a name
        // without that prefix gives "".
        assertEquals("sample2", AppConfig.findCoopServer("동맹_sample2"));
        assertEquals("", AppConfig.findCoopServer("액션"));
    }

    @Test
    public void fileTypesFollowExtensions() {
        // Only the last extension counts, and its case is ignored: "a.b.MKV" is video.
        assertEquals("video", AppConfig.getFileType("a.b.MKV"));
        assertEquals("picture", AppConfig.getFileType("cover.jpeg"));
        assertEquals("text", AppConfig.getFileType("movie.smi"));
        assertEquals("zip", AppConfig.getFileType("pack.rar"));
        // An extension in no group falls to "etc", and so does a name with no dot.
        assertEquals("etc", AppConfig.getFileType("song.mp3"));
        assertEquals("etc", AppConfig.getFileType("p4"));
    }

    @Test
    public void downloadFolderFileChecks() throws Exception {
        Preferences.init(app());
        // StorageHelper is built with a started activity before its static getters are used.
        new StorageHelper(Robolectric.buildActivity(Activity.class).setup().get());
        // a folder looked up while the storage is away is not kept for later
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        StorageHelper.getDownloadPath();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Once storage is mounted, the folder is the external storage root plus "/Orangefile".
        String folder = StorageHelper.getDownloadPath();
        assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Orangefile", folder);
        // A file that does not exist reports size 0 rather than failing.
        assertEquals(0, StorageHelper.getLocalFileSize("a.mp4"));
        assertFalse(StorageHelper.isFileExist("a.mp4"));
        // Seven bytes are written straight to disk, outside StorageHelper, and both checks then
        // see them.
        Files.write(new File(folder, "a.mp4").toPath(), new byte[7]);
        assertTrue(StorageHelper.isFileExist("a.mp4"));
        assertEquals(7, StorageHelper.getLocalFileSize("a.mp4"));
    }

    @Test
    public void exemptUsersKeepPlainLocalNames() {
        // The database is opened before the inserts and closed only after the query.
        DownloadDatabase database = new DownloadDatabase(app());
        database.open();
        for (String user : new String[] {"tester", "sampleuser"}) {
            // Both items are the same except for the user, so any difference in their local names
            // comes from the user id alone.
            DownloadItem item = new DownloadItem();
            item.userId = user;
            item.serverNick = "sample1";
            item.fileName = user + ".mp4";
            item.fileSize = "100";
            item.orange = 3;
            database.insert(item);
        }
        // Items come back under status 1 in insert order, and each has a localFileName set by
        // insert.
        List<DownloadItem> queued = database.queryByStatus(1);
        database.close();
        // "tester" gets "_ORG[" + serverNick + "]_" in front of the file name, while "sampleuser"
        // keeps the plain name.
        assertEquals("_ORG[sample1]_tester.mp4", queued.get(0).localFileName);
        assertEquals("sampleuser.mp4", queued.get(1).localFileName);
    }

    @Test
    public void pathStateAndNameFilters() {
        FileBoxState state = new FileBoxState();
        state.addFolder("영화");
        state.addFolder("액션");
        // Folder names are joined with a backslash.
        assertEquals("영화\\액션", state.getPath());
        // Each getParentPath call also drops the last folder from the state: "영화\\액션" becomes
        // "영화", then "", and at the root it stays "".
        assertEquals("영화", state.getParentPath());
        assertEquals("", state.getParentPath());
        assertEquals("", state.getParentPath());
        assertTrue(state.matches(4));
        assertEquals("0", state.getTypeCode());
        // Ban words are split on commas, trimmed and stripped of empty entries: " 금지, ,성인" gives
        // [금지, 성인].
        state.setBanWords(" 금지, ,성인");
        assertEquals(Arrays.asList("금지", "성인"), state.folderFilter);

        FileFilter filter = new FileFilter();
        OrangeFileApp app = (OrangeFileApp) app();
        app.addHiddenNames("[공유], [펌]");
        ArrayList<String> hidden = app.hiddenNames;
        ArrayList<String> wildcard = new ArrayList<>(Arrays.asList("*성인"));
        ArrayList<String> normal = new ArrayList<>(Arrays.asList("19금"));
        assertTrue(filter.matchesFolder(state.folderFilter, hidden, "금지자료"));
        // Hidden names are removed before matching: "금[공유]지" becomes "금지", which holds the ban
        // word "금지".
        assertTrue(filter.matchesFolder(state.folderFilter, hidden, "금[공유]지"));
        assertTrue(filter.matchesFolder(state.folderFilter, hidden, "금[펌]지"));
        assertFalse(filter.matchesFolder(state.folderFilter, hidden, "영화"));
        // An entry starting with '*' counts only when the last argument is true; a plain entry
        // such as "19금" matches as a substring either way.
        assertTrue(filter.matchesName(wildcard, normal, hidden, "성인물", true));
        assertFalse(filter.matchesName(wildcard, normal, hidden, "성인물", false));
        assertTrue(filter.matchesName(wildcard, normal, hidden, "19금 영화", false));
        // With the hidden name removed, "몰[공유]카" becomes "몰카", which matches the skip word.
        assertTrue(filter.isSkipped(new ArrayList<>(Arrays.asList("몰카")), hidden, "a\\몰[공유]카.avi"));
    }

    /**
     * Folders appear in brackets, joined by commas: folder "A" and then file "z.avi" give
     * "[A],z.avi".
     */
    static String names(List<FileItem> items) {
        StringBuilder names = new StringBuilder();
        for (FileItem item : items) {
            names.append(names.length() > 0 ? "," : "").append(item.isFile ? item.name : "[" + item.name + "]");
        }
        return names.toString();
    }

    @Test
    public void listingAndSearchRepliesParse() throws Exception {
        MainActivity main = mainScreen("tester", "test1234");
        FileBoxController box = new FileBoxController(main, main.bookmarkFrame);
        box.app.maxFileSize = "100";
        box.pathState = new FileBoxState();
        // Each of these is refused: a reply with no '>' entries, a status other than ok, and a
        // header with only two fields.
        assertFalse(box.parseListData("^/list ok|a|b"));
        assertFalse(box.parseListData("^/list no|a|b>x|0|1"));
        assertFalse(box.parseListData("^/list ok|a>x|0|1"));
        assertTrue(box.parseListData("^/list ok|info|detail| smi; txt>영화|0|3"));
        // The fourth header field gives the free extensions, each trimmed and ended with ';': "
        // smi; txt" gives "smi;txt;".
        assertEquals("smi;txt;", box.pathState.freeExtensions);

        // clearItems empties the items but keeps freeExtensions, which the cost check below relies
        // on.
        box.pathState.clearItems();
        assertTrue(box.parseListData("^/liss ok|영화|3>f|a.smi|d|500>f|_ORG[x]_e.avi|d|500"));
        List<FileItem> items = box.pathState.getItems();
        // The listing starts with a parent-folder entry, and of the two files only a.smi is kept.
        assertEquals("[.. (상위폴더)],a.smi", names(items));
        // a.smi costs 0 because smi is one of the free extensions stored above, even though its
        // size is 500.
        assertEquals(0, items.get(1).cost);

        SearchController search = new SearchController(main, main.bookmarkFrame);
        search.fileTypeFilter = new FileBoxState();
        // Each hit adds its folder entry and then the file, even when the folder repeats;
        // "top.avi" has no folder and gives "[]", and "short|d" has too few fields and is dropped.
        List<FileItem> found = search.parseResults("sample1^find ok>A\\B\\x.avi|d|o|0|1>A\\z.avi|d|o|0|3>A\\B\\w.avi|d|o|0|4>short|d>top.avi|d|o|0|5");
        assertEquals("[A\\B],x.avi,[A],z.avi,[A\\B],w.avi,[],top.avi", names(found));
    }
}
