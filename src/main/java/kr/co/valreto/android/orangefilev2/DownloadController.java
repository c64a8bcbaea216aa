/*
 * Keeps the download screen's state in static fields and drives it. The constructor stores the
 * activity, and initialize() then sets app and database, reads two preferences, fills the transfer
 * list and starts a refresh timer that fires once per second. startDownload checks connectivity,
 * network type, free space and the orange balance before it hands an item to
 * DownloadManager.begin. The menu dialogs pass the user's choices on to separate listener classes.
 * Both the constructor and initialize() must run before any static method that uses activity, app,
 * database or adapter.
 */
package kr.co.valreto.android.orangefilev2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import kr.co.valreto.android.orangefilev2.download.TransferListAdapter;
import kr.co.valreto.android.orangefilev2.download2.DownloadItem;
import kr.co.valreto.android.orangefilev2.common.Logger;
import kr.co.valreto.android.orangefilev2.common.NetworkUtil;
import kr.co.valreto.android.orangefilev2.common.Preferences;
import kr.co.valreto.android.orangefilev2.common.StorageHelper;
import kr.co.valreto.android.orangefilev2.database.DownloadDatabase;
import kr.co.valreto.android.orangefilev2.download3.DownloadManager;

public class DownloadController {

    public static Activity activity;
    public static OrangeFileApp app;
    public static DownloadDatabase database;
    /**
     * Turned on in initialize() when the USING_MOBILE preference is "1". While it is false, a
     * network type of 0 blocks the download with an OK-only dialog.
     */
    public static boolean useMobileNetwork = false;
    public static boolean alertOnDownload = false;
    public static TransferListAdapter adapter;
    /**
     * This class's own flag, separate from DownloadManager.downloading. startDownload sets it true
     * just before begin() and false when it cancels a running transfer.
     */
    public static boolean downloading = false;
    public static ListView listView;
    public static TextView orangeCountText;
    static Handler handler = new Handler();
    public static int selectedPosition = 0;
    /**
     * Holds the orange cost of the item most recently passed to DownloadManager.begin.
     */
    public static int pendingQuota = 0;
    /**
     * A single shared timer. Each initialize() call made while connected schedules one more
     * RefreshTimerTask on it.
     */
    public static Timer timer = new Timer();
    private static NotificationManager notificationManager;
    private static NotificationCompat.Builder notificationBuilder;

    /**
     * The activity is stored in a static field, so every static method works with the activity
     * from the most recently built controller.
     */
    public DownloadController(Activity activity) {
        this.activity = activity;
        Preferences.init(this.activity);
    }

