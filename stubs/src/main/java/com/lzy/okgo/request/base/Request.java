// Stand-in for OkGo 3.x Request (com.lzy.okgo.request.base), written from the app's calls.
package com.lzy.okgo.request.base;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.HttpParams;
import java.util.Map;
import okhttp3.HttpUrl;

public abstract class Request<T, R extends Request> {
    private final String url;
    private Object tag;
    protected final HttpParams params = new HttpParams();

    protected Request(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    private R self() {
        return (R) this;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return self();
    }

    public R params(String key, String value) {
        params.put(key, value);
        return self();
    }

    public R params(String key, int value) {
        params.put(key, value);
        return self();
    }

    public R params(HttpParams more) {
        params.urlParamsMap.putAll(more.urlParamsMap);
        return self();
    }

    /** The okhttp request for url (params as query or body). */
    protected abstract okhttp3.Request.Builder build(HttpUrl url);

    public void execute(AbsCallback<T> callback) {
        HttpUrl u = HttpUrl.get(url);
        // OkGo has no such redirect: rs.backend replaces scheme, host and port, keeping path and
        // query.
        String backend = System.getProperty("rs.backend");
        if (backend != null) {
            HttpUrl b = HttpUrl.get(backend);
            u = u.newBuilder().scheme(b.scheme()).host(b.host()).port(b.port()).build();
        }
        okhttp3.Request.Builder builder = build(u).tag(tag);
        for (Map.Entry<String, String> h : OkGo.getInstance().getCommonHeaders().headersMap.entrySet()) {
            builder.header(h.getKey(), h.getValue());
        }
        // Called on the caller's thread; OkGo posts it to the main thread.
        callback.onStart(this);
        OkGo.getInstance().enqueue(builder.build(), callback);
    }
}
