// Stand-in for OkGo 3.x AbsCallback (com.lzy.okgo.callback), written from the app's calls.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

public abstract class AbsCallback<T> {
    /** Main thread, before the request is sent. */
    public void onStart(Request<T, ? extends Request> request) {
    }

    public void onSuccess(Response<T> response) {
    }

    /** Failure: getException() holds the cause (for HTTP >= 400 its message is the body text). */
    public void onError(Response<T> response) {
    }

    /** Main thread, after onSuccess or onError. */
    public void onFinish() {
    }

    /** okhttp thread: turns a successful response (code < 400) into the body. */
    public abstract T convertResponse(okhttp3.Response response) throws Throwable;
}
