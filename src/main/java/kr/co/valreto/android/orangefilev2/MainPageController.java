/*
 * Drives the main screen: it loads the home web page into a WebView, exposes a JavaScript bridge
 * named app to it, and turns bridge calls into screen changes, new activities or download-queue
 * entries. Bridge methods either post runnables to the WebView or start threads that message the
 * handler; downloadFile parses and queues inline instead. Queued files are recorded in
 * DownloadDatabase, looked up by file name. The constructor and then initialize must run first,
 * since app and the search and file-box controllers are only set there.
 */
package kr.co.valreto.android.orangefilev2;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import java.net.URLEncoder;
import java.util.ArrayList;

import kr.co.valreto.android.orangefilev2.common.AlertWebChromeClient;
import kr.co.valreto.android.orangefilev2.common.AppConfig;
import kr.co.valreto.android.orangefilev2.common.BridgeBase;
import kr.co.valreto.android.orangefilev2.common.Logger;
import kr.co.valreto.android.orangefilev2.common.NetworkUtil;
import kr.co.valreto.android.orangefilev2.common.Preferences;
import kr.co.valreto.android.orangefilev2.common.StorageHelper;
import kr.co.valreto.android.orangefilev2.common.WebClient;
import kr.co.valreto.android.orangefilev2.download2.DownloadItem;
import kr.co.valreto.android.orangefilev2.download2.FileItem;
import kr.co.valreto.android.orangefilev2.database.DownloadDatabase;
import kr.co.valreto.android.orangefilev2.startup.AppInitializer;

public class MainPageController {

    public MainPageController(Activity mainActivity) {
        activity = (MainActivity) mainActivity;
        database = new DownloadDatabase(activity);
        Preferences.init(activity);
        AppInitializer.initialize();
    }

    public void goBack() {
        // Back presses reach the file box only while a server view is open; otherwise this does
        // nothing.
        if (serverMode) {
            fileBoxController.goBack();
        }
    }

    /**
     * Expects decoded text made of a header and file entries separated by '>', each split on '|';
     * header fields 1 to 6 are copied into every item, and each entry is name|size|cost. For
     * example 'h|user|nick|dir|ip|port|attr>a.mp3|2048|3>b.avi|x|1' yields one item, a.mp3 of size
     * 2048 costing 3, while b.avi is dropped because its size is not a number. A null decode, a
     * missing '>' or fewer than 7 header fields returns without queueing anything.
     */
    public void processDownloadList(String data) {
        String fixedData = AppConfig.decode(data);
        if (fixedData == null) {
            return;
        }
        ArrayList<DownloadItem> downloadItems = new ArrayList<DownloadItem>();
        int separator = fixedData.indexOf(">");
        if (separator < 0) {
            return;
        }
        String[] header = fixedData.substring(0, separator).split("\\|");
        if (header.length < 7) {
            return;
        }
        String[] files = fixedData.substring(separator + 1).split("\\>");
        for (int i = 0; i < files.length; i++) {
            String[] fields = files[i].split("\\|");
            if (fields.length < 3) {
                continue;
            }
            int orange;
            try {
                // Parsed only to reject non-numeric sizes; the item keeps the original string.
                Long.parseLong(fields[1]);
                orange = Integer.parseInt(fields[2]);
            } catch (NumberFormatException e) {
                continue;
            }
            DownloadItem downloadItem = new DownloadItem();
            downloadItem.userId = header[1];
            downloadItem.serverNick = header[2];
            downloadItem.folder = header[3];
            downloadItem.serverIp = header[4];
            downloadItem.serverPort = header[5];
            downloadItem.folderAttr = header[6];
            downloadItem.fileName = fields[0];
            downloadItem.fileSize = fields[1];
            downloadItem.orange = orange;
            downloadItem.fileType = AppConfig.getFileType(downloadItem.fileName);
            downloadItems.add(downloadItem);
        }
        addToDownloadQueue(downloadItems);
    }

    /**
     * The database is opened once for the whole batch and closed after it. Status 0 means the name
     * is not recorded yet; statuses 1 and 2 only produce a toast, and any other status is ignored.
     */
    public void addToDownloadQueue(ArrayList<DownloadItem> downloadItems) {
        if (this.database != null) {
            this.database.open();
            for (int i = 0; i < downloadItems.size(); i++) {
                DownloadItem downloadItem = downloadItems.get(i);
                int status = this.database.getStatus(downloadItem.fileName);
                if (status == 0) {
                    try {
                        // A file already in the download folder is recorded with extra5 'R' and
                        // status 2, so a later call only shows the status-2 toast, and no refresh
                        // thread is started.
                        if (StorageHelper.isFileExist(downloadItem.fileName)) {
                            downloadItem.extra5 = "R";
                            this.database.insert(downloadItem);
                            this.database.updateStatus(downloadItem.fileName, 2);
                            Toast.makeText(this.activity, downloadItem.fileName + " 다운로드 저장폴더에 파일이 존재합니다.#2", Toast.LENGTH_SHORT).show();
                        } else {
                            this.database.insert(downloadItem);
                            Toast.makeText(this.activity, downloadItem.fileName + " 다운로드 대기목록에 추가하였습니다.", Toast.LENGTH_SHORT).show();
                            // Only newly queued items start RunOnUiThreadRunnable, on a fresh
                            // thread for each item.
                            new Thread(new RunOnUiThreadRunnable(this)).start();
                        }
                    } catch (Exception e) {
                    }
                } else if (status == 1) {
                    Toast.makeText(this.activity, downloadItem.fileName + " 다운로드 목록에 파일이 존재합니다.", Toast.LENGTH_SHORT).show();
                } else if (status == 2) {
                    Toast.makeText(this.activity, downloadItem.fileName + " 다운로드 저장폴더에 파일이 존재합니다.#1", Toast.LENGTH_SHORT).show();
                }
            }
            this.database.close();
        }
    }

