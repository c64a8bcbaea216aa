/*
 * Binds FileEntry objects to rows inflated from the layout id given at construction, filling name,
 * size and date texts and an icon looked up by name among the app's drawables.
 */
package kr.co.valreto.android.orangefilev2.download;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import kr.co.valreto.android.orangefilev2.R;
import kr.co.valreto.android.orangefilev2.download2.FileEntry;

public class FileArrayAdapter extends ArrayAdapter<FileEntry> {
	private Context c;
	private int id;
	private List<FileEntry>items;
	
	public FileArrayAdapter(Context context, int textViewResourceId,
			List<FileEntry> objects) {
		super(context, textViewResourceId, objects);
		c = context;
		id = textViewResourceId;
		items = objects;
	}
	
	/**
	 * Reads by index from the same list handed to the superclass.
	 */
	public FileEntry getItem(int i) {
		return items.get(i);
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
	    if (v == null) {
	        LayoutInflater vi = (LayoutInflater)c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        // Only a fresh row is inflated; a recycled one is simply refilled below.
	        v = vi.inflate(id, null);
	    }
	    final FileEntry entry = items.get(position);
	    if (entry != null) {
	    		TextView t1 = (TextView) v.findViewById(R.id.TextView01);
	    		TextView t2 = (TextView) v.findViewById(R.id.TextView02);
	    		TextView t3 = (TextView) v.findViewById(R.id.TextViewDate);
	    		ImageView imageCity = (ImageView) v.findViewById(R.id.fd_Icon1);
    		    String uri = "drawable/" + entry.getIconName();

    		    // getIdentifier turns an icon name such as "pdf" into the id of drawable/pdf in
    		    // this package and returns 0 when no such drawable exists, which getDrawable
    		    // rejects with an exception, so every icon name must match a drawable.
    		    int imageResource = c.getResources().getIdentifier(uri, null, c.getPackageName());
	    		
    		    Drawable image = c.getResources().getDrawable(imageResource);
    		    imageCity.setImageDrawable(image);
    		    
	    		// Text views missing from the layout are skipped rather than failing.
	    		if(t1!=null) t1.setText(entry.getName());
	            if(t2!=null) t2.setText(entry.getSize());
	            if(t3!=null) t3.setText(entry.getDate());
	    }
	    return v;
	}
	
}
