/*
 * Single static entry point through which all server calls are made.
 */
package kr.co.valreto.android.orangefilev2.common;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

/**
 * Posts form requests to the app's server; replies reach the handler on the caller's thread.
 * Each request gets its own AsyncHttpClient: one client runs all its requests with a single
 * HttpContext, which is not thread-safe, so two requests sent together (login and ban list at the
 * splash) could take each other's connection and fail before reaching the server.
 */
public class HttpClient {
    public static void request(String path, RequestParams params, ResponseHandlerInterface handler) {
        // path is appended to serverUrl as it is, with no separator added, so one of the two must
        // supply it.
        new AsyncHttpClient().post(AppConfig.serverUrl + path, params, handler);
    }
}
