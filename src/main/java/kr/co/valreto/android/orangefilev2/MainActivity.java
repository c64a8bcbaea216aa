/*
 * Runs the app's main tabbed screen. On creation it sets up preferences, picks the download folder
 * and wires the four tab buttons. It then either replays a job stored under "APP_TODO", or stores
 * the launching intent's work and restarts through PermissionActivity. Link data (the "app" and
 * "data" query values) goes through handleDownloadData, which loads the user fields into the
 * shared OrangeFileApp and into preferences, then queues each listed file in DownloadDatabase.
 * changeFrame and changeFrameById hide all six frames, reset the four buttons, then show one frame
 * and set the static currentFrame, which onBackPressed reads. A StatusTimerTask runs once a second
 * on the shared static timer.
 */
package kr.co.valreto.android.orangefilev2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import kr.co.valreto.android.orangefilev2.common.AppConfig;
import kr.co.valreto.android.orangefilev2.common.HttpClient;
import kr.co.valreto.android.orangefilev2.common.Logger;
import kr.co.valreto.android.orangefilev2.common.NetworkUtil;
import kr.co.valreto.android.orangefilev2.common.Preferences;
import kr.co.valreto.android.orangefilev2.common.StorageHelper;
import kr.co.valreto.android.orangefilev2.download2.DownloadItem;
import kr.co.valreto.android.orangefilev2.database.DownloadDatabase;
import kr.co.valreto.android.orangefilev2.startup.AppInitializer;

public class MainActivity extends AppCompatActivity {

    /**
     * Set in onCreate to the most recently created screen; onActivityResult looks up the
     * download_directory view through it rather than through this.
     */
    public static MainActivity instance;
    /**
     * Static, so one timer thread serves every instance; onDestroy cancels only that screen's task
     * and the timer itself keeps running.
     */
    static Timer timer = new Timer();
    static Handler handler = new Handler();
    /**
     * Tab now shown: 1 channel, 2 download, 3 cooperation, 4 storage, and 0 before the first frame
     * change; being static it outlives a recreated screen.
     */
    public static int currentFrame = 0;

    private DownloadDatabase downloadDatabase;

    public ImageView topLeftButton;
    OrangeFileApp orangeFileApp;

    TextView storageSizeView;
    TextView myorangeView;

    private TextView titleView;
    private ImageView topLeftView;

    private LinearLayout orangeLayout;

    /**
     * Built lazily on the first channel-tab visit and then reused, so its searchMode and
     * serverMode flags persist across tab switches; null until that first visit.
     */
    MainPageController bookmarkFrame = null;

    /**
     * Kept so onDestroy can cancel exactly the task this screen scheduled.
     */
    private StatusTimerTask statusTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Preferences must be initialised before AppInitializer and the reads below.
        Preferences.init(this);
        AppInitializer.initialize();

        orangeFileApp = (OrangeFileApp)getApplication();

        // With no saved path, the default is the storage root plus a fixed folder name, e.g. root
        // "/storage/emulated/0" gives "/storage/emulated/0/" followed by the folder; it is saved
        // only when the root is non-empty, so an empty root is retried on the next start instead
        // of being stored.
        String downloadPath = Preferences.getString("DOWNLOAD_PATH", "");
        if("".equals(downloadPath)) {
            String root = StorageHelper.getStoragePath(false);
            downloadPath = root + "/" + "Orangefile";
            if (!root.equals("")) Preferences.putString("DOWNLOAD_PATH", downloadPath);
        }
        orangeFileApp.downloadPath = downloadPath;
        downloadDatabase = new DownloadDatabase(this);

        titleView = (TextView)this.findViewById(R.id.activity_title);
        storageSizeView = (TextView)this.findViewById(R.id.storage_size);
        // Free space is measured on the same storage root used for the default path.
        storageSizeView.setText(StorageHelper.formatSize(StorageHelper.getAvailableSpace(StorageHelper.getStoragePath(false))) + " 사용가능");
        myorangeView = (TextView) this.findViewById(R.id.myorange);
        topLeftView = (ImageView) this.findViewById(R.id.top_left);

