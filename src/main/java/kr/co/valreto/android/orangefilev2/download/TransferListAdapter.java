/*
 * Shows downloads in progress, one DownloadItemView per row; a rebound row gets name, time left,
 * progress, a state tag, the raw extra1 value and a read / total size line. Time left treats
 * extra1 as a speed in bytes per second, and rows alternate background by position.
 */
package kr.co.valreto.android.orangefilev2.download;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

import kr.co.valreto.android.orangefilev2.common.StorageHelper;
import kr.co.valreto.android.orangefilev2.download2.DownloadItem;
import kr.co.valreto.android.orangefilev2.ui.DownloadItemView;

public class TransferListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<DownloadItem> items = new ArrayList<DownloadItem>();
	private int sortOrder = 0;
	
	public TransferListAdapter(Context context){
		this.context = context;
	}
	
	/**
	 * Keeps the caller's list itself; edits to it appear after notifyDataSetChanged.
	 */
	public void setItems(ArrayList<DownloadItem> items){
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		
		if(convertView == null){
			return new DownloadItemView(context, items.get(position), position);
		}else{
			DownloadItemView view = (DownloadItemView)convertView;

			view.updateField(1, items.get(position).fileName);

			// remaining seconds = bytes left / current speed
			long speed = Long.parseLong(items.get(position).extra1);
			// fileSize, fileSizeRead and extra1 must all be decimal strings, since Long.parseLong
			// throws otherwise.
			long remain = Long.parseLong(items.get(position).fileSize) - Long.parseLong(items.get(position).fileSizeRead);
			// When speed is 0 or less, field 2 shows the zero timer a new row starts with.
			if(speed > 0){
				// For example, 7384000 bytes left at 1000 per second gives 7384 seconds, split
				// below into 2 hours, 3 minutes and 4 seconds and shown as 02:03:04; the division
				// truncates, and hours above 99 simply print with more digits.
				int remainTime = (int)( remain / speed );

				int hour = remainTime / 3600;
				int min = (remainTime % 3600) / 60;
				int sec = (remainTime % 3600) % 60;
				String time = String.format("%02d", hour) + ":" + String.format("%02d", min) + ":" + String.format("%02d", sec);
				view.updateField(2, time);
			} else {
				view.updateField(2, "00:00:00");
			}

			view.updateField(4, String.valueOf(items.get(position).progress));
			// Field 5 reads "down" while the item is downloading and its file type otherwise.
			view.updateField(5, items.get(position).downloading ? "down" : items.get(position).fileType);
			view.updateField(6, items.get(position).extra1);
			view.updateField(7, StorageHelper.formatSize(Long.parseLong(items.get(position).fileSizeRead)) + " / " + StorageHelper.formatSize(Long.parseLong(items.get(position).fileSize)) + " (" + String.valueOf(items.get(position).progress) + "%)");

			// Odd positions get a light gray background; even ones lose what a recycled view had.
			if((position % 2) != 0){
				view.setBackgroundColor(Color.LTGRAY);
			} else {
				view.setBackgroundColor(Color.TRANSPARENT);
			}
			return view;
		}
	}

	@Override
	public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
}
