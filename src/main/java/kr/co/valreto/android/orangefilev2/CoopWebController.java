/*
 * Hosts the cooperation web page in a WebView and turns download requests posted by its scripts
 * into rows of the local download database. start() caches the application object and loads the
 * page only while the app-level coopPageLoaded flag is clear; loadPage() and processDownloadList()
 * both read those cached app fields. loadPage() builds an encoded identity query, falls back to a
 * bundled error page when offline, and exposes WebBridge to scripts as "app".
 * WebBridge.downloadFile() passes the encoded payload to processDownloadList(). That method parses
 * the payload, filters the file names, and inserts or reports each item by its stored status.
 */
package kr.co.valreto.android.orangefilev2;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import java.io.File;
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
import kr.co.valreto.android.orangefilev2.database.DownloadDatabase;
import kr.co.valreto.android.orangefilev2.startup.AppInitializer;

public class CoopWebController {
   private Activity activity;
   private OrangeFileApp app;
   private DownloadDatabase database;
   /**
    * If loadPage() runs offline, this is replaced by the bundled error page for the rest of the
    * object's life, and the query is still appended.
    */
   private String baseUrl = AppConfig.serverUrl + "/mobile/app/cooperation/index.org";
   /**
    * Stays empty if building the identity string throws, so the page then loads without
    * parameters.
    */
   private String query = "";
   WebView webView;

   /**
    * this.app stays null until start() runs, so start() must come before loadPage() or
    * processDownloadList().
    */
   public CoopWebController(Activity activity) {
      this.activity = activity;
      this.database = new DownloadDatabase(this.activity);
      Preferences.init(this.activity);
      AppInitializer.initialize();
   }

   public void loadPage() {
      try {
         // Four user fields are joined by '|' before encoding. If app is null the
         // NullPointerException is swallowed below and query keeps its old value.
         String app = AppConfig.encode(this.app.userId + "|" + this.app.getLoggedIn() + "|" + this.app.userExtraFirst + "|" + this.app.userExtraSecond);
         this.query = "?app=" + URLEncoder.encode(app, "UTF-8");
      } catch (Exception e) {
      }

      // The offline check comes before WebView setup, so the error page still gets the same bridge
      // and clients.
      if(!NetworkUtil.isConnected(this.activity)) {
         this.baseUrl = "file:///android_asset/error.html";
      }

      this.webView = (WebView)this.activity.findViewById(R.id.webViewCoop);
      this.webView.getSettings().setJavaScriptEnabled(true);
      this.webView.getSettings().setDomStorageEnabled(true);
      this.webView.getSettings().setBuiltInZoomControls(false);
      this.webView.getSettings().setSupportZoom(false);
      this.webView.setVerticalScrollbarOverlay(true);
      // Scripts reach downloadFile and goHistoryBack through window.app. These bridge calls do not
      // run on the UI thread.
      this.webView.addJavascriptInterface(new WebBridge(this.activity), "app");
      this.webView.setWebChromeClient(new AlertWebChromeClient());
      this.webView.setWebViewClient(new WebClient(this.activity));
      this.webView.loadUrl(this.baseUrl + this.query);
   }

   public void processDownloadList(String data) {
      String decoded = AppConfig.decode(data);
      Logger.log(decoded);
      ArrayList<DownloadItem> items = new ArrayList<DownloadItem>();
      // Server fields come before the first '>', the file entries follow, separated by '>'
      int separator = decoded.indexOf(">");
      String[] header = decoded.substring(0, separator).split("\\|");
      String[] files = decoded.substring(1 + separator).split("\\>");

      for(int i = 0; i < files.length; ++i) {
         DownloadItem item = new DownloadItem();
         String userId;
         // An empty user id in the header falls back to the logged-in user's id.
         if(header[1].equals("")) {
            userId = this.app.userId;
         } else {
            userId = header[1];
         }

         item.userId = userId;
         item.serverNick = header[2];
         item.folder = header[3];
         item.serverIp = header[4];
         item.serverPort = header[5];
         item.folderAttr = header[6];
         String[] fields = files[i].split("\\|");
         item.fileName = fields[0];
         // Entries whose name has a path part, or is "." or "..", are dropped without notice.
         if(!isPlainFileName(item.fileName)) {
            continue;
         }
         item.fileType = AppConfig.getFileType(item.fileName);
         item.fileSize = fields[1];
         // A non-numeric price throws here and aborts the whole list before any row is inserted.
         item.orange = Integer.parseInt(fields[2]);
         item.extra = fields[3];
         item.coop = true;
         item.coopType = "C";
         item.extra4 = item.extra;
         item.dump();
         items.add(item);
      }

      if(this.database != null) {
         this.database.open();

         for(int i = 0; i < items.size(); ++i) {
            DownloadItem entry = items.get(i);
            // Only status 0 leads to an insert; 1 and 2 only raise a toast, so a file already
            // listed is never inserted twice.
            int status = this.database.getStatus(entry.fileName);
            if(status == 0) {
               try {
                  if(!StorageHelper.isFileExist(entry.fileName)) {
                     this.database.insert(entry);
                     Toast.makeText(this.activity, entry.fileName + " 다운로드 대기목록에 추가하였습니다.", Toast.LENGTH_SHORT).show();
                  } else {
                     // A file already on disk is still inserted, then set straight to status 2,
                     // the value the last branch reports as already saved.
                     entry.extra2 = "R";
                     this.database.insert(entry);
                     this.database.updateStatus(entry.fileName, 2);
                     Toast.makeText(this.activity, entry.fileName + " 다운로드 저장폴더에 파일이 존재합니다.#2", Toast.LENGTH_SHORT).show();
                  }
               } catch (Exception e) {
               }
            } else if(status == 1) {
               Toast.makeText(this.activity, entry.fileName + " 다운로드 목록에 파일이 존재합니다.", Toast.LENGTH_SHORT).show();
            } else if(status == 2) {
               Toast.makeText(this.activity, entry.fileName + " 다운로드 저장폴더에 파일이 존재합니다.#1", Toast.LENGTH_SHORT).show();
            }
         }

         // Skipped if open() or getStatus() throws, since only the insert branch is wrapped in
         // try.
         this.database.close();
      }

   }

   /**
    * True only for a non-empty bare name. "a.txt" passes; "dir/a.txt" fails because getName()
    * returns "a.txt", and ".", ".." and "" fail too.
    */
   private static boolean isPlainFileName(String name) {
      return name != null && !name.isEmpty() && !name.equals(".") && !name.equals("..")
            && new File(name).getName().equals(name);
   }


   public void start() {
      this.app = (OrangeFileApp) this.activity.getApplication();
      // The flag lives on the application object, so the page loads once until an exit listener
      // clears it.
      if(!this.app.coopPageLoaded) {
         this.app.coopPageLoaded = true;
         this.loadPage();
      }

   }

   /**
    * Bridge registered as "app"; both methods act on the enclosing controller.
    */
   class WebBridge extends BridgeBase {
      // Enclosing controller, used by GoBackRunnable
      final CoopWebController owner = CoopWebController.this;

      public WebBridge(Activity activity) {
         super(activity);
      }

      @JavascriptInterface
      public void downloadFile(String data) {
         Logger.log(data);
         CoopWebController.this.processDownloadList(data);
      }

      @JavascriptInterface
      public void goHistoryBack() {
         // WebView navigation has to run on the view's thread, so the back step is posted instead
         // of done inside the bridge call.
         CoopWebController.this.webView.post(new GoBackRunnable(this));
      }


   }
}
