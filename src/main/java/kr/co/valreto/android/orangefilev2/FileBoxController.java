/*
 * Runs the file-box screen for one server at a time. openServer or openFolder builds a fresh
 * FileBoxState, shows the progress dialog and asks an HTTP endpoint for the server's IP, port and
 * ban words, which ServerDataHandler stores. Listings then travel over one shared socket as
 * "MOBI/list" for the root or "MOBI/liss" plus a folder path. parseListData turns each reply into
 * pathState's item list, which UiHandler passes to the adapter. pathState must exist before
 * goBack, openItem or parseListData run. The connection is created on demand and set back to null
 * by UiHandler when it drops.
 */
package kr.co.valreto.android.orangefilev2;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import com.loopj.android.http.RequestParams;

import kr.co.valreto.android.orangefilev2.common.ErrorReporter;
import kr.co.valreto.android.orangefilev2.common.FileBoxState;
import kr.co.valreto.android.orangefilev2.common.FileFilter;
import kr.co.valreto.android.orangefilev2.common.HttpClient;
import kr.co.valreto.android.orangefilev2.common.Logger;
import kr.co.valreto.android.orangefilev2.common.Preferences;
import kr.co.valreto.android.orangefilev2.common.AsyncSocketClient;
import kr.co.valreto.android.orangefilev2.common.StorageHelper;
import kr.co.valreto.android.orangefilev2.database.DownloadDatabase;
import kr.co.valreto.android.orangefilev2.download.FileBoxAdapter;
import kr.co.valreto.android.orangefilev2.download2.FileItem;
import kr.co.valreto.android.orangefilev2.startup.AppInitializer;

/**
 * Drives the file-box screen. It looks up a server's address over HTTP, then lists folders over a
 * AsyncSocketClient whose replies reach parseListData through UiHandler.
 */
public class FileBoxController {
    FileBoxAdapter adapter;
    private ListView listView;
    MainPageController mainPage = null;
    private DownloadDatabase loader = null;
    OrangeFileApp app = null;
    /**
     * Shared with ServerDataHandler and UiHandler. Null means no open socket: openItem and
     * ServerDataHandler then create one from pathState's ip and port.
     */
    AsyncSocketClient connection = null;
    private FileFilter fileFilter = null;
    private ImageView closeButton = null;
    private Button reloadButton = null;
    private ImageView moreButton = null;
    /**
     * Replaced as a whole by openServer and openFolder. ServerDataHandler fills in ip, port and
     * ban words, and parseListData fills in the items, root flag and server info.
     */
    FileBoxState pathState = null;
    long lastClickTime;
    MainActivity mainActivity = null;
    ProgressDialog progressDialog = null;
    LinearLayout serverNoneLayout = null;
    private TextView titleText = null;
    /**
     * UiHandler's constructor calls Handler's no-argument constructor implicitly, so it is bound
     * to the Looper of the thread that builds this controller. The socket client posts its
     * messages there.
     */
    final Handler handler = new UiHandler(FileBoxController.this);

    public FileBoxController(Activity activity, MainPageController mainPage) {
        this.mainActivity = (MainActivity) activity;
        this.app = (OrangeFileApp) this.mainActivity.getApplication();
        this.fileFilter = new FileFilter();
        this.mainPage = mainPage;
        this.titleText = (TextView) this.mainActivity.findViewById(R.id.filebox_title);
        this.adapter = new FileBoxAdapter(this.mainActivity);
        this.listView = (ListView) this.mainActivity.findViewById(R.id.fb_list);
        this.listView.setAdapter(this.adapter);
        this.serverNoneLayout = (LinearLayout) this.mainActivity.findViewById(R.id.server_none);
        this.reloadButton = (Button) this.mainActivity.findViewById(R.id.btn_reload);
        this.reloadButton.setOnClickListener(new ServerRefreshClickListener(this));
        this.moreButton = (ImageView) this.mainActivity.findViewById(R.id.btn_filebox_more);
        this.moreButton.setOnClickListener(new FileBoxMenuClickListener(this));
        this.closeButton = (ImageView) this.mainActivity.findViewById(R.id.btn_filebox_close);
        this.closeButton.setOnClickListener(new ServerCloseClickListener(this));
        this.listView.setOnItemClickListener(new ServerListItemClickListener(this));
        this.progressDialog = new ProgressDialog(this.mainActivity);
        this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        this.progressDialog.setMessage("잠시만 기다려주세요...");
        Preferences.init(this.mainActivity);
        AppInitializer.initialize();
    }

