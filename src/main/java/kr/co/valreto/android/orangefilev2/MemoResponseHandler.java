/*
 * Handles the reply to the memo and report count request on the "more" screen. The decoded result
 * is split on "|", and when it echoes the nonce sent with the request, each non-zero count is
 * shown on the received-memo badge or the report badge. Failures and unreadable replies are only
 * logged, so both badges keep their previous state.
 */
package kr.co.valreto.android.orangefilev2;

import android.view.View;

import com.loopj.android.http.JsonHttpResponseHandler;
import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

import kr.co.valreto.android.orangefilev2.common.AppConfig;
import kr.co.valreto.android.orangefilev2.common.Logger;

class MemoResponseHandler extends JsonHttpResponseHandler {
    final AppMoreActivity activity;
    final String nonce;

    MemoResponseHandler(AppMoreActivity appMoreActivity, String nonce) {
        this.activity = appMoreActivity;
        this.nonce = nonce;
    }

    @Override
    public void onFailure(int i, Header[] headers, String str, Throwable error) {
        Logger.log("getUserMemo Status Code:" + i);
        Logger.log("getUserMemo Error:" + error.getMessage());
    }

    @Override
    public void onSuccess(int i, Header[] headers, JSONObject response) {
        try {
            String result = AppConfig.decode(response.getString("result"));
            Logger.log(result);
            String[] fields = result.split("\\|");
            // Reply "nonce|memoCount|reportCount" needs three fields and the nonce that was sent.
            if (fields.length > 2 && fields[0].equals(this.nonce)) {
                // A "0" count leaves the badge as it was instead of hiding it, so "n|3|0" shows 3
                // on the memo badge only.
                if (!"0".equals(fields[1])) {
                    this.activity.recvMemoBadge.setBadgeText(fields[1]);
                    this.activity.recvMemoBadge.setVisibility(View.VISIBLE);
                }
                if (!"0".equals(fields[2])) {
                    this.activity.singoBadge.setBadgeText(fields[2]);
                    this.activity.singoBadge.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            Logger.log("getUserMemo : " + e.getMessage());
        }
    }
}