    /**
     * serverMode makes goBack route back presses to the file box from now on.
     */
    public void showServer(FileItem fileItem) {
        this.serverMode = true;
        this.activity.findViewById(R.id.main_title_bar).setVisibility(View.GONE);
        this.activity.findViewById(R.id.main_frame_search).setVisibility(View.GONE);
        this.activity.findViewById(R.id.main_frame_server).setVisibility(View.VISIBLE);
        this.fileBoxController.openFolder(fileItem);
    }

    /**
     * Unlike the server views, this leaves the title bar visible and does not touch serverMode.
     */
    public void showSearch() {
        this.searchMode = true;
        this.activity.findViewById(R.id.main_frame_search).setVisibility(View.VISIBLE);
        this.searchController.startSearch();
    }

    public void showServerUrl(String serverId) {
        this.serverMode = true;
        this.activity.findViewById(R.id.main_title_bar).setVisibility(View.GONE);
        this.activity.findViewById(R.id.main_frame_server).setVisibility(View.VISIBLE);
        this.fileBoxController.openServer(serverId);
    }

    public void setupWebView() {
        Logger.log("MyBookmark init : " + this.app.userId + "|" + this.app.getLoggedIn() + "|" + this.app.userExtraFirst + "|" + this.app.userExtraSecond);
        try {
            // The user id, login state and two extra fields are joined with '|', encoded by
            // AppConfig and URL-encoded into the query; if that throws, the query keeps its
            // previous value, empty by default.
            query = "?app=" + URLEncoder.encode(AppConfig.encode(this.app.userId + "|" + this.app.getLoggedIn() + "|" + this.app.userExtraFirst + "|" + this.app.userExtraSecond), "UTF-8");
        } catch (Exception e) {
        }
        // Offline, the bundled error page is loaded instead, still with the query appended.
        if (!NetworkUtil.isConnected(this.activity)) {
            baseUrl = "file:///android_asset/error.html";
        }
        webView = (WebView) this.activity.findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setSupportZoom(false);
        webView.setVerticalScrollbarOverlay(true);
        webView.setWebChromeClient(new AlertWebChromeClient());
        webView.setWebViewClient(new WebClient(activity));
        // Page script calls the bridge as app.name(...); WebView runs these calls off the UI
        // thread, which is why the bridge methods post runnables or start threads.
        webView.addJavascriptInterface(new JsBridge(activity), "app");
        webView.loadUrl(baseUrl + query);
    }

    public void initialize() {
        // app must be set before setupWebView, which reads the user fields from it. The
        // application-wide flag means the page loads only for the first controller that gets here.
        app = (OrangeFileApp) activity.getApplication();
        if (app.isHomePageLoaded() == false) {
            setupWebView();
            app.setHomePageLoaded(true);
        }
        fileBoxController = new FileBoxController(activity, this);
        searchController = new SearchController(activity, this);
    }

    public WebView webView;
    public boolean searchMode = false;
    public boolean serverMode = false;
    public MainActivity activity;
    public OrangeFileApp app;
    DownloadDatabase database;
    /**
     * Receives what code 1 with the server id in obj from ConnectServerThread and what code 2 from
     * SearchTabThread.
     */
    final Handler handler = new MessageDispatchHandler(this);
    private FileBoxController fileBoxController = null;
    private SearchController searchController = null;
    private String baseUrl = AppConfig.serverUrl + "/mobile/app/index2.org";
    private String query = "";
    private final int statusNew = 1;
    private final int statusOld = 2;

    class JsBridge extends BridgeBase {
        // Outer controller, reached by the runnables and threads started from the bridge
        final MainPageController mainPage = MainPageController.this;

        public JsBridge(Activity mainActivity) {
            super(mainActivity);
        }

        @JavascriptInterface
        public void connectServer(String serverid) {
            // The thread only sends handler message 1, so the handler rather than this bridge call
            // acts on the server id.
            new ConnectServerThread(this, serverid).start();
        }

        @JavascriptInterface
        public void goHistoryBack() {
            webView.post(new MainPageGoBackRunnable(this));
        }

        @JavascriptInterface
        public void serverBookmark(String serverid) {
            webView.post(new OpenBookmarkRunnable(this, serverid));
        }

        @JavascriptInterface
        public void serverTalk(String serverid) {
            webView.post(new OpenMemoRunnable(this, serverid));
        }

        @JavascriptInterface
        public void searchTab() {
            new SearchTabThread(this).start();
        }

        @JavascriptInterface
        public void downloadFile(String data) {
            Logger.log(data);
            processDownloadList(data);
        }
    }

}