    // Moves one folder up, or closes the file box when already at the root.
    public void goBack() {
        if (!this.pathState.isRoot) {
            // A synthetic entry carrying the "상위폴더" marker is what openItem recognises as a
            // request for the parent path.
            FileItem fileItem = new FileItem();
            fileItem.isFile = false;
            fileItem.name = ".. (상위폴더)";
            openItem(fileItem);
        } else {
            this.closeButton.performClick();
        }
    }

    public void openServer(String serverName) {
        if (this.pathState != null) {
            this.pathState = null;
        }
        // A fresh state drops the old path, items, ip and port, but the existing connection is
        // kept. If a connection is still open, ServerDataHandler only updates ip and port and
        // sends no new listing.
        this.pathState = new FileBoxState();
        this.pathState.serverName = serverName;
        this.titleText.setText(this.pathState.serverName);
        this.progressDialog.show();
        requestServerData();
    }

    public void openFolder(FileItem fileItem) {
        if (this.pathState != null) {
            this.pathState = null;
        }
        this.pathState = new FileBoxState();
        this.pathState.serverName = fileItem.serverName;
        // The stored path is split on single backslashes, so "Movies\Drama" adds "Movies" and then
        // "Drama". A leading backslash would add an empty first folder.
        for (String folder : fileItem.path.split("\\\\")) {
            this.pathState.addFolder(folder);
        }
        // The cost and category come from the bookmarked item, so later sub-listings mark entries
        // and price files as they would when browsed from the root.
        this.pathState.folderCost = fileItem.cost;
        this.pathState.folderCategory = fileItem.category;
        this.titleText.setText(this.pathState.serverName);
        this.progressDialog.show();
        requestServerData();
    }

    /**
     * Sends action=server with the current server name. ServerDataHandler receives the reply,
     * stores the address and opens the socket, so pathState must already be set.
     */
    public void requestServerData() {
        RequestParams params = new RequestParams();
        params.put("action", "server");
        params.put("server", this.pathState.serverName);
        HttpClient.request("/mobile/app/app2.org", params, new ServerDataHandler(this));
    }

    /**
     * Sends the listing request for a chosen folder, the parent or the root. The reply arrives
     * later through UiHandler, not as a return value. The socket is opened here only when none
     * exists, using the ip and port ServerDataHandler stored. A non-numeric port lands in the
     * catch.
     */
    public void openItem(FileItem fileItem) {
        if (this.connection == null) {
            try {
                this.connection = new AsyncSocketClient(this.pathState.ip, Integer.parseInt(this.pathState.port));
                this.connection.setHandler(this.handler);
            } catch (Exception e) {
                Logger.log(e.getMessage());
                // Nothing to send on: the user is told, as when a connection fails.
                this.serverNoneLayout.setVisibility(View.VISIBLE);
                this.progressDialog.dismiss();
                return;
            }
        }
        // Root entries carry their own category. It becomes the folder category used for marking
        // entries in the sub-listings below this root.
        if (fileItem.isRoot) {
            this.pathState.folderCategory = fileItem.category;
        }
        String path;
        // The test is "> 0", not ">= 0": ".. (상위폴더)" has the marker at index 4, so a name starting
        // with the marker is treated as a normal folder.
        if (fileItem.name.indexOf("상위폴더") > 0) {
            path = this.pathState.getParentPath();
        } else {
            // The name is pushed onto the path before the path is read, so the request covers the
            // new folder.
            this.pathState.addFolder(fileItem.name);
            path = this.pathState.getPath();
        }
        // Items are cleared before sending, so the reply builds a fresh list instead of appending
        // to the old one.
        this.pathState.clearItems();
        // An empty path means the server root, which uses the list command with an empty trailing
        // field. Any other path uses liss with the path appended.
        if (path.equals("")) {
            this.connection.send("MOBI/list 0000|" + this.app.userId + "|");
        } else {
            this.connection.send("MOBI/liss 0000|" + this.app.userId + "|" + path);
        }
    }

