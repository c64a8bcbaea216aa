/*
 * Dialog button handler that cancels the dialog that raised the click, whatever the button index.
 */
package kr.co.valreto.android.orangefilev2;

import android.content.DialogInterface;

final class CancelListener implements DialogInterface.OnClickListener
{
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.cancel();
	}
}
