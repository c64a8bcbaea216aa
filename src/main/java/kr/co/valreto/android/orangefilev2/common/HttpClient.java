package kr.co.valreto.android.orangefilev2.common;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

/**
 * Posts form requests to the app's server; replies reach the handler on the caller's thread.
 */
public class HttpClient {
    private static final AsyncHttpClient client = new AsyncHttpClient();

    public static void request(String path, RequestParams params, ResponseHandlerInterface handler) {
        client.post(AppConfig.serverUrl + path, params, handler);
    }
}