    /**
     * Parses one decoded reply of the form prefix^header>entry>entry. For example, "x^/liss
     * ok|info|100>1|a.txt|d|2048" yields the parent entry plus file a.txt with size 2048 and cost
     * 100. It returns false and logs when there is no '>' or when the status field is not "ok" or
     * is missing. Otherwise it fills pathState's items and returns true.
     */
    public boolean parseListData(String str) {
        int indexOf = str.indexOf("^");
        // the part before '^' is not used; without '^' this call throws
        str.substring(0, indexOf);
        String message = str.substring(indexOf + 1);
        int headerEnd = message.indexOf(">");
        if (headerEnd < 0) {
            Logger.log("processData Error #1 : 수신문자열 오류");
            return false;
        }
        String header = message.substring(0, headerEnd);
        String body = message.substring(headerEnd + 1);
        // The header must be at least six characters long (a five-letter command, one separator,
        // then the parameters). A shorter one makes substring throw instead of returning false.
        String command = header.substring(0, 5);
        if (command.equals("/list")) {
            // "/list" marks a root listing. Any command other than "/liss" is also parsed as a
            // root list, but leaves isRoot as it was.
            this.pathState.isRoot = true;
        }
        String listType;
        if (command.equals("/liss")) {
            this.pathState.isRoot = false;
            // The parent entry is added before the sorted entries, so it always stays first in a
            // sub-listing.
            FileItem parentItem = new FileItem();
            parentItem.isFile = false;
            parentItem.name = ".. (상위폴더)";
            this.pathState.addItem(parentItem);
            listType = "sub";
        } else {
            listType = "root";
        }
        String params = header.substring(6);
        if (!listType.equals("root") && !listType.equals("sub")) {
            Logger.log("processData Error #2 : 수신문자열 오류");
            return false;
        }
        // fields[0] is the status. For a root list, fields 1 and 2 are the server info and detail
        // and an optional field 3 holds the free extensions. For a sub-list, field 2 is the folder
        // cost given to each entry.
        String[] fields = params.split("\\|");
        if (fields.length < 3) {
            Logger.log("processData Error #3 : 수신문자열 오류");
            return false;
        } else if (!fields[0].equals("ok")) {
            Logger.log("processData Error #4 : 수신문자열 오류\nRECV : " + message);
            return false;
        } else {
            String folderCost;
            if (listType.equals("root")) {
                this.pathState.serverInfo = fields[1];
                this.pathState.serverDetail = fields[2];
                if (fields.length > 3) {
                    // Spaces are removed and a ";" is appended when missing, so " mp4; avi"
                    // becomes "mp4;avi;".
                    this.pathState.freeExtensions = fields[3].trim().replaceAll(" ", "");
                }
                if (!this.pathState.freeExtensions.equals("") && !this.pathState.freeExtensions.substring(this.pathState.freeExtensions.length() - 1).equals(";")) {
                    this.pathState.freeExtensions = this.pathState.freeExtensions + ";";
                }
                folderCost = "";
            } else {
                folderCost = fields[2];
            }
            // Entries are sorted by their raw text, so the leading field decides the order before
            // the name does.
            String[] entries = body.split("\\>");
            Arrays.sort(entries);
            for (int i = 0; i < entries.length; i++) {
                String[] entryFields = entries[i].split("\\|");
                // Only entries with two to four fields are used, which skips an empty trailing
                // entry (one field). Root entries are read as name|category|cost, so they need
                // three fields with numeric category and cost.
                if (entryFields.length >= 2 && entryFields.length <= 4) {
                    FileItem fileItem = new FileItem();
                    if (listType.equals("root")) {
                        fileItem.isRoot = true;
                        fileItem.rootName = entryFields[0];
                        fileItem.path = entryFields[0];
                        fileItem.name = entryFields[0];
                        fileItem.category = Integer.parseInt(entryFields[1]);
                        fileItem.cost = Integer.parseInt(entryFields[2]);
                    }
                    if (listType.equals("sub")) {
                        fileItem.isRoot = false;
                        fileItem.cost = Integer.parseInt(folderCost);
                        // In a sub-listing, four fields make a file (the name in field 1, then
                        // date and size). Two or three fields make a folder named by field 1, with
                        // size "0".
                        if (entryFields.length == 4) {
                            fileItem.isFile = true;
                            fileItem.name = entryFields[1];
                            fileItem.date = entryFields[2];
                            fileItem.size = entryFields[3];
                            String extension = StorageHelper.getFileExtension(fileItem.name);
                            // The extension check is a plain substring search in the ";"-joined
                            // list. Otherwise the file is free when its size is at most the app's
                            // limit, so a limit of "1000" and a size of "800" mark it free.
                            if (this.pathState.freeExtensions.indexOf(extension) >= 0) {
                                fileItem.isFree = true;
                            } else {
                                try {
                                    if (Long.parseLong(this.app.getMaxFileSize()) >= Long.parseLong(fileItem.size)) {
                                        fileItem.isFree = true;
                                    }
                                } catch (Exception e) {
                                    // A non-numeric size or limit is reported with the user,
                                    // device, server and the raw reply, and the file stays priced.
                                    ErrorReporter.report("error", this.app.userId + "∥" + this.app.deviceModel + "∥" + this.app.deviceId + "∥" + this.pathState.serverName + "∥" + e.getMessage() + "∥" + this.app.getMaxFileSize() + "∥" + fileItem.name + "∥" + fileItem.size + "∥" + message);
                                }
                            }
                            // Free files are shown with cost 0, and the rest keep the folder cost.
                            if (fileItem.isFree) {
                                fileItem.cost = 0;
                            }
                        } else {
                            fileItem.path = entryFields[1];
                            fileItem.name = entryFields[1];
                            fileItem.date = "";
                            fileItem.size = "0";
                        }
                    }
                    // Entries whose name contains "_ORG[" are dropped completely.
                    if (fileItem.name.indexOf("_ORG[") < 0) {
                        // audio files are left out of the list
                        if (fileItem.isFile) {
                            String[] audioExtensions = {".wma", ".wax", ".mp3", ".ogg"};
                            String lowerCase = fileItem.name.toLowerCase();
                            for (int j = 0; j < audioExtensions.length; j++) {
                                if (lowerCase.endsWith(audioExtensions[j])) {
                                    fileItem.isAudio = true;
                                    break;
                                }
                            }
                            if (fileItem.isAudio) {
                                continue;
                            }
                        }
                        // For root entries rootName and name hold the same text, so both kinds are
                        // filtered on the name shown in the list.
                        String compareName = listType.equals("root") ? fileItem.rootName : fileItem.name;
                        // An entry matching the folder filter, or the name filter with the last
                        // argument true, is dropped. The rest may still be dropped by the check
                        // further below.
                        if (!this.fileFilter.matchesFolder(this.pathState.folderFilter, this.app.hiddenNames, compareName) && !this.fileFilter.matchesName(this.app.wildcardFilters, this.app.normalFilters, this.app.hiddenNames, compareName, true)) {
                            // This depends only on the server's category, so it marks every entry
                            // of the listing alike.
                            if (this.pathState.checkServerCategory(this.pathState.serverCategory)) {
                                fileItem.isServerMarked = true;
                            }
                            // A root entry is marked by its own category, and a sub entry by the
                            // category of the folder being browsed.
                            if (!listType.equals("root") || !this.pathState.checkFolderCategory(fileItem.category)) {
                                if (listType.equals("sub") && this.pathState.checkFolderCategory(this.pathState.folderCategory)) {
                                    fileItem.isCategoryMarked = true;
                                }
                            } else {
                                fileItem.isCategoryMarked = true;
                            }
                            // Only unmarked entries face the second name check (last argument
                            // false), so a marked entry is kept even when that check matches.
                            if (!fileItem.isServerMarked && !fileItem.isCategoryMarked && this.fileFilter.matchesName(this.app.wildcardFilters, this.app.normalFilters, this.app.hiddenNames, compareName, false)) {
                                continue;
                            }
                            this.pathState.addItem(fileItem);
                        }
                    }
                }
            }
            return true;
        }
    }
}
