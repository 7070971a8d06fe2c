/*
 * Sends a GET built from a URL and the parameters' query string on a new thread, then posts the
 * Result back to the main looper, so callbacks may touch views. Each call starts its own thread;
 * there is no queue, cancellation or retry.
 */
package com.jalnefen.mengtu.data;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jalnefen.mengtu.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * GET requests off the main thread. The callback runs on the main thread with the body text on
 * HTTP 200, and NETWORK_TROBLE otherwise.
 */
public class ApiHelper {

    /** A request to the app's own server: its base URL (R.string.api_base_url) plus the path. */
    public static void get(Context ctx, String path, ApiParams params, ApiCallBack callBack) {
        // The path is appended as it stands, so any separating slash has to come from the base URL
        // resource or from the path.
        getExternalInterface(ctx, ctx.getString(R.string.api_base_url) + path, params, callBack);
    }

    public static void getExternalInterface(Context ctx, final String url, final ApiParams params, final ApiCallBack callBack) {
        // The Handler is bound to the main looper here, before the worker thread starts.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The "?" is always added, so parameters with nothing put give a URL ending in
                // "?".
                final Result result = request(url + "?" + params.toQueryString());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.receive(result);
                    }
                });
            }
        }).start();
    }

    private static Result request(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Connecting may take up to 10 s and each read up to 15 s; a timeout throws and ends
            // as NETWORK_TROBLE below.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(15000);
            // Any status other than 200, including 201 or 204, counts as failure and carries no
            // body.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return new Result(ResultCode.NETWORK_TROBLE, null);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads 4096-byte chunks until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            // The body is decoded as UTF-8 whatever charset the server declares.
            return new Result(ResultCode.RESULT_OK, body.toString("UTF-8"));
        } catch (Exception e) {
            return new Result(ResultCode.NETWORK_TROBLE, null);
        } finally {
            // Runs on every path, including the early returns, so the connection is always
            // released.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
