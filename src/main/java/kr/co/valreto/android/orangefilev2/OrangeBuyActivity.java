/*
 * Shows the purchase web page in a WebView. The query string carries the user id and login state,
 * passed through AppConfig.encode and then URL-encoded. When the device is offline, a bundled
 * error page loads instead. The WebView gets JavaScript, DOM storage, multiple windows and a
 * bridge named "app". Through this bridge, page script can open a URL in an outside app. The back
 * and reload buttons receive their listeners once the page has started loading.
 */
package kr.co.valreto.android.orangefilev2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageView;

import java.net.URLEncoder;

import kr.co.valreto.android.orangefilev2.common.AlertWebChromeClient;
import kr.co.valreto.android.orangefilev2.common.AppConfig;
import kr.co.valreto.android.orangefilev2.common.BridgeBase;
import kr.co.valreto.android.orangefilev2.common.Logger;
import kr.co.valreto.android.orangefilev2.common.NetworkUtil;
import kr.co.valreto.android.orangefilev2.common.Preferences;
import kr.co.valreto.android.orangefilev2.common.WebClient;

public class OrangeBuyActivity extends AppCompatActivity {

	private OrangeFileApp app = null;
	private Context context = null;
    private ImageView backButton = null;
    private ImageView reloadButton = null;
    
    /**
     * The query is appended to this URL at load time. When offline, this URL is replaced by the
     * asset page, and the query is still appended to it.
     */
    private String url = AppConfig.serverUrl + "/mobile/app/orange/orange_buy.org";
    private String query = ""; 
    
    WebView webView;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orange_buy);		
		
		Preferences.init(this);
		
		context = this;	
		
		app = (OrangeFileApp) getApplication();
        webView = (WebView) findViewById(R.id.web_wiew);  
        
        try {
        	// The encoded value is "userId|loggedIn". If anything throws, the query stays empty
        	// and the page loads without it.
        	query = "?app=" + URLEncoder.encode(AppConfig.encode(app.userId + "|" + app.getLoggedIn()), "UTF-8");
          
        	Logger.log("--------------------------------------------");
        	Logger.log("오렌지구매");
        	Logger.log("--------------------------------------------");
        	Logger.log("User ID : " + app.userId);
        	Logger.log("Login : " + app.getLoggedIn());
        	Logger.log("--------------------------------------------");
        } catch (Exception e){
        	Logger.log("OrangeBuyActivity onCreate Exception : " + e.getMessage());
        }
        
        // This check runs once in onCreate; the URL is not updated if connectivity changes later.
        if (NetworkUtil.isConnected(getApplicationContext()) == false) {
        	url = "file:///android_asset/error.html";
	    }
        
        // 각종 세팅
        webView.getSettings().setJavaScriptEnabled(true);
        // 로컬 스토리지 사용하도록 처리
        webView.getSettings().setDomStorageEnabled(true); 
        // 화면 줌링 설정 여부 (false일시 확대/축소 불가)
        webView.getSettings().setBuiltInZoomControls(false);
        // 화면 확대/축소 설정 여부
        webView.getSettings().setSupportZoom(false);
        // 멀티 윈도우 사용 여부
        webView.getSettings().setSupportMultipleWindows(true);
        // 화면과 밀착된 스크롤바 설정
        webView.setVerticalScrollbarOverlay(true);        
        // 자바스크립트 접근자 연결
        webView.addJavascriptInterface(new JsBridge(this), "app");
        // 얼랏창 띄우기 위한 처리
        webView.setWebChromeClient(new AlertWebChromeClient());
        // 화면전환을 위한 override 
        webView.setWebViewClient(new WebClient(this));
                	
		// The settings, the bridge and both clients are set before this call, so they already
		// apply to the first page.
		webView.loadUrl(url + query);
		
		backButton = (ImageView)findViewById(R.id.btn_back);
        reloadButton = (ImageView)findViewById(R.id.btn_reload);              
		
        backButton.setOnClickListener(new FinishClickListener(this));
        reloadButton.setOnClickListener(new BuyReloadListener(this));
	}
    
    
    class JsBridge extends BridgeBase {
    	public JsBridge(Activity activity) {
			super(activity);
		}
    	
	    @JavascriptInterface
	    public void showInWebBrowser(final String url) {
	    	// Bridge calls arrive on a WebView background thread, not the main thread, so the
	    	// intent is started from the UI thread.
	    	OrangeBuyActivity.this.runOnUiThread(new Runnable() {
	            @Override
	            public void run() {
	            	Intent i = new Intent(Intent.ACTION_VIEW);
	                i.setData(Uri.parse(url));
					startActivity(i);
	            }
	        });

	    }
	    
	}
}
