/*
 * Builds one row of the finished-downloads list from a DownloadItem, showing the name, formatted
 * size, end time, type icon and a checkbox. Checkbox clicks reach item.checked through
 * CheckClickListener, while setItemChecked sets the box and the item together. updateField later
 * replaces the name, size or date text.
 */
package kr.co.valreto.android.orangefilev2.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import kr.co.valreto.android.orangefilev2.R;
import kr.co.valreto.android.orangefilev2.common.Logger;
import kr.co.valreto.android.orangefilev2.common.StorageHelper;
import kr.co.valreto.android.orangefilev2.download2.DownloadItem;

public class FinishedItemView extends LinearLayout {

	DownloadItem item;	
	private ImageView icon;
	private TextView fileName;
	private TextView fileSize;
	private TextView fileDate;
	private TextView cooperation;
	private CheckBox checkBox;
	/**
	 * Built during field set-up with this, but it reads owner.item only on a click, by which time
	 * the constructor has set item.
	 */
	private final View.OnClickListener checkListener = new CheckClickListener(this);	
	
	public FinishedItemView(Context context, DownloadItem downloadItem, int position) {
		super(context);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.download_finish_item, this, true);

		this.cooperation = (TextView) findViewById(R.id.cooperation);
		if (downloadItem.coopType.equals("C"))
			this.cooperation.setVisibility(VISIBLE);
		
		this.icon = (ImageView) findViewById(R.id.icon);

		this.fileName = (TextView) findViewById(R.id.filename);
		this.fileName.setText(downloadItem.fileName);
		this.fileName.setEllipsize(TextUtils.TruncateAt.END);

		this.fileSize = (TextView) findViewById(R.id.filesize);
		this.fileSize.setText(StorageHelper.formatSize(Long.parseLong(downloadItem.fileSize)));
		// A stored 14-digit end time of the form YYYYMMDDhhmmss is shown as "YYYY-MM-DD hh:mm"
		// with the seconds dropped. Values of 12 characters or fewer, including the empty end time
		// that insert writes, are shown unchanged.
		String formatDate = downloadItem.endDate;
		if (formatDate.length() > 12) {
			Logger.log(downloadItem.endDate);
			formatDate =
				downloadItem.endDate.substring(0, 4) + "-" +
				downloadItem.endDate.substring(4, 6) + "-" +
				downloadItem.endDate.substring(6, 8) + " " +
				downloadItem.endDate.substring(8, 10) + ":" +
				downloadItem.endDate.substring(10, 12);
		}
		this.fileDate = (TextView) findViewById(R.id.filedate);
		this.fileDate.setText(formatDate);
		
		if (downloadItem.fileType.equals("video")) {
			this.icon.setImageResource(R.drawable.icon_video);
		}
		else if (downloadItem.fileType.equals("picture")) {
			this.icon.setImageResource(R.drawable.icon_picture);
		}
		else if (downloadItem.fileType.equals("text")) {
			this.icon.setImageResource(R.drawable.icon_text);
		}
		else if (downloadItem.fileType.equals("zip")) {
			this.icon.setImageResource(R.drawable.icon_zip);
		}
		else {
			this.icon.setImageResource(R.drawable.icon_unknown);
		}
		
		this.checkBox = (CheckBox)findViewById(R.id.chkbox);
		// The checkbox id is replaced by the row position, so later lookups by R.id.chkbox will
		// not find it.
		this.checkBox.setId(position);
		this.checkBox.setOnClickListener(checkListener);
		
		this.item = downloadItem;
	}
	
	/**
	 * Sets the box and the item's flag together so they agree; CheckBox.setChecked does not fire
	 * the click listener.
	 */
	public void setItemChecked(int position, ViewGroup group, boolean checked) {
		checkBox.setChecked(checked);
		this.item.setChecked(checked);
	}
	
	/**
	 * Index 2 expects a raw byte count and formats it; 1 and 3 set plain text; any other index
	 * does nothing.
	 */
	public void updateField(int index, String value) {
        TextView widget = null;

        switch (index)
        {
            case 1: // FILE NAME
                widget = this.fileName;
                break;
            case 2: // FILE SIZE (BYTES)
                widget = this.fileSize;
                value = StorageHelper.formatSize(Long.parseLong(value));
                break;
            case 3: // FILE DATE
            	widget = this.fileDate;
                break;
        }

        if (widget != null) {
            widget.setText(value);
        }
	}

	public void setCheckBoxVisible(int position, boolean visible) {
		// GONE also removes the space the box takes in the row.
		checkBox.setVisibility(visible ? CheckBox.VISIBLE : CheckBox.GONE);
	}
	
	/**
	 * Reads the widget's state rather than item.checked.
	 */
	public boolean getChecked() {
		return checkBox.isChecked();
	}
}
