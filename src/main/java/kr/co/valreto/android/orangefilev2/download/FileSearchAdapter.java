/*
 * Collects search results one FileItem at a time and shows each with icon, name, size, date, count
 * badge and server name. getCount reports a stored count that is taken from the list only inside
 * notifyDataSetChanged, so callers add results with addItem and then call notifyDataSetChanged
 * before the rows appear; clear resets both list and count.
 */
package kr.co.valreto.android.orangefilev2.download;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.valreto.android.orangefilev2.R;
import kr.co.valreto.android.orangefilev2.common.StorageHelper;
import kr.co.valreto.android.orangefilev2.download2.FileItem;
import kr.co.valreto.android.orangefilev2.ui.ItemViewHolder;

public class FileSearchAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<FileItem> fb_items = new ArrayList<FileItem>();
	private int count = 0;

	public FileSearchAdapter(Context context){
		mContext = context;
	}
	
	/**
	 * Drops the list and zeroes the count; notifyDataSetChanged then puts a new empty list in
	 * place, so addItem works again right after.
	 */
	public void clear(){
		fb_items.clear();
		fb_items = null;
		count = 0;
		notifyDataSetChanged();
	}
	
	/**
	 * Adds without a redraw or count update; for example, three adds leave getCount at its old
	 * value until notifyDataSetChanged makes it 3.
	 */
	public void addItem(FileItem item){
		fb_items.add(item);
	}

	public int getCount() {
        return count;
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
            convertView = inflater.inflate(R.layout.filesearch_item, null);
            
            holder.icon = (ImageView)convertView.findViewById(R.id.sb_icon);
            holder.fileName = (TextView)convertView.findViewById(R.id.sb_filename);
            holder.fileDate = (TextView)convertView.findViewById(R.id.sb_filedate);
            holder.fileSize = (TextView)convertView.findViewById(R.id.sb_filesize);
            holder.count = (TextView)convertView.findViewById(R.id.sb_orange);
            holder.serverName = (TextView)convertView.findViewById(R.id.sb_server);
            
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder)convertView.getTag();
        }

        // A position beyond the list returns the row as it was.
        if(position >= fb_items.size())
        	return convertView;
        
        FileItem item = fb_items.get(position);

        // Files show size and date again because a recycled row may have had them hidden for a
        // folder; size must parse as a long.
        if(item.isFile) {
        	holder.fileSize.setVisibility(View.VISIBLE);
        	holder.fileDate.setVisibility(View.VISIBLE);
        	holder.icon.setImageResource(StorageHelper.getIconResource(item.name));
        	holder.fileSize.setText("크기 : " + StorageHelper.formatSize(Long.parseLong(item.size)));
        	holder.fileDate.setText("날짜 : " + item.date);
        }else{
        	holder.icon.setImageResource(R.drawable.icon_folder);
        	holder.fileSize.setVisibility(View.GONE);
        	holder.fileDate.setVisibility(View.GONE);
        }

        if(item.count > 0){
        	holder.count.setVisibility(View.VISIBLE);
        	holder.count.setText(Integer.toString(item.count));
        }
        else{
        	holder.count.setVisibility(View.GONE);
        }

        holder.fileName.setText(item.name);
        holder.fileName.setEllipsize(TextUtils.TruncateAt.END);

        // The server name is set on every row, files and folders alike.
        holder.serverName.setText(item.serverName);

    	return convertView;	
    }

	@Override
	public void notifyDataSetChanged() {
		// The only place count follows the list; the null list left by clear becomes a fresh empty
		// one here.
		if(fb_items != null){
			count = fb_items.size();
		}else{
			fb_items = new ArrayList<FileItem>();
		}
        super.notifyDataSetChanged();
    }
}
