/*
 * Close button handler for OrangeWebActivity. It always finishes the activity, and when
 * MainActivity's static currentFrame is 0 it first sets RESULT_OK with an empty result extra.
 */
package kr.co.valreto.android.orangefilev2;

import android.content.Intent;
import android.view.View;

import kr.co.valreto.android.orangefilev2.common.Logger;

class WebCloseListener implements View.OnClickListener
{
	final OrangeWebActivity activity;
    
	WebCloseListener(OrangeWebActivity activity) {
    	this.activity = activity;
    }

	public void onClick(View v)
    {
    	// Intent 호출 처리
        
        if (MainActivity.currentFrame == 0) {
        	Logger.log("INTENT CALL???");
        	Intent resultintent = new Intent();
        	resultintent.putExtra("result", "");
    		// The result has to be set before finish() so that it reaches the caller.
    		activity.setResult(OrangeWebActivity.RESULT_OK, resultintent);
    		
        }
    	activity.finish();
    }
}
