/*
 * Builds one row of the in-progress downloads list from a DownloadItem. It inflates the
 * download_item layout, picks an icon by file type and works out a starting progress from the size
 * of the local file. While the download runs, callers push changes through updateField, whose
 * numeric index picks the widget to change. applyFileType switches the row between the downloading
 * look and a plain file-type icon.
 */
package kr.co.valreto.android.orangefilev2.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import kr.co.valreto.android.orangefilev2.R;
import kr.co.valreto.android.orangefilev2.common.Logger;
import kr.co.valreto.android.orangefilev2.common.StorageHelper;
import kr.co.valreto.android.orangefilev2.common.TextProgressBar;
import kr.co.valreto.android.orangefilev2.download2.DownloadItem;

public class DownloadItemView extends LinearLayout {

	DownloadItem item;
	private StorageHelper storage;

	private LinearLayout container;
	private ImageView icon;
	private TextView fileName;
	private TextView cooperation;
	private TextView fileSize;
	private TextView fileSizeRead;
	private TextView speed;
	private TextProgressBar progressBar;

	public DownloadItemView(Context context, DownloadItem downloadItem,
			int position) {
		super(context);
		// The context is cast to Activity, so building this view from any other kind of context
		// throws ClassCastException.
		storage = new StorageHelper((Activity) context);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.download_item, this, true);

		this.container = (LinearLayout) findViewById(R.id.downcell);
		this.icon = (ImageView) findViewById(R.id.icon);
		if (downloadItem.fileType.equals("video")) {
			this.icon.setImageResource(R.drawable.icon_video);
		} else if (downloadItem.fileType.equals("picture")) {
			this.icon.setImageResource(R.drawable.icon_picture);
		} else if (downloadItem.fileType.equals("text")) {
			this.icon.setImageResource(R.drawable.icon_text);
		} else if (downloadItem.fileType.equals("zip")) {
			this.icon.setImageResource(R.drawable.icon_zip);
		} else {
			this.icon.setImageResource(R.drawable.icon_unknown);
		}

		// A running download replaces the type icon just set with the download icon and a grey
		// background.
		if (downloadItem.downloading) {
			applyFileType("down");
		}

		this.fileName = (TextView) findViewById(R.id.filename);

		this.cooperation = (TextView) findViewById(R.id.cooperation);
		// Only coopType "C" reveals the cooperation label; otherwise it keeps the visibility set
		// in the layout.
		if (downloadItem.coopType.equals("C"))
			this.cooperation.setVisibility(VISIBLE);
		
		this.fileName.setText(downloadItem.fileName);
		this.fileName.setEllipsize(TextUtils.TruncateAt.END);

		this.fileSize = (TextView) findViewById(R.id.filesize);
		this.fileSize.setText(StorageHelper.formatSize((Long
				.parseLong(downloadItem.fileSize))));

		this.fileSizeRead = (TextView) findViewById(R.id.filesize_read);
		this.speed = (TextView) findViewById(R.id.download_speed);

		// Unlike DownloadItem.updateProgress, this measures localFileName, which may carry the
		// _ORG prefix. A missing file counts as 0 bytes.
		long fileSize = 0;
		if (StorageHelper.isFileExist(downloadItem.localFileName))
			fileSize = StorageHelper.getLocalFileSize(downloadItem.localFileName);

		downloadItem.fileSizeRead = Long.toString(fileSize);
		Logger.log("Local Filename : " + downloadItem.localFileName);
		Logger.log("Local Filesize : " + fileSize);
		long totalSize = Long.parseLong(downloadItem.fileSize);
		// For example, 300 of 1200 bytes gives 25. A zero total keeps the item's earlier progress,
		// which the bar then shows.
		if (totalSize > 0)
			downloadItem.progress = (int) ((fileSize * 100) / totalSize);

		// The read-size widget starts with this text until updateField index 2 replaces it.
		this.fileSizeRead.setText("00:00:00");

		this.progressBar = (TextProgressBar) findViewById(R.id.dnprogressBar);
		this.progressBar.setProgress(downloadItem.progress);
		this.progressBar.setText("");

		this.item = downloadItem;
	}

	/**
	 * Index 1 sets the name, 2 the read-size text, 4 the bar's percentage (an empty value is
	 * ignored), 5 calls applyFileType, 6 formats a byte count with formatSizeKb into the speed
	 * text, and 7 sets the bar's text. Index 3 and any other index do nothing.
	 */
	public void updateField(int index, String value) {
		TextView widget = null;

		switch (index) {
		case 1: // FILE NAME
			widget = this.fileName;
			break;
		case 2: // FILE SIZE READ
			widget = this.fileSizeRead;
			break;
		case 4:
			if (!value.equals("")) {
				// The value must be a decimal integer, or parseInt throws.
				progressBar.setProgress(Integer.parseInt(value));
			}
			return;
		case 5:
			applyFileType(value);
			return;
		case 6:
			widget = this.speed;
			value = StorageHelper.formatSizeKb(Long.parseLong(value));
			break;
		case 7:
			progressBar.setText(value);
			return;
		default:
			return;
		}

		if (widget != null) {
			widget.setText(value);
		}
	}

	/**
	 * The background is reset to white first, so switching from "down" to a file type also clears
	 * the grey.
	 */
	public void applyFileType(String value) {
		this.container.setBackgroundColor(Color.WHITE);
		if (value.equals("video")) {
			this.icon.setImageResource(R.drawable.icon_video);
		} else if (value.equals("picture")) {
			this.icon.setImageResource(R.drawable.icon_picture);
		} else if (value.equals("text")) {
			this.icon.setImageResource(R.drawable.icon_text);
		} else if (value.equals("zip")) {
			this.icon.setImageResource(R.drawable.icon_zip);
		} else if (value.equals("down")) {
			this.icon.setImageResource(R.drawable.download6);
			this.container.setBackgroundColor(Color.parseColor("#f0f0f0"));
		} else {
			this.icon.setImageResource(R.drawable.icon_unknown);
		}
	}

	public DownloadItem getDownloadItem() {
		return this.item;
	}

	public TextView getFileName() {
		return this.fileName;
	}

	public TextView getFileSize() {
		return this.fileSize;
	}

	public TextView getFileSizeRead() {
		return this.fileSizeRead;
	}

}
