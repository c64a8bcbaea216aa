/*
 * Presents a menu screen whose entries each open another screen, mostly a web view given a title
 * and a server URL, and asks the server for a memo count when created. onCreate binds every entry
 * to this activity as its click listener, builds webParams from the user fields of the application
 * object, then calls requestMemoCount. onClick reads webParams and app, and onCreate sets both
 * before it returns, so no click can be delivered before they are ready. requestMemoCount passes
 * the random nonce it makes to MemoResponseHandler along with this activity.
 */
package kr.co.valreto.android.orangefilev2;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.loopj.android.http.RequestParams;
import kr.co.valreto.android.orangefilev2.common.AppConfig;
import kr.co.valreto.android.orangefilev2.common.HttpClient;
import kr.co.valreto.android.orangefilev2.common.Logger;
import kr.co.valreto.android.orangefilev2.common.NetworkUtil;
import kr.co.valreto.android.orangefilev2.common.Preferences;
import kr.co.valreto.android.orangefilev2.startup.AppInitializer;
import kr.co.valreto.android.orangefilev2.view.BadgeView;

public class AppMoreActivity extends AppCompatActivity implements android.view.View.OnClickListener {

    RelativeLayout buyOrangeLayout;
    RelativeLayout buyOrangeLogLayout;
    RelativeLayout usedOrangeLayout;
    RelativeLayout sendOrangeLayout;
    RelativeLayout recvOrangeLayout;
    RelativeLayout recvMemoLayout;
    RelativeLayout singoLayout;
    RelativeLayout sendMemoLayout;
    RelativeLayout noticeLayout;
    RelativeLayout faqLayout;
    RelativeLayout lottoLayout;
    RelativeLayout settingLayout;

    ImageView closeImage;

    OrangeFileApp app;

    BadgeView recvMemoBadge;
    BadgeView singoBadge;
    /**
     * Query string appended to most web URLs. It is empty until onCreate builds it as "?app="
     * followed by the URL-encoded, AppConfig-encoded user string.
     */
    String webParams = "";

    /**
     * Sends one request to /mobile/app/app.org with a single parameter, "action", which is
     * AppConfig.encode applied to "memo|<nonce>|<USER_ID>". USER_ID comes from Preferences and is
     * "" when absent. Each call makes a fresh random key and gives it to MemoResponseHandler with
     * this activity, so the response is handled with the nonce of the request that produced it.
     * Preferences must be initialised before this runs, as onCreate does.
     */
    public void requestMemoCount() {
        String nonce = AppConfig.createRandomKey();

        Logger.log("memo|" + nonce + "|" + Preferences.getString("USER_ID", ""));
        String action = AppConfig.encode("memo|" + nonce + "|" +

                Preferences.getString("USER_ID", ""));

        RequestParams params = new RequestParams();
        params.put("action", action);

        // Only the logged text is URL-encoded. The parameter put above holds the encoded action
        // unchanged.
        Logger.log("action : " + NetworkUtil.urlEncode(action));
        HttpClient.request("/mobile/app/app.org", params, new MemoResponseHandler(this, nonce));

    }

