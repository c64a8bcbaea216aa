/*
 * Feeds a ListView with finished DownloadItem rows, each drawn by a FinishedItemView that shows
 * name, size, end date and a checkbox. Callers hand over the list through setItems and set the
 * public checkable flag, which is read each time a recycled row is rebound.
 */
package kr.co.valreto.android.orangefilev2.download;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

import kr.co.valreto.android.orangefilev2.download2.DownloadItem;
import kr.co.valreto.android.orangefilev2.ui.FinishedItemView;

public class CheckableListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<DownloadItem> items = new ArrayList<DownloadItem>();
	public boolean checkable = false;
	public boolean multiSelect = false;
	
	public CheckableListAdapter(Context context){
		this.context = context;
	}
	
	/**
	 * Keeps the caller's list itself, not a copy, so later edits to it show only after another
	 * notifyDataSetChanged.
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
			return new FinishedItemView(context, items.get(position), position);
		}else{
			// The cast holds because both branches of getView only ever return a FinishedItemView,
			// so any recycled row is one.
			FinishedItemView view = (FinishedItemView)convertView;

			view.updateField(1, items.get(position).fileName);
			view.updateField(2, items.get(position).fileSize);
			view.updateField(3, items.get(position).endDate);
			view.setCheckBoxVisible(position, checkable);
			view.setItemChecked(position, parent, items.get(position).checked);
			return view;
		}
	}

	@Override
	public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
}
