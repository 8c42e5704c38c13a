// Stand-in for OkGo 3.x (com.lzy.okgo), written from the app's calls: sends with okhttp3,
// answers on the main thread; the system property "rs.backend" redirects every request.
package com.lzy.okgo;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;

public class OkGo {
    private static OkGo instance;
    private final OkHttpClient client = new OkHttpClient();
    private final HttpHeaders commonHeaders = new HttpHeaders();
    private final List<Call> calls = new ArrayList<>();

    public static synchronized OkGo getInstance() {
        if (instance == null) instance = new OkGo();
        return instance;
    }

    /** Nothing to keep: this stand-in needs no application context. */
    public OkGo init(Application app) {
        return this;
    }

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(url);
    }

    public HttpHeaders getCommonHeaders() {
        return commonHeaders;
    }

    public OkGo addCommonHeaders(HttpHeaders headers) {
        commonHeaders.headersMap.putAll(headers.headersMap);
        return this;
    }

    /** Cancels the requests tagged with tag; they get no further callbacks. */
    public void cancelTag(Object tag) {
        if (tag == null) return;
        synchronized (calls) {
            for (Call call : calls) if (tag.equals(call.request().tag())) call.cancel();
        }
    }

    /** Runs request on okhttp; convertResponse on its thread, then onSuccess or onError and onFinish on the main thread. */
    public <T> void enqueue(okhttp3.Request request, final AbsCallback<T> callback) {
        final Call call = client.newCall(request);
        synchronized (calls) {
            calls.add(call);
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                deliver(call, callback, new Response<T>(null, e));
            }

            @Override
            public void onResponse(Call c, okhttp3.Response r) {
                T body = null;
                Throwable error = null;
                try {
                    // an HTTP error reaches onError with the body text as the exception's message
                    if (r.code() >= 400) error = new Exception(r.body().string());
                    else body = callback.convertResponse(r);
                } catch (Throwable t) {
                    error = t;
                } finally {
                    r.close();
                }
                deliver(call, callback, new Response<>(body, error));
            }
        });
    }

    private <T> void deliver(final Call call, final AbsCallback<T> callback, final Response<T> response) {
        new Handler(Looper.getMainLooper()).post(() -> {
            synchronized (calls) {
                calls.remove(call);
            }
            if (call.isCanceled()) return;
            if (response.getException() == null) callback.onSuccess(response);
            else callback.onError(response);
            callback.onFinish();
        });
    }
}