    /**
     * Chooses the target by the clicked view's id. Web entries start OrangeWebActivity with a
     * "title" extra and a "url" extra built from AppConfig.serverUrl, a path and webParams. The
     * purchase and settings entries start their own activities with no extras, and the close image
     * finishes this activity. An id with no case does nothing.
     */
    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.btn_buy_orange_log:
                intent = new Intent(getApplicationContext(), OrangeWebActivity.class);
                intent.putExtra("title", "오렌지 구매내역");
                intent.putExtra("url", AppConfig.serverUrl + "/mobile/app/myorange/orange_buy.org"
                        + webParams);
                startActivity(intent);
                break;
            case R.id.btn_buy_orange:
                intent = new Intent(getApplicationContext(), OrangeBuyActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_send_orange:
                intent = new Intent(getApplicationContext(), OrangeWebActivity.class);
                intent.putExtra("title", "오렌지 선물하기");
                // The gift and coupon-registration pages take the plain app.userId as a user_id
                // query value instead of webParams.
                intent.putExtra("url", AppConfig.serverUrl
                        + "/mobile/app/myorange/orange_gift.org?user_id=" + app.userId);
                startActivity(intent);
                break;
            case R.id.btn_recv_orange:
                intent = new Intent(getApplicationContext(), OrangeWebActivity.class);
                intent.putExtra("title", "오렌지 쿠폰등록");
                intent.putExtra("url", AppConfig.serverUrl
                        + "/mobile/app/myorange/orange_gift_regis.org?user_id=" + app.userId);
                startActivity(intent);
                break;
            case R.id.btn_recv_memo:
                intent = new Intent(getApplicationContext(), OrangeWebActivity.class);
                intent.putExtra("title", "받은메모");
                intent.putExtra("url", AppConfig.serverUrl
                        + "/mobile/app/myorange/memo_receive.org" + webParams);
                startActivity(intent);
                break;
            case R.id.btn_send_memo:
                intent = new Intent(getApplicationContext(), OrangeWebActivity.class);
                intent.putExtra("title", "보낸메모");
                intent.putExtra("url", AppConfig.serverUrl
                        + "/mobile/app/myorange/memo_send.org" + webParams);
                startActivity(intent);
                break;
            case R.id.btn_used_orange:
                intent = new Intent(getApplicationContext(), OrangeWebActivity.class);
                intent.putExtra("title", "오렌지 사용내역");
                intent.putExtra("url", AppConfig.serverUrl + "/mobile/app/myorange/orange_use.org" + webParams);
                startActivity(intent);
                break;
            case R.id.btn_singo:
                intent = new Intent(getApplicationContext(), OrangeWebActivity.class);
                intent.putExtra("title", "장애신고");
                intent.putExtra("url", AppConfig.serverUrl + "/mobile/app/myorange/help_qa.org" + webParams);
                startActivity(intent);
                break;
            case R.id.btn_more_close:
                finish();
                break;
            case R.id.btn_notice:
                intent = new Intent(getApplicationContext(), OrangeWebActivity.class);
                intent.putExtra("title", "공지사항");
                intent.putExtra("url", AppConfig.serverUrl + "/mobile/app/help/notice.org"
                        + webParams);
                startActivity(intent);
                break;
            case R.id.btn_faq:
                intent = new Intent(getApplicationContext(), OrangeWebActivity.class);
                intent.putExtra("title", "자주하는질문");
                intent.putExtra("url", AppConfig.serverUrl + "/mobile/app/help/faq.org"
                        + webParams);
                startActivity(intent);
                break;
            case R.id.btn_lotto:
                intent = new Intent(getApplicationContext(), OrangeWebActivity.class);
                intent.putExtra("title", "로또");
                intent.putExtra("url", AppConfig.serverUrl + "/mobile/app/lotto/lotto.org"
                        + webParams);
                startActivity(intent);
                break;
            case R.id.btn_setting:
                intent = new Intent(this.getApplicationContext(), AppSettingActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * The order matters. The layout must be set before findViewById, Preferences must be
     * initialised before requestMemoCount reads USER_ID, and app must be assigned before webParams
     * is built from its fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_app_more);

        // Preferences is initialised here because requestMemoCount, at the end of this method,
        // reads USER_ID from it.
        Preferences.init(this);
        AppInitializer.initialize();

        // The application object supplies userId, the login state and two extra user fields, which
        // are used in webParams and the gift URLs.
        app = (OrangeFileApp)getApplication();

        closeImage = (ImageView) findViewById(R.id.btn_more_close);
        closeImage.setOnClickListener(this);

        buyOrangeLayout = (RelativeLayout) findViewById(R.id.btn_buy_orange);
        buyOrangeLayout.setOnClickListener(this);

        buyOrangeLogLayout = (RelativeLayout) findViewById(R.id.btn_buy_orange_log);
        buyOrangeLogLayout.setOnClickListener(this);

        usedOrangeLayout = (RelativeLayout) findViewById(R.id.btn_used_orange);
        usedOrangeLayout.setOnClickListener(this);

        sendOrangeLayout = (RelativeLayout) findViewById(R.id.btn_send_orange);
        sendOrangeLayout.setOnClickListener(this);

        recvOrangeLayout = (RelativeLayout) findViewById(R.id.btn_recv_orange);
        recvOrangeLayout.setOnClickListener(this);

        recvMemoLayout = (RelativeLayout) findViewById(R.id.btn_recv_memo);
        recvMemoLayout.setOnClickListener(this);
        recvMemoBadge = (BadgeView) findViewById(R.id.badge_recv_memo);

        sendMemoLayout = (RelativeLayout) findViewById(R.id.btn_send_memo);
        sendMemoLayout.setOnClickListener(this);

        singoLayout = (RelativeLayout) findViewById(R.id.btn_singo);
        singoLayout.setOnClickListener(this);
        singoBadge = (BadgeView) findViewById(R.id.badge_singo);

        noticeLayout = (RelativeLayout) findViewById(R.id.btn_notice);
        noticeLayout.setOnClickListener(this);

        faqLayout = (RelativeLayout) findViewById(R.id.btn_faq);
        faqLayout.setOnClickListener(this);

        lottoLayout = (RelativeLayout) findViewById(R.id.btn_lotto);
        lottoLayout.setOnClickListener(this);

        settingLayout = (RelativeLayout) findViewById(R.id.btn_setting);
        settingLayout.setOnClickListener(this);


        // The four values are joined with "|" before encoding. For example, userId "kim", a
        // logged-in value of true and extras "a" and "b" give encode("kim|true|a|b"), which is
        // then URL-encoded so it survives as one query value. A null field is concatenated as the
        // text "null".
        webParams = "?app=" + NetworkUtil.urlEncode(AppConfig.encode(app.userId + "|" +
                app.getLoggedIn() + "|" +
                app.userExtraFirst + "|" +
                app.userExtraSecond));
        Logger.log("WEB PARAM : " + webParams);
        Logger.log(AppConfig.encode(app.userId + "|" +
                app.getLoggedIn() + "|" +
                app.userExtraFirst + "|" +
                app.userExtraSecond));

        // Runs last, once views, Preferences and webParams are all ready.
        requestMemoCount();
    }
}
