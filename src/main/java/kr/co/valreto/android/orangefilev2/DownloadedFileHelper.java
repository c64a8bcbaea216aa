/*
 * Manages the list of finished downloads through static state that every method shares: the
 * activity, the database, the adapter, the list view and the storage helper. The constructor
 * stores the activity. init then creates the database and the storage helper and calls loadList.
 * loadList reads rows of status 2, removes rows whose file no longer exists from the database,
 * binds the rest to a checkable adapter and attaches the button listeners. The remaining methods
 * build confirm and menu dialogs for deletion, reload the list after a row is removed, and open a
 * file in another app through an ACTION_VIEW intent.
 */
package kr.co.valreto.android.orangefilev2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;

import kr.co.valreto.android.orangefilev2.common.Logger;
import kr.co.valreto.android.orangefilev2.common.StorageHelper;
import kr.co.valreto.android.orangefilev2.common.StorageUtil;
import kr.co.valreto.android.orangefilev2.database.DownloadDatabase;
import kr.co.valreto.android.orangefilev2.download.CheckableListAdapter;
import kr.co.valreto.android.orangefilev2.download2.DownloadItem;

/**
 * 각 탭 실행시 동작
 */
public class DownloadedFileHelper {

	/**
	 * Every dialog and view lookup goes through this field, so it must be set through the
	 * constructor before any static method runs.
	 */
	public static Activity activity;

	/**
	 * Created in init. Each use opens it and closes it again around a single query or delete.
	 */
	public static DownloadDatabase database;

	public static CheckableListAdapter adapter;
	private static ListView listView;

	private static StorageHelper storageHelper;

	/**
	 * Selection mode and edit mode; loadList sets both back to false on every reload.
	 */
	public static boolean onSelect;
	public static boolean onEdit;

	OrangeFileApp app;

	/**
	 * Only stores the activity in the static field. init must be called afterwards to build the
	 * database, the storage helper and the list.
	 */
	public DownloadedFileHelper(Activity activity) {
		super();
		DownloadedFileHelper.activity = activity;
	}

