/*
 * Handles taps in the remote server listing. Without network it shows the offline layout, drops
 * the connection and toasts, and taps within 500 ms of the previous one are ignored. A file tap
 * builds one DownloadItem and queues it on mainPage. A folder matched by AppConfig.findCoopServer
 * asks to switch servers through ConnectConfirmListener, any other folder goes to openItem, and an
 * out-of-range position or any thrown exception goes back a level.
 */
package kr.co.valreto.android.orangefilev2;

import android.app.AlertDialog;
import android.os.SystemClock;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import java.util.ArrayList;

import kr.co.valreto.android.orangefilev2.common.AppConfig;
import kr.co.valreto.android.orangefilev2.common.NetworkUtil;
import kr.co.valreto.android.orangefilev2.download2.DownloadItem;
import kr.co.valreto.android.orangefilev2.download2.FileItem;

class ServerListItemClickListener implements AdapterView.OnItemClickListener {
    final FileBoxController owner;
    ServerListItemClickListener(FileBoxController owner) { this.owner=owner; }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!NetworkUtil.isConnected(owner.mainActivity)) {
            owner.serverNoneLayout.setVisibility(View.VISIBLE);
            if (owner.connection != null) {
                owner.connection.close();
                owner.connection = null;
            }

            Toast.makeText(owner.mainActivity, "네트워크 연결상태를 확인해주세요.", Toast.LENGTH_LONG).show();

            return;
        }

        // lastClickTime is updated even on ignored taps. So after a handled tap at 0 ms, taps at
        // 400 and 800 ms are both dropped, since each gap is 400 ms.
        long uptimeMillis = SystemClock.uptimeMillis();
        long elapsedTime = uptimeMillis - owner.lastClickTime;
        owner.lastClickTime = uptimeMillis;
        if (elapsedTime <= 500) {
            return;
        }

        int cntSize = owner.adapter.getCount();

        try {
            // A position at or beyond getCount, for example 5 in a five-item list, is treated as
            // the go-back case.
            if (cntSize > position) {
                FileItem item = (FileItem) owner.adapter.getItem(position);
                if (item.isFile) {
                    ArrayList<DownloadItem> items = new ArrayList<>();
                    // The fields come from the current server's pathState (name, path, ip, port,
                    // folder category as text) and from the item (name, size, cost). fileType is
                    // derived from the file name.
                    DownloadItem di = new DownloadItem();
                    di.userId = owner.app.userId;
                    di.serverNick = owner.pathState.serverName;
                    di.folder = owner.pathState.getPath();
                    di.serverIp = owner.pathState.ip;
                    di.serverPort = owner.pathState.port;
                    di.folderAttr = Integer.toString(owner.pathState.folderCategory);
                    di.fileName = item.name;
                    di.fileSize = item.size;
                    di.orange = item.cost;
                    di.fileType = AppConfig.getFileType(item.name);

                    items.add(di);
                    owner.mainPage.addToDownloadQueue(items);
                } else {
                    String findServer = AppConfig.findCoopServer(item.name);
                    // An empty result means the folder is not a coop server, so it is opened
                    // normally.
                    if (!findServer.equals("")) {

                        AlertDialog.Builder builder = new AlertDialog.Builder(owner.mainActivity);
                        builder.setTitle("동맹서버바로가기");
                        String msg = "<strong>"+findServer+"</strong> 서버로 접속하시겠습니까?";
                        builder.setMessage(Html.fromHtml(msg));
                        builder.setCancelable(false);
                        builder.setPositiveButton("접속",new ConnectConfirmListener(this,findServer));
                        builder.setNegativeButton("취소", new DismissDialogListener(this));
                        AlertDialog alert = builder.create();
                        alert.show();
                    } else {
                        owner.progressDialog.show();
                        owner.openItem(item);
                    }
                }
            } else {    // 폴더이동
                owner.goBack();
            }
        } catch(Exception ex) {
            owner.goBack();
        }
    }
}
