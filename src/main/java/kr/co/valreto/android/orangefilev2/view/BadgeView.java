/*
 * A text view used as a badge: it hides itself with GONE, taking no layout space, when there is
 * nothing to show.
 */
package kr.co.valreto.android.orangefilev2.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class BadgeView extends AppCompatTextView {

	public BadgeView(Context context) {
		super(context);
	}

	public BadgeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BadgeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setBadgeCount(int count) {
		// Zero or negative counts hide the badge, and a count of 3 shows "3".
		if (count <= 0) {
			setVisibility(GONE);
		} else {
			setVisibility(VISIBLE);
			setText(String.valueOf(count));
		}
	}

	public void setBadgeText(String text) {
		// Null or empty text hides the badge and leaves its previous text in place.
		if (text == null || text.length() == 0) {
			setVisibility(GONE);
		} else {
			setVisibility(VISIBLE);
			setText(text);
		}
	}
}