	/**
	 * 다운로드 완료 목록 불러오기
	 */
	public static void loadList() {

		// 선택모드여부
		onSelect = false;
		// 수정모드여부
		onEdit = false;

		// A new adapter is built on each load, so nothing held by the previous adapter carries
		// over.
		adapter = new CheckableListAdapter(activity);

		ArrayList<DownloadItem> items = new ArrayList<DownloadItem>();

		database.open();
		// Rows are chosen by status 2. The empty list created above is thrown away and replaced by
		// the query result.
		items = database.queryByStatus(2);
		database.close();

		if (items.size() > 0) {
			((LinearLayout) activity.findViewById(R.id.downfinishlist_layout))
					.setVisibility(View.VISIBLE);
			listView = (ListView) activity.findViewById(R.id.downfinishlist);

			((LinearLayout) activity.findViewById(R.id.downfinishlist_none))
					.setVisibility(View.GONE);

			// 실제 파일이 존재하는 항목만 표시하고, 없는 항목은 DB 에서 삭제
			ArrayList<DownloadItem> existingItems = new ArrayList<DownloadItem>();

			for (int i = 0; i < items.size(); i++) {

				DownloadItem item = items.get(i);

				// extra5 is used as the file's folder. When it is null or empty, the storage
				// helper's download path is used instead. For example, extra5 "" with fileName
				// "a.mp4" is looked up as a.mp4 in the default folder.
				String path = item.extra5;

				if (path == null || path.equals("")) {
					path = storageHelper.getDownloadPath();
				}

				if (StorageUtil.isFileExist(path, item.fileName)) {
					existingItems.add(item);
				} else {
					// The database was closed right after the query, so it is reopened for each
					// missing file.
					database.open();
					database.deleteByFileName(item.fileName);
					database.close();
				}
			}

			// Only entries whose file still exists reach the adapter; the rest are already gone
			// from the database.
			adapter.setItems(existingItems);
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();

			// 리스트 클릭 이벤트는 뷰홀더 내의 컨트롤 구성과 관계없이 전체 row 에 대해 처리되어야 한다.
			listView.setOnItemClickListener(new ItemClickListener());

			((Button) activity.findViewById(R.id.edit))
					.setOnClickListener(new EditToggleListener());
			((Button) activity.findViewById(R.id.selectAll))
					.setOnClickListener(new SelectAllToggleListener());
			((Button) activity.findViewById(R.id.delete))
					.setOnClickListener(new DeleteClickListener());
			((Button) activity.findViewById(R.id.opendir))
					.setOnClickListener(new OpenFolderListener());
		} else {
			((LinearLayout) activity.findViewById(R.id.downfinishlist_layout))
					.setVisibility(View.GONE);
			((LinearLayout) activity.findViewById(R.id.downfinishlist_none))
					.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * DB 삭제 후 다운로드 완료 목록 다시 출력
	 * 
	 * @param filename
	 */
	public static void removeAndReload(String filename) {
		// Only the database row is removed here. loadList then rebuilds the adapter and attaches
		// the listeners again from scratch.
		database.open();
		database.deleteByFileName(filename);
		database.close();

		loadList();
	}

	/**
	 * Shows a confirm dialog that cannot be cancelled; the items are handed to the positive
	 * button's listener.
	 */
	public static void confirmDeleteList(final ArrayList<DownloadItem> items) {
		Logger.log("--- DeleteFile2 : " + items.size());
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
		alertDialog.setTitle("파일삭제");
		alertDialog.setMessage("목록에서 삭제하시면 저장된 파일도 함께 삭제됩니다.")
				.setCancelable(false)
				.setPositiveButton("확인", new DeleteAllListener(items))
				.setNegativeButton("취소", new CancelListener());
		alertDialog.create();
		alertDialog.show();
	}

	public static void confirmDeleteFile(final DownloadItem item) {

		Logger.log("--- deleteFile : " + item.fileName);

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
		alertDialog.setTitle("파일삭제");
		alertDialog.setMessage("목록에서 삭제하시면 저장된 파일도 함께 삭제됩니다.")
				.setCancelable(false)
				.setPositiveButton("확인", new DeleteFileListener(item))
				.setNegativeButton("취소", new CancelDialogListener());
		alertDialog.create();
		alertDialog.show();
	}

	/**
	 * The listener receives the index of the tapped entry: 0 for the first label and 1 for the
	 * second.
	 */
	public static void showListMenu(final ArrayList<DownloadItem> items) {
		CharSequence[] items2 = { "목록삭제", "파일삭제" };
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
		alertDialog.setTitle("파일메뉴");
		alertDialog.setItems(items2, new DeleteConfirmListener(items));
		alertDialog.create();
		alertDialog.show();
	}

	/**
	 * Three entries, passed to the listener by index 0 to 2 in the order shown.
	 */
	public static void showFileMenu(final DownloadItem item) {
		CharSequence[] items = { "바로보기", "목록에서삭제", "파일삭제" };
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
		alertDialog.setTitle("파일메뉴");
		alertDialog.setItems(items, new FileActionDialogListener(item));
		alertDialog.create();
		alertDialog.show();
	}

	public static void playMedia(DownloadItem item) {
		Logger.log("----- Media Play Start -----");

		Logger.log("filename : " + item.fileName);
		// The storage path serves only as a guard: when it is an empty string the method logs and
		// returns without opening anything.
		String tempPath = StorageHelper.getStoragePath(false);

		if (tempPath.equals("")) {
			Logger.log("SDCARD Error");
			return;
		} else {
			// What gets opened is the file's own folder from extra5, or the default download path
			// when extra5 is empty, not the storage path checked above.
			tempPath = item.extra5;

			if (tempPath == null || tempPath.equals("")) {
				tempPath = storageHelper.getDownloadPath();
			}

			Logger.log("MediaFile Path : " + tempPath + File.separator
					+ item.fileName);

			// 넘어온 파라미터를 이용하여 알맞은 인텐트를 생성해준다.
			Intent myIntent = new Intent(Intent.ACTION_VIEW);
			Uri myuri;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				// 누가 버전과 이전 버전일 경우에 따라 Uri 가져오는 방법 변경
				// FileProvider 클래스를 이용해 manifest 에 등록한 authorities 값을 이용해 Uri 얻어옴
				myuri = FileProvider.getUriForFile(activity,
						"kr.co.valreto.android.orangefilev2.provider",
						new File(tempPath + File.separator + item.fileName));
				Logger.log("Build.VERSION.SDK_INT >= N URI : " + myuri.toString());
				// 누가버전에서는 FLAG_GRANT_READ_URI_PERMISSION Flag 필요
				myIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			} else {
				myuri = Uri.fromFile(new File(tempPath + File.separator
						+ item.fileName));
				Logger.log("Build.VERSION.SDK_INT < N URI : " + myuri.toString());
			}

			// Video and picture types get a MIME wildcard. Any other type sends only the Uri and
			// leaves the system to resolve a handler.
			if (item.fileType.equals("video")) { // 비디오

				String packageCheck = "com.mxtech.videoplayer.ad";

				if (StorageHelper.isPackageInstalled(packageCheck, activity)) { // 무료
					myIntent.setPackage(packageCheck);
					Logger.log("MX Player Free Installed");
				}

				// This check runs after the first one, so when both packages are installed the
				// later setPackage call decides the target.
				packageCheck = "com.mxtech.videoplayer.pro";

				if (StorageHelper.isPackageInstalled(packageCheck, activity)) { // 유료
					myIntent.setPackage(packageCheck);
					Logger.log("MX Player Pro Installed");
				}
				myIntent.setDataAndType(myuri, "video/*");
				activity.startActivity(myIntent);

			} else if (item.fileType.equals("picture")) { // 이미지
				myIntent.setDataAndType(myuri, "image/*");
				activity.startActivity(myIntent);
			} else { // 앞에 것들을 뺀 나머지 것들
				myIntent.setData(myuri);
				activity.startActivity(myIntent);
			}
		}
	}

	/**
	 * 다운로드 완료 페이지 초기화
	 */
	public void init() {

		// Order matters: database and storageHelper must exist before loadList reads them.
		app = (OrangeFileApp) activity.getApplication();

		// These are static fields, so each init replaces the database and helper that all the
		// static methods share.
		database = new DownloadDatabase(activity);

		storageHelper = new StorageHelper(activity);

		loadList();
	}

}