        // Assigned before listeners and intent handling run, since code reached from them uses
        // MainActivity.instance.
        instance = this;
        setMenuListeners();

        Intent i = getIntent();
        if(i != null) {
            // A stored job takes priority over the launch intent. Type "download" replays the
            // saved link values and selects the download tab. Type "push" rebuilds the
            // notification intent and handles it with checkChange false, so it opens the web page
            // now instead of being stored again.
            String wait = Preferences.getString("APP_TODO", "");
            if(!wait.equals("")) {
                JSONParser cp = new JSONParser();
                try {
                    JSONObject parser = (JSONObject) cp.parse(wait);
                    String type = (String) parser.get("type");
                    if(type.equals("download")) {
                        handleDownloadData((String)parser.get("app"), (String)parser.get("data"));
                        View v = findViewById(R.id.btn_menu_download);
                        changeFrame(v);
                    } else if(type.equals("push")) {
                        String app_title = (String)parser.get("app_title");
                        String app_text = (String)parser.get("app_text");
                        String app_subtext = (String)parser.get("app_subtext");
                        String app_url = (String)parser.get("app_url");
                        String app_extra = (String)parser.get("app_extra");

                        Intent intent = new Intent(this, MainActivity.class);
                        intent.putExtra("app_caller", 0);
                        intent.putExtra("app_title", app_title);
                        intent.putExtra("app_text", app_text);
                        intent.putExtra("app_subtext", app_subtext);
                        intent.putExtra("app_url", app_url);
                        intent.putExtra("app_extra", app_extra);
                        processIntent(intent, false);
                    }
                } catch (Exception e) {
                    Logger.log("appTodo Exception : " + e.getMessage());
                }
                // Cleared even when parsing or handling threw, so a broken job is not replayed on
                // every start.
                Preferences.putString("APP_TODO", "");
            } else {
                // No stored job: with checkChange true, processIntent may store the intent's work
                // and finish this screen.
                processIntent(i, true);
            }
        } else {
            // The frame id matches none of the three tab buttons checked in changeFrame, so this
            // selects the channel tab.
            View v = findViewById(R.id.main_frame_download);
            changeFrame(v);
        }


        orangeLayout = (LinearLayout) this.findViewById(R.id.layout_orange);
        orangeLayout.setOnClickListener(new OpenMoreListener(this));

        topLeftButton = (ImageView) this.findViewById(R.id.top_left);
        topLeftButton.setOnClickListener(new OpenSettingListener(this));

        // The orange count request and the device report are sent only when a network is connected
        // at creation; neither is retried later here.
        if(NetworkUtil.isConnected(getApplicationContext())) {
            requestOrangeCount();
            sendDeviceInfo();
        }

