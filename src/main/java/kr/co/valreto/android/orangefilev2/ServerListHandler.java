/*
 * Fills screen.searchTargets from the SERVER_LIST array in a JSON reply, adding one ValueHolder
 * per entry with its server name, IP and port strings. A successful reply dismisses the progress
 * dialog first. A failure is only logged and leaves the dialog showing.
 */
package kr.co.valreto.android.orangefilev2;

import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONObject;

import kr.co.valreto.android.orangefilev2.common.Logger;
import kr.co.valreto.android.orangefilev2.common.ValueHolder;

class ServerListHandler extends JsonHttpResponseHandler {
	final SearchController screen;
	
	ServerListHandler(SearchController screen) {
		this.screen = screen;
	}
	
	@Override
	public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
		Logger.log("getChannelData Status Code:" + statusCode);
		Logger.log("getChannelData Error:" + error.getMessage());
	}
	
	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		try { 
			screen.progressDialog.dismiss();

			// The casts assume SERVER_LIST is an array and each field a JSON string. A missing key
			// or a different type throws and ends the loop, and entries added before that stay.
			// Entries are always appended; nothing here clears earlier targets.
			JSONArray jsonArray = (JSONArray) response.get("SERVER_LIST");
			
			for( int i = 0; i < jsonArray.length(); i++ ) {
				JSONObject jsonObject = (JSONObject) jsonArray.get(i);
				
				ValueHolder item = new ValueHolder();
				item.server = (String) jsonObject.get("SERVER");
				item.serverIp = (String) jsonObject.get("SERVER_IP");
				item.serverPort = (String) jsonObject.get("SERVER_PORT");
				
				screen.searchTargets.add(item);
			}
		} catch (Exception ex) {
			Logger.log("getChannelData : " + ex.getMessage());
		}
	}
}
