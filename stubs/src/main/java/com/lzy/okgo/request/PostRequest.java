// Stand-in for OkGo 3.x PostRequest (com.lzy.okgo.request): params as a form body, or upJson's JSON body.
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;
import java.util.Map;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.RequestBody;

public class PostRequest<T> extends Request<T, PostRequest<T>> {
    private String json;

    public PostRequest(String url) {
        super(url);
    }

    public PostRequest<T> upJson(String json) {
        this.json = json;
        return this;
    }

    @Override
    protected okhttp3.Request.Builder build(HttpUrl url) {
        RequestBody body;
        if (json != null) {
            body = RequestBody.create(MediaType.get("application/json; charset=utf-8"), json);
        } else {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> p : params.urlParamsMap.entrySet()) form.add(p.getKey(), p.getValue());
            body = form.build();
        }
        return new okhttp3.Request.Builder().url(url).post(body);
    }
}
