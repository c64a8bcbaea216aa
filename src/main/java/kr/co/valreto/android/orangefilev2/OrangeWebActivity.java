/*
 * Hosts a web page inside the app. It reads a title, URL and optional toolbar mode from the
 * launching intent, then sets up a WebView with JavaScript, DOM storage and a BridgeBase object
 * that page scripts see as app. Page dialogs, navigation, downloads and the close button are
 * handed to AlertWebChromeClient, WebClient, FileDownloadListener and WebCloseListener, each given
 * this activity. The WebView is destroyed in onDestroy.
 */
package kr.co.valreto.android.orangefilev2;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import kr.co.valreto.android.orangefilev2.common.AlertWebChromeClient;
import kr.co.valreto.android.orangefilev2.common.AppConfig;
import kr.co.valreto.android.orangefilev2.common.BridgeBase;
import kr.co.valreto.android.orangefilev2.common.Logger;
import kr.co.valreto.android.orangefilev2.common.Preferences;
import kr.co.valreto.android.orangefilev2.common.WebClient;

/**
 * WebView 액티비티 클래스
 */
public class OrangeWebActivity extends AppCompatActivity {

    public OrangeFileApp orangeApp = null;
    private Context activityContext = null;
    private WebView webView;

    private ImageView closeButton = null;
    private TextView titleView = null;

    /**
     * These defaults apply only without an intent. When an intent lacks an extra, getStringExtra
     * returns null and replaces them with null.
     */
    private String pageUrl = AppConfig.serverUrl + "/mobile/app/warning.org";
    private String pageTitle = "오렌지웹";
    private LinearLayout toolbarLayout = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orange_web);
        Preferences.init(this);
        this.activityContext = this;
        this.orangeApp = (OrangeFileApp) this.getApplication();
        webView = (WebView) this.findViewById(R.id.web_wiew);
        titleView = (TextView) findViewById(R.id.web_title);
        closeButton = (ImageView) findViewById(R.id.btn_web_close);
        toolbarLayout = (LinearLayout) findViewById(R.id.web_actbar);

        if (getIntent() != null) {
            pageTitle = getIntent().getStringExtra("title");
            pageUrl = getIntent().getStringExtra("url");
            Logger.log("OrangeWebActivity Load URL : " + pageUrl);
            // Only the parsed value "hide" removes the toolbar; any other value leaves it visible.
            String toolbarMode = AppConfig.parseToolbar(getIntent().getStringExtra("toolbar"));

            if ("hide".equals(toolbarMode)) {
                toolbarLayout.setVisibility(View.GONE);
            }

        }

        titleView.setText(pageTitle);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setBuiltInZoomControls(false); // 줌바 미사용
        webView.getSettings().setSupportZoom(false);
        // With multiple windows off, window.open loads in this same WebView instead of a new
        // window.
        webView.getSettings().setSupportMultipleWindows(false); // window.open 미지원
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setVerticalScrollbarOverlay(true);
        // Page scripts call into BridgeBase through the global name app.
        webView.addJavascriptInterface(new BridgeBase(this), "app");
        webView.setWebChromeClient(new AlertWebChromeClient());
        webView.setWebViewClient(new WebClient(this));
        webView.loadUrl(pageUrl);

        webView.setDownloadListener(new FileDownloadListener(this));

        closeButton.setOnClickListener(new WebCloseListener(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed and dropped once the activity is gone, releasing its resources.
        webView.destroy();
        webView = null;
    }
}