    public static void startDownload(int position) {

        // count is the index of the last row. A position past it falls back to 0: with 3 rows and
        // position 5, count is 2, so position becomes 0.
        int count = adapter.getCount() - 1;

        if(count < position) {
            position = 0;
        }

        // An empty adapter gives a count of -1, so the method returns before it cancels anything
        // or shows a dialog.
        if(count < 0) {
            return;
        }

        // Any running transfer is cancelled first, even if the checks below then stop the new
        // download.
        if(DownloadManager.downloading) {
            downloading = false;
            DownloadManager.cancelDownload();
        }

        if (NetworkUtil.isConnected(activity)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("파일다운로드 안내");
            // Network type 0 with mobile use off only informs the user. With mobile use on,
            // ItemSelectListener receives the clamped position once the user confirms.
            if (!useMobileNetwork && NetworkUtil.getNetworkType(activity) == 0) {
                builder.setMessage("현재 3G/4G 네트워크에 연결중입니다. 설정에서 [다운로드시 3G/4G 네트워크 사용]을 허용 후 이용하시기 바랍니다.").setCancelable(false).setPositiveButton("확인", new NoOpClickListener());
            } else if (useMobileNetwork && NetworkUtil.getNetworkType(activity) == 0) {
                final int selPosition = position;
                builder.setMessage("현재 3G/4G 네트워크에 연결중입니다. 3G/4G 네트워크 사용시 과도한 데이터요금이 청구될 수 있습니다.").setCancelable(false).setPositiveButton("확인", new ItemSelectListener(selPosition)).setNegativeButton("취소", new CancelClickListener());
            } else {
                // On any other network type the item starts without a dialog, after a one-second
                // sleep on the calling thread. An interruption of that sleep is ignored.
                try {
                    Thread.sleep(1000L);
                } catch (Exception e) {
                }

                DownloadItem item = (DownloadItem)adapter.getItem(position);
                // rowId is overwritten with the adapter position, so setItemSelected below looks
                // up the same row.
                item.rowId = position;
                String message;

                // fileSize is kept as a decimal string. A value that is not numeric throws
                // NumberFormatException here.
                if (StorageHelper.hasEnoughSpace(Long.parseLong(item.fileSize))) {
                    Logger.log("우선다운로드#1" + app.orangeCount);
                    // A count equal to the cost is enough to start.
                    int orangeCount = app.orangeCount;
                    int cost = item.orange;
                    // priority download only when enough oranges are left
                    if (orangeCount >= cost) {
                        // The flags and progressIndex are set before begin(), so loadDownloadList
                        // can re-mark the running row.
                        pendingQuota = cost;
                        downloading = true;
                        DownloadManager.progressIndex = position;
                        DownloadManager.downloadDir = app.downloadPath;
                        setItemSelected(item.rowId, true);
                        DownloadManager.begin(item);
                        return;
                    }
                    message = "오렌지가 부족합니다.\n오렌지 구매 후 이용하시기 바랍니다.";
                } else {
                    message = "저장공간이 부족하여 다운로드 할 수 없습니다.";
                }
                // Both failure paths end with a long toast and no dialog.
                showToast(message);
                return;
            }

            // Reached only from the two network-type-0 branches, since the other branch always
            // returns.
            AlertDialog alert = builder.create();
            alert.show();
        } else {
            Toast.makeText(activity, "네트워크에 연결 할 수 없습니다.", Toast.LENGTH_LONG).show();
            return;
        }
    }


    public static void setItemSelected(int position, boolean active) {
        // Looks the row up by adapter position, sets its downloading flag, then redraws the whole
        // list.
        DownloadItem item = (DownloadItem)adapter.getItem(position);
        item.downloading = active;
        adapter.notifyDataSetChanged();
    }


    public static void deleteAndRefresh(String fileName) {
        // Each database call is wrapped in its own open and close.
        database.open();
        database.deleteByFileName(fileName);
        database.close();

        loadDownloadList();
    }

    public static void saveDownloadState(String fileName, int state) {
        database.open();
        database.updateStatus(fileName, state);
        database.close();
    }


    /**
     * Builds a new adapter on every call and loads only the rows whose status is 1. The empty list
     * created first is replaced by the query result.
     */
    public static void loadDownloadList() {

        int count = 0;

        adapter = new TransferListAdapter(activity);
        ArrayList<DownloadItem> list = new ArrayList<DownloadItem>();


        database.open();
        list = database.queryByStatus(1);
        database.close();

        count = list.size();

        // When there are rows, the list is shown and the empty-state layout hidden. When there are
        // none, the reverse happens and the new adapter is never attached to the list view.
        if (count > 0) {
            listView = (ListView) activity.findViewById(R.id.downlist);
            listView.setVisibility(View.VISIBLE);
            LinearLayout explain = (LinearLayout) activity.findViewById(R.id.downlist_none);
            explain.setVisibility(View.GONE);

            adapter.setItems(list);

            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            // A transfer that is still running gets its row marked again from
            // DownloadManager.progressIndex, which startDownload sets before begin().
            if (DownloadManager.downloading) {
                setItemSelected(DownloadManager.progressIndex, true);
            }
            listView.setOnItemClickListener(new TransferItemClickListener());

        } else {
            ListView listview = (ListView) activity.findViewById(R.id.downlist);
            listview.setVisibility(View.GONE);
            LinearLayout explain = (LinearLayout) activity.findViewById(R.id.downlist_none);
            explain.setVisibility(View.VISIBLE);
        }
    }

    public static  void showToast(String message) {
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }

    // 파일 메뉴
    public static void showFileMenu(final DownloadItem item) {
        // The tapped index of this two-entry menu goes to DownloadClickListener together with the
        // item.
        final CharSequence[] items = {"다운로드", "삭제"};

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("파일메뉴");
        builder.setItems(items, new DownloadClickListener(item));
        AlertDialog alertMenu = builder.create();
        alertMenu.show();
    }