        statusTask = new StatusTimerTask(this);
        // First run immediately, then every 1000 ms.
        timer.scheduleAtFixedRate(statusTask, 0, 1000);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled. Code 2 comes back from the web page opened in
        // processIntent and switches to the channel tab, because main_frame_download matches no
        // tab button. Code 1 carries the chosen folder in the "downloadPath" extra, so data must
        // be non-null for it.
        if(resultCode == Activity.RESULT_OK) {
            switch(requestCode) {
                case 2:
                    Logger.log("Change Main Frame");
                    View v = findViewById(R.id.main_frame_download);
                    changeFrame(v);
                    break;
                case 1:
                    String downloadPath = data.getStringExtra("downloadPath");
                    TextView downloadPathView = (TextView)MainActivity.instance.findViewById(R.id.download_directory);
                    downloadPathView.setText(downloadPath);
                    break;
            }

        }
    }

    @Override
    public void onBackPressed() {
        // In the channel tab a loaded server listing goes back first; a screen started for stored
        // work may not have built that tab yet
        if(currentFrame == 1 && bookmarkFrame != null) {
            if(bookmarkFrame.serverMode) {
                bookmarkFrame.goBack();
                return;
            }
        }
        // Outside a loaded channel server listing, Back asks for confirmation; both dialog
        // listeners receive this screen.
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(getResources().getString(R.string.app_name));
        dialog.setMessage(getResources().getString(R.string.app_exit_message));
        dialog.setPositiveButton(getResources().getString(R.string.button_confirm), new ExitConfirmListener(this));
        dialog.setNegativeButton(getResources().getString(R.string.button_cancel), new ExitCancelListener(this));
        dialog.show();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // this screen's repaint task ends with it; the shared timer keeps running
        statusTask.cancel();
    }

    @Override
    protected  void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.log("MainActivity onNewIntent");
        // checkChange false: an intent reaching a live screen is acted on at once, without storing
        // it or restarting.
        processIntent(intent, false);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    /**
     * With checkChange true (first launch), a link URI or push extras are saved as JSON under
     * "APP_TODO" and the screen restarts through PermissionActivity; otherwise the job is cleared
     * and the channel tab shown. With checkChange false, a push opens OrangeWebActivity and a link
     * URI is handled directly into the download tab.
     */
    private void processIntent(Intent intent, boolean checkChange) {
        Preferences.getString("AUTO_LOGIN", "0");
        if(checkChange) {
            Logger.log("-----> Call onCreate");
            if (intent == null) return;

            Uri uri = intent.getData();

            boolean todoSaved = false;
            try {

                // A data URI wins over push extras; a push is recognised by an "app_caller" extra
                // equal to 0, and -1 is the default when the extra is missing.
                JSONObject o = new JSONObject();
                if (uri != null) {
                    o.put("type", "download");
                    o.put("app", uri.getQueryParameter("app"));
                    o.put("data", uri.getQueryParameter("data"));
                    Preferences.putString("APP_TODO", o.toString());
                    todoSaved = true;
                } else if(intent.getIntExtra("app_caller", -1) == 0) {
                    String app_title = intent.getStringExtra("app_title");
                    String app_text = intent.getStringExtra("app_text");
                    String app_subtext = intent.getStringExtra("app_subtext");
                    String app_url = intent.getStringExtra("app_url");
                    String app_extra = intent.getStringExtra("app_extra");

                    o.put("type", "push");
                    o.put("app_title", app_title);
                    o.put("app_text", app_text);
                    o.put("app_subtext", app_subtext);
                    o.put("app_url", app_url);
                    o.put("app_extra", app_extra);
                    Preferences.putString("APP_TODO", o.toString());
                    todoSaved = true;
                }
            } catch (Exception e) {
            }
            // The stored work is handled by onCreate on the next start
            if(todoSaved) {
                startActivity(new Intent(getApplicationContext(), PermissionActivity.class));
                finish();
                return;
            }
            Preferences.putString("APP_TODO", "");
            // This frame id matches no tab button, so the channel tab is shown.
            View v = findViewById(R.id.main_frame_download);
            changeFrame(v);
        } else {
            Logger.log("-----> Call onNewIntent");
            if (intent == null) return;

            Uri uri = intent.getData();

            // Without a URI only push intents act; every other intent is ignored here.
            if (uri == null) {
                Logger.log("MainActivity processIntent Uri null");
                if(intent.getIntExtra("app_caller", -1) == 0) {
                    String app_title = intent.getStringExtra("app_title");
                    String app_text = intent.getStringExtra("app_text");
                    String app_subtext = intent.getStringExtra("app_subtext");
                    String app_url = intent.getStringExtra("app_url");
                    String app_extra = intent.getStringExtra("app_extra");

                    Intent wintent = new Intent(getApplicationContext(), OrangeWebActivity.class);
                    // "memo" (any case) replaces the URL and title with the received-memo page.
                    // The page parameter is built from the stored id, "true" and the two "|"
                    // halves of USER_EXTRA. For id "u" and USER_EXTRA "a|b" it is "u|true|a|b";
                    // with an empty USER_EXTRA it is "u|true||". It is then encoded and
                    // URL-encoded.
                    if(app_extra.equalsIgnoreCase("memo")) {
                        String app_id = Preferences.getString("USER_ID", "");
                        String app_extra_value = Preferences.getString("USER_EXTRA", "");
                        String app_extra_value1 = "";
                        String app_extra_value_2 = "";
                        if(!app_extra_value.equals("")) {
                            String[] tmp = app_extra_value.split("\\|");
                            app_extra_value1 = tmp[0];
                            app_extra_value_2 = tmp[1];
                        }
                        String app = app_id + "|" + "true" + "|" + app_extra_value1 + "|" + app_extra_value_2;
                        String param = "?app=" + NetworkUtil.urlEncode(AppConfig.encode(app));
                        app_url = AppConfig.serverUrl + "/mobile/app/myorange/memo_receive.org" + param;
                        app_title = "받은메모";
                    }
                    wintent.putExtra("title", app_title);
                    wintent.putExtra("url", app_url);
                    // Nothing is opened for a null or empty URL; request code 2 makes
                    // onActivityResult switch to the channel tab on return.
                    if(app_url != null && !app_url.equals(""))
                        startActivityForResult(wintent, 2);
                }
                return;
            }

            Logger.log("MainActivity processIntent Uri is not null");

            // The same path the stored "download" job takes in onCreate, followed by a switch to
            // the download tab.
            String app = uri.getQueryParameter("app");
            String data = uri.getQueryParameter("data");
            handleDownloadData(app, data);
            View v = findViewById(R.id.btn_menu_download);
            changeFrame(v);
        }
    }

    /**
     * The decoded "app" value is "|"-separated user fields, and fewer than six gives a
     * non-cancelable error dialog. Indexes 0 to 4 become user id, password, two extras and the
     * orange count. The password is stored in preferences only in encoded form. Any exception,
     * such as a non-numeric count or null data, is only logged, and the rest of the method is
     * skipped.
     */
    public void handleDownloadData(String app, String data) {
        try {

            String []userFields = AppConfig.decode(app).split("\\|");
            if(userFields.length < 6) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(MainActivity.this);
                dialog.setTitle("실행에러");
                dialog.setMessage(Html.fromHtml("파라미터정보가 올바르지 않습니다."));
                dialog.setCancelable(false);
                dialog.setPositiveButton("확인", new ExitAppListener(MainActivity.this));
                dialog.create().show();
            } else {
                orangeFileApp.userId = userFields[0];
                orangeFileApp.userPassword = userFields[1];
                orangeFileApp.userExtraFirst = userFields[2];
                orangeFileApp.userExtraSecond = userFields[3];
                orangeFileApp.orangeCount = Integer.parseInt(userFields[4]);

                orangeFileApp.setLoggedIn(true);
                Preferences.putString("USER_ID", userFields[0]);
                Preferences.putString("USER_PW", AppConfig.encode(userFields[1]));
                Preferences.putString("USER_LOGIN", "1");

                Preferences.putString("AUTO_LOGIN", "1");

                List<DownloadItem> dataList = new ArrayList<DownloadItem>();

                // The data value holds entries joined by ">", and empty chunks from leading,
                // trailing or doubled separators are skipped. Each chunk decodes to
                // "header>fields", split at its first ">". All items are parsed before any insert,
                // so one malformed entry (for example no ">" after decoding, where substring
                // throws) stores nothing from this call.
                String []chunks = data.split("\\>");
                for(int i=0;i<chunks.length;i++) {
                    if(chunks[i].equals("")) continue;

                    String entry = AppConfig.decode(chunks[i]);

                    int separator = entry.indexOf(">");

                    String []header = entry.substring(0, separator).split("\\|");
                    String []fields = entry.substring(separator+1).split("\\|");
                    DownloadItem item = new DownloadItem();

                    item.userId = header[1];
                    // An entry with an empty user id falls back to the user id set just above from
                    // the "app" fields.
                    if(item.userId.equals("")) {
                        item.userId = orangeFileApp.userId;
                    }
                    item.serverNick = header[2];
                    item.folder = header[3];
                    item.serverIp = header[4];
                    item.serverPort = header[5];
                    item.folderAttr = header[6];
                    item.fileName = fields[0];
                    item.fileSize = fields[1];
                    item.orange = Integer.parseInt(fields[2]);
                    item.fileType = AppConfig.getFileType(item.fileName);
                    if(fields.length > 3) {
                        item.extra = fields[3];
                        item.coop = true;
                        item.coopType = "C";
                        item.extra4 = item.extra;
                    }
                    dataList.add(item);
                }
                if(downloadDatabase != null) {
                    Toast mToast  = null;
                    downloadDatabase.open();
                    for(int i=0;i<dataList.size();i++) {
                        DownloadItem tmpItem = dataList.get(i);

                        // 0: not listed, 1: already in the download list, 2: already downloaded
                        int fileStatus = downloadDatabase.getStatus(tmpItem.fileName);
                        // A file already in storage is still inserted, with status "R", and then
                        // marked 2, so it is listed as downloaded rather than queued. The inner
                        // catch skips a failing item and the loop continues.
                        if(fileStatus == 0) {
                            try {
                                boolean isFileExist = StorageHelper.isFileExist(tmpItem.fileName);
                                if (!isFileExist) {
                                    downloadDatabase.insert(tmpItem);
                                    mToast = Toast.makeText(this, tmpItem.fileName + " 다운로드 대기목록에 추가하였습니다.", Toast.LENGTH_SHORT);
                                } else {
                                    tmpItem.status = "R";
                                    downloadDatabase.insert(tmpItem);
                                    downloadDatabase.updateStatus(tmpItem.fileName, 2);
                                    mToast = Toast.makeText(getApplicationContext(), tmpItem.fileName + " 다운로드 저장폴더에 파일이 존재합니다.#2", Toast.LENGTH_SHORT);
                                }
                                mToast.show();
                            } catch (Exception e) {
                            }
                        } else if(fileStatus == 1) {
                            mToast = Toast.makeText(getApplicationContext(), tmpItem.fileName + " 다운로드 목록에 파일이 존재합니다.", Toast.LENGTH_SHORT);
                            mToast.show();
                        } else if(fileStatus == 2) {
                            mToast = Toast.makeText(getApplicationContext(), tmpItem.fileName + " 다운로드 저장폴더에 파일이 존재합니다.#1", Toast.LENGTH_SHORT);
                            mToast.show();
                        }
                    }
                    downloadDatabase.close();
                }
            }
        } catch (Exception e) {
            Logger.log(e.getMessage());
        }
    }

    /**
     * what 1 shows msg.obj as a toast through DownloadController; what 2 refreshes the orange
     * count; other codes are ignored.
     */
    public void processMessage(Message msg) {
        switch(msg.what) {
            case 1:
                String message = (String) msg.obj;
                DownloadController.showToast(message);
                break;
            case 2:
                requestOrangeCount();
                break;
        }
    }

    /**
     * The action is the encoded string "myorange|<nonce>|<user id>", with an empty id when none is
     * stored. The same fresh nonce is also passed to OrangeCountHandler along with this screen.
     */
    public void requestOrangeCount() {
        String nonce = AppConfig.createRandomKey();
        String action = "myorange|" + nonce + "|" + Preferences.getString("USER_ID", "");
        String requestString = AppConfig.encode(action);
        RequestParams params = new RequestParams();
        params.put("action", requestString);
        HttpClient.request("/mobile/app/app.org", params, new OrangeCountHandler(MainActivity.this, nonce));
    }

    /**
     * Must run after setContentView, because the four tab buttons are looked up from the inflated
     * layout.
     */
    public void setMenuListeners() {
        View firstTab = this.findViewById(R.id.btn_menu_home);
        firstTab.setOnClickListener(new FirstTabClickListener(this));

        View secondTab = this.findViewById(R.id.btn_menu_download);
        secondTab.setOnClickListener(new SecondTabClickListener(this));

        View thirdTab = this.findViewById(R.id.btn_menu_coop);
        thirdTab.setOnClickListener(new ThirdTabClickListener(this));

        View fourthTab = this.findViewById(R.id.btn_menu_storage);
        fourthTab.setOnClickListener(new FourthTabClickListener(this));
    }

    /**
     * All six frames are hidden and the four buttons reset to white with black text before one is
     * highlighted, so exactly one frame is ever left visible. The download, storage and
     * cooperation controllers are created anew on every visit, so those tabs reload each time. Any
     * id other than those three buttons selects the channel tab.
     */
    public void changeFrame(View view) {
        Logger.log("---> changeFrame" + view.getId());
        Button v;
        findViewById(R.id.main_frame_home).setVisibility(View.INVISIBLE);
        findViewById(R.id.main_frame_download).setVisibility(View.INVISIBLE);
        findViewById(R.id.main_frame_storage).setVisibility(View.INVISIBLE);
        findViewById(R.id.main_frame_cooperation).setVisibility(View.INVISIBLE);
        findViewById(R.id.main_frame_search).setVisibility(View.INVISIBLE);
        findViewById(R.id.main_frame_server).setVisibility(View.INVISIBLE);

        v = (Button) this.findViewById(R.id.btn_menu_home);
        v.setBackgroundColor(Color.rgb(255, 255, 255));
        v.setTextColor(Color.rgb(0, 0, 0));

        v = (Button) this.findViewById(R.id.btn_menu_download);
        v.setBackgroundColor(Color.rgb(255, 255, 255));
        v.setTextColor(Color.rgb(0, 0, 0));

        v = (Button) this.findViewById(R.id.btn_menu_storage);
        v.setBackgroundColor(Color.rgb(255, 255, 255));
        v.setTextColor(Color.rgb(0, 0, 0));

        v = (Button) this.findViewById(R.id.btn_menu_coop);
        v.setBackgroundColor(Color.rgb(255, 255, 255));
        v.setTextColor(Color.rgb(0, 0, 0));

        if (view.getId() == R.id.btn_menu_download) {
            Logger.log("Download Tab");
            titleView.setText("다운로드");

            v = (Button) findViewById(R.id.btn_menu_download);
            v.setBackgroundResource(R.drawable.bg_header);
            v.setTextColor(Color.rgb(255, 255, 255));

            findViewById(R.id.main_title_bar).setVisibility(View.VISIBLE);
            findViewById(R.id.main_frame_download).setVisibility(View.VISIBLE);
            DownloadController downloadController = new DownloadController(this);
            downloadController.initialize();
            currentFrame = 2;

        } else if (view.getId() == R.id.btn_menu_storage) {
            Logger.log("저장폴더 Tab");
            titleView.setText("저장폴더");

            v = (Button) findViewById(R.id.btn_menu_storage);
            v.setBackgroundResource(R.drawable.bg_header);
            v.setTextColor(Color.rgb(255, 255, 255));

            findViewById(R.id.main_title_bar).setVisibility(View.VISIBLE);
            findViewById(R.id.main_frame_storage).setVisibility(View.VISIBLE);
            DownloadedFileHelper downloadedFileHelper = new DownloadedFileHelper(this);
            downloadedFileHelper.init();
            currentFrame = 4;

        } else if (view.getId() == R.id.btn_menu_coop) {
            Logger.log("제휴컨텐츠 Tab");
            titleView.setText("제휴컨텐츠");

            v = (Button) findViewById(R.id.btn_menu_coop);
            v.setBackgroundResource(R.drawable.bg_header);
            v.setTextColor(Color.rgb(255, 255, 255));

            findViewById(R.id.main_title_bar).setVisibility(View.VISIBLE);
            findViewById(R.id.main_frame_cooperation).setVisibility(View.VISIBLE);
            CoopWebController coopWebController = new CoopWebController(this);
            coopWebController.start();
            currentFrame = 3;
        } else {
            Logger.log("채널자료실 Tab");

            View fileBoxView = null;

            titleView.setText("채널자료실");

            v = (Button) findViewById(R.id.btn_menu_home);
            v.setBackgroundResource(R.drawable.bg_header);
            v.setTextColor(Color.rgb(255, 255, 255));

            // Unlike the other tabs, the channel controller is created and initialised only once.
            if(bookmarkFrame == null) {
                Logger.log("Bookmark Tab is null");
                bookmarkFrame = new MainPageController(this);
                bookmarkFrame.initialize();
            } else {
                Logger.log("Bookmark Tab is not null");
            }

            // The two mode flags choose the frame. Neither set gives the home list with the title
            // bar; search only gives the search frame and leaves the title bar as the previous tab
            // set it; server only gives the server frame with no title bar. With both set, the
            // server frame is shown and the search frame is set to GONE.
            if(!bookmarkFrame.searchMode && !bookmarkFrame.serverMode) {
                Logger.log("isFileBoxLoad false");
                findViewById(R.id.main_title_bar).setVisibility(View.VISIBLE);
                fileBoxView = findViewById(R.id.main_frame_home);
            } else if(bookmarkFrame.searchMode && !bookmarkFrame.serverMode) {
                Logger.log("isFileSearchLoad true");
                fileBoxView = findViewById(R.id.main_frame_search);
            } else if(!bookmarkFrame.searchMode && bookmarkFrame.serverMode) {
                Logger.log("isFileBoxLoad true");
                findViewById(R.id.main_title_bar).setVisibility(View.GONE);
                fileBoxView = findViewById(R.id.main_frame_server);
            } else {
                Logger.log("isFileSearchLoad isFileBoxLoad true");
                findViewById(R.id.main_title_bar).setVisibility(View.GONE);
                findViewById(R.id.main_frame_search).setVisibility(View.GONE);
                fileBoxView = findViewById(R.id.main_frame_server);
            }
            fileBoxView.setVisibility(View.VISIBLE);
            currentFrame = 1;

        }
    }

    /**
     * Same switching as changeFrame but keyed by a raw id, so callers without a View can change
     * tabs; any exception during the switch is logged and the frames may be left partly hidden.
     */
    public void changeFrameById(int viewId) {
        Logger.log("changeFrame2 viewID " + viewId);
        Logger.log("changeFrame2 viewID2 2131230778");
        try {
            findViewById(R.id.main_frame_home).setVisibility(View.INVISIBLE);
            findViewById(R.id.main_frame_download).setVisibility(View.INVISIBLE);
            findViewById(R.id.main_frame_storage).setVisibility(View.INVISIBLE);
            findViewById(R.id.main_frame_cooperation).setVisibility(View.INVISIBLE);
            findViewById(R.id.main_frame_search).setVisibility(View.INVISIBLE);
            findViewById(R.id.main_frame_server).setVisibility(View.INVISIBLE);

            Button v = (Button) this.findViewById(R.id.btn_menu_home);
            v.setBackgroundColor(Color.rgb(255, 255, 255));
            v.setTextColor(Color.rgb(0, 0, 0));

            v = (Button) this.findViewById(R.id.btn_menu_download);
            v.setBackgroundColor(Color.rgb(255, 255, 255));
            v.setTextColor(Color.rgb(0, 0, 0));

            v = (Button) this.findViewById(R.id.btn_menu_storage);
            v.setBackgroundColor(Color.rgb(255, 255, 255));
            v.setTextColor(Color.rgb(0, 0, 0));

            v = (Button) this.findViewById(R.id.btn_menu_coop);
            v.setBackgroundColor(Color.rgb(255, 255, 255));
            v.setTextColor(Color.rgb(0, 0, 0));

            if (viewId == R.id.btn_menu_download) {
                Logger.log("changeFrame2 다운로드");
                titleView.setText("다운로드");

                v = (Button) this.findViewById(R.id.btn_menu_download);
                v.setBackgroundResource(R.drawable.bg_header);
                v.setTextColor(Color.rgb(255, 255, 255));

                findViewById(R.id.main_title_bar).setVisibility(View.VISIBLE);
                findViewById(R.id.main_frame_download).setVisibility(View.VISIBLE);
                DownloadController downloadController = new DownloadController(this);
                downloadController.initialize();
                currentFrame = 2;

            } else if (viewId == R.id.btn_menu_storage) {
                Logger.log("changeFrame2 저장폴더");
                titleView.setText("저장폴더");

                v = (Button) this.findViewById(R.id.btn_menu_storage);
                v.setBackgroundResource(R.drawable.bg_header);
                v.setTextColor(Color.rgb(255, 255, 255));

                findViewById(R.id.main_title_bar).setVisibility(View.VISIBLE);
                findViewById(R.id.main_frame_storage).setVisibility(View.VISIBLE);
                DownloadedFileHelper downloadedFileHelper = new DownloadedFileHelper(this);
                downloadedFileHelper.init();
                currentFrame = 4;


            } else if (viewId == R.id.btn_menu_coop) {
                Logger.log("changeFrame2 제휴컨텐츠");
                titleView.setText("제휴컨텐츠");

                v = (Button) this.findViewById(R.id.btn_menu_coop);
                v.setBackgroundResource(R.drawable.bg_header);
                v.setTextColor(Color.rgb(255, 255, 255));

                findViewById(R.id.main_title_bar).setVisibility(View.VISIBLE);
                findViewById(R.id.main_frame_cooperation).setVisibility(View.VISIBLE);
                CoopWebController coopWebController = new CoopWebController(this);
                coopWebController.start();
                currentFrame = 3;
            } else {
                Logger.log("changeFrame2 채널자료실");
                titleView.setText("채널자료실");

                v = (Button) this.findViewById(R.id.btn_menu_home);
                v.setBackgroundResource(R.drawable.bg_header);
                v.setTextColor(Color.rgb(255, 255, 255));

                View fileBoxView = null;
                if(bookmarkFrame == null) {
                    bookmarkFrame = new MainPageController(this);
                    bookmarkFrame.initialize();
                }
                if(!bookmarkFrame.searchMode && !bookmarkFrame.serverMode) {
                    Logger.log("isFileBoxLoad false");
                    findViewById(R.id.main_title_bar).setVisibility(View.VISIBLE);
                    fileBoxView = findViewById(R.id.main_frame_home);
                } else if(bookmarkFrame.searchMode && !bookmarkFrame.serverMode) {
                    Logger.log("isFileSearchLoad true");
                    fileBoxView = findViewById(R.id.main_frame_search);
                } else if(!bookmarkFrame.searchMode && bookmarkFrame.serverMode) {
                    Logger.log("isFileBoxLoad true");
                    findViewById(R.id.main_title_bar).setVisibility(View.GONE);
                    fileBoxView = findViewById(R.id.main_frame_server);
                } else {
                    Logger.log("isFileSearchLoad isFileBoxLoad true");
                    findViewById(R.id.main_title_bar).setVisibility(View.GONE);
                    findViewById(R.id.main_frame_search).setVisibility(View.GONE);
                    fileBoxView = findViewById(R.id.main_frame_server);
                }
                fileBoxView.setVisibility(View.VISIBLE);
                currentFrame = 1;
            }
        } catch(Exception e) {
            Logger.log(e.getMessage());
        }
    }

    /**
     * Reports "fcm|user|push token|server host|phone|push flag|model|OS release" as one encoded
     * action. Model and release are URL-encoded before joining and are also stored on the app
     * object, where deviceId receives the encoded release. The "APP_INSTALL" flag (default "N")
     * goes to InstallEventHandler with the response.
     */
    public void sendDeviceInfo() {
        String isAppInstall = Preferences.getString("APP_INSTALL", "N");
        String isPushYn = Preferences.getString("PUSH_YN", "Y");
        String userId = Preferences.getString("USER_ID", "");
        String pushToken = Preferences.getString("FIREBASE_INSTANCE_ID", "");

        String deviceModel = NetworkUtil.urlEncode(Build.MODEL);
        String deviceVersion = NetworkUtil.urlEncode(Build.VERSION.RELEASE);

        orangeFileApp.deviceModel = deviceModel;
        orangeFileApp.deviceId = deviceVersion;

        String appStr = "fcm|" + userId + "|" + pushToken + "|" + orangeFileApp.serverHost + "|" + orangeFileApp.phoneNumber + "|" + isPushYn + "|" + deviceModel + "|" + deviceVersion;
        String encodedApp = AppConfig.encode(appStr);

        RequestParams params = new RequestParams();
        params.put("action", encodedApp);
        HttpClient.request("/mobile/app/app.org", params, new InstallEventHandler(MainActivity.this, isAppInstall));
    }
}
