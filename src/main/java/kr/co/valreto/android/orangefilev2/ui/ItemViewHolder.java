package kr.co.valreto.android.orangefilev2.ui;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Plain holder of row widgets. Every field is null until a caller assigns it.
 */
public class ItemViewHolder {
	public LinearLayout container;
	public ImageView icon;
	public TextView fileName;
	public TextView fileSizeRead;
	public TextView fileSize;
	public TextView extra;
	public TextView speed;
}
