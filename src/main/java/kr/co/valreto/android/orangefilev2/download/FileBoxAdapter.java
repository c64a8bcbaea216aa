/*
 * Lists the FileItem entries of a file box, sorted by FileItem.COMPARATOR, keeping an
 * ItemViewHolder per row so recycled rows skip the findViewById lookups. setItems replaces and
 * sorts the list before asking the ListView to redraw; getView then picks a file or folder look
 * for each row and shows a count badge when the item's count is above zero.
 */
package kr.co.valreto.android.orangefilev2.download;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;

import kr.co.valreto.android.orangefilev2.R;
import kr.co.valreto.android.orangefilev2.common.StorageHelper;
import kr.co.valreto.android.orangefilev2.download2.FileItem;
import kr.co.valreto.android.orangefilev2.ui.ItemViewHolder;

public class FileBoxAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<FileItem> fb_items = new ArrayList<FileItem>();
	private int count = 0;

	public FileBoxAdapter(Context context){
		mContext = context;
	}
	
	/**
	 * Empties the current list in place, so a list passed earlier to setItems is emptied for its
	 * caller too.
	 */
	public void clear(){
		fb_items.clear();
		notifyDataSetChanged();
	}
	
	/**
	 * Keeps the caller's list itself and sorts it in place, so the caller sees the new order as
	 * well.
	 */
	public void setItems(ArrayList<FileItem> items){
		fb_items = items;
		sortItems();
		notifyDataSetChanged();
	}
	
	public void sortItems(){
		Collections.sort(fb_items, FileItem.COMPARATOR);
	}
	
	public int getCount() {
        return fb_items.size();
    }

    public Object getItem(int position) {
        return fb_items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
    	ItemViewHolder holder;
    	
    	if (convertView == null) {
    		holder = new ItemViewHolder();
            
            LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.filebox_item, null);
            
            holder.icon = (ImageView)convertView.findViewById(R.id.fb_icon);
            holder.fileName = (TextView)convertView.findViewById(R.id.fb_filename);
            holder.fileDate = (TextView)convertView.findViewById(R.id.fb_filedate);
            holder.fileSize = (TextView)convertView.findViewById(R.id.fb_filesize);
            holder.count = (TextView)convertView.findViewById(R.id.fb_orange);
            holder.container = (LinearLayout)convertView.findViewById(R.id.fb_fileattr);
            
            // The holder rides on the view's tag, which is how a recycled row gets its child views
            // back.
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder)convertView.getTag();
        }

        // A position past the end returns the row unfilled instead of throwing.
        if(position >= fb_items.size())
        	return convertView;
        
        FileItem item = fb_items.get(position);

        // Files show the attribute container with size and date; size must be a decimal byte
        // count, since Long.parseLong throws on anything else. Folders hide the container and take
        // the buddy-folder or plain folder icon.
        if(item.isFile) {
        	holder.container.setVisibility(View.VISIBLE);
        	holder.icon.setImageResource(StorageHelper.getIconResource(item.name));
        	holder.fileSize.setText("크기 : " + StorageHelper.formatSize(Long.parseLong(item.size)));
        	holder.fileDate.setText("날짜 : " + item.date);
        }else{
        	holder.container.setVisibility(View.GONE);
        	if(item.buddyFolder)
        		holder.icon.setImageResource(R.drawable.icon_buddy_folder);
        	else
        		holder.icon.setImageResource(R.drawable.icon_folder);
        }

        // Both branches set visibility, since a recycled row may still show the badge of its last
        // item.
        if(item.count > 0){
        	holder.count.setVisibility(View.VISIBLE);
        	holder.count.setText(Integer.toString(item.count));
        }
        else{
        	holder.count.setVisibility(View.GONE);
        }

        holder.fileName.setText(item.name);
        holder.fileName.setEllipsize(TextUtils.TruncateAt.END);

    	return convertView;	
    }

	@Override
	public void notifyDataSetChanged() {
		// A null list is replaced by an empty one before the redraw.
		if(fb_items != null){
			count = fb_items.size();
		}else{
			fb_items = new ArrayList<FileItem>();
		}
        super.notifyDataSetChanged();
    }
}
