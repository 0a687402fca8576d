/*
 * Sends every request as a form POST to the single address in R.string.server_url, so the map's
 * keys and values alone decide what the server does. One lazily made instance shares one
 * OkHttpClient. Answers arrive asynchronously on OkHttp's threads, not the main thread, through
 * MyNetCall.
 */
package com.pellazo.maskparkxin.retrofit;

import androidx.annotation.NonNull;

import com.pellazo.maskparkxin.App;
import com.pellazo.maskparkxin.R;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;

/**
 * Posts a request's parameters as a form to the server that R.string.server_url names.
 */
public class NetUtils {
    /**
     * The "rs" of a successful answer.
     */
    public static final int NET_SUCCESS = 1;
    private static NetUtils instance;
    private final OkHttpClient client = new OkHttpClient();

    public static synchronized NetUtils getInstance() {
        if (instance == null) {
            instance = new NetUtils();
        }
        return instance;
    }

    public void postDataAsynToNet(Map<String, String> map, final MyNetCall myNetCall) {
        FormBody.Builder body = new FormBody.Builder();
        // Each map entry becomes one form field, in the map's iteration order.
        for (Map.Entry<String, String> entry : map.entrySet()) {
            body.add(entry.getKey(), entry.getValue());
        }
        Request request = new Request.Builder()
                .url(App.getContext().getString(R.string.server_url))
                .post(body.build())
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                // Connection and I/O failures land here, on a background thread.
                myNetCall.failed(call, e);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // The whole body is read as a string before success sees it; a JSONException from
                // success is rethrown wrapped in an IOException.
                try {
                    myNetCall.success(call, response.body().string());
                } catch (JSONException e) {
                    throw new IOException(e);
                }
            }
        });
    }

    public interface MyNetCall {
        void success(Call call, String response) throws IOException, JSONException;

        void failed(Call call, IOException e);
    }
}