    public static void showStopMenu(final DownloadItem item) {
        Logger.log("다운로드중지 : " + item.fileName);
        final CharSequence[] items = {"일시중지"};

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("파일메뉴");
        builder.setItems(items, new PauseDownloadListener(item));

        AlertDialog alertMenu = builder.create();
        alertMenu.show();
    }

    public static void showDeleteDialog(final DownloadItem item) {
        Logger.log("파일삭제 : " + item.fileName);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("파일삭제");
        builder.setMessage("목록에서 삭제하시면 저장된 파일도 함께 삭제됩니다.").setCancelable(false).setPositiveButton("확인", new ConfirmItemListener(item)).setNegativeButton("취소", new DialogCancelListener());

        AlertDialog alert = builder.create();
        alert.show();
    }

    public static void showDownloadMenu(final DownloadItem item) {
        Logger.log("다운로드중지1 : " + item.fileName);

        List<CharSequence> itemList = new ArrayList<CharSequence>();
        itemList.add("우선 다운로드");

        // Delete is offered only while DownloadManager has no running transfer, so
        // PriorityDownloadListener gets a one- or two-entry menu.
        if(!DownloadManager.downloading) {
            itemList.add("삭제");
        }

        CharSequence[] items = itemList.toArray(new CharSequence[itemList.size()]);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("파일메뉴");
        builder.setItems(items, new PriorityDownloadListener(item));
        AlertDialog alertMenu = builder.create();
        alertMenu.show();
    }


    public static void showDownloadCount() {
        // The user id defaults to an empty string. orangeCountText is assigned in initialize(),
        // which must therefore run first.
        String id = Preferences.getString("USER_ID", "");
        String orangeMessage = String.format("%s님 사용가능한 오렌지는 %s개입니다.", id, Long.toString(app.orangeCount));
        orangeCountText.setText(orangeMessage);
    }


    public static void showNotification(String noti, String title, String msg) {

        // Returns without doing anything unless initialize() saw the ALERT_DOWNLOAD preference set
        // to "1".
        if(!alertOnDownload) {
            return;
        }

        // The manager is fetched the first time it is needed. On later calls notification id 1 is
        // cancelled and then posted again, so only one such notification is shown at a time.
        if(notificationManager != null) {
            notificationManager.cancel(1);
        } else {
            notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        Intent intent = new Intent(activity, MainActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(activity, 0, intent, 0);

        // noti becomes the title and title becomes both the body text and the expanded text.
        // Tapping the notification opens MainActivity and dismisses it.
        notificationBuilder = new NotificationCompat.Builder(activity);
        notificationBuilder.setSmallIcon(R.drawable.app_icon);
        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        style.bigText(title);
        notificationBuilder.setStyle(style);
        notificationBuilder.setContentTitle(noti);
        notificationBuilder.setContentText(title);
        notificationBuilder.setPriority(Notification.PRIORITY_HIGH);
        notificationBuilder.setVibrate(new long[]{0, 500});
        notificationBuilder.setContentIntent(pendingIntent);
        notificationBuilder.setAutoCancel(true);

        notificationManager.notify(1, notificationBuilder.build());

    }


    public void initialize() {
        // Relies on the constructor having set the static activity.
        app = (OrangeFileApp)activity.getApplication();
        database = new DownloadDatabase(activity);
        loadDownloadList();
        // userId is passed to DownloadManager only after the list is loaded.
        DownloadManager.userId = app.userId;

        String mobileOnly = Preferences.getString("USING_MOBILE", "0");

        // A "1" turns the flag on. Any other value leaves it unchanged rather than clearing it.
        if (mobileOnly.equals("1")) {
            useMobileNetwork = true;
        }

        String alert = Preferences.getString("ALERT_DOWNLOAD", "0");

        if (alert.equals("1")) {
            alertOnDownload = true;
        }

        orangeCountText = (TextView)activity.findViewById(R.id.t_myorange);

        // The refresh task runs at once and then every 1000 ms, but only if the device is
        // connected at this moment. Otherwise the balance label shows an error and nothing is
        // scheduled.
        if(NetworkUtil.isConnected(activity)) {
            timer.scheduleAtFixedRate(new RefreshTimerTask(this), 0, 1 * 1000);
        } else {
            orangeCountText.setText("네크워크에 연결 할 수 없습니다.");
        }

    }

}
