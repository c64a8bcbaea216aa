/*
 * Holds references to a row's container, icon and text views in public fields, and has no
 * behaviour of its own.
 */
package kr.co.valreto.android.orangefilev2.ui;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ItemViewHolder {
	public LinearLayout container;
	public ImageView icon;
	public TextView fileName;
	public TextView fileDate;
	public TextView fileSize;
	public TextView serverName;
	public TextView count;
}
