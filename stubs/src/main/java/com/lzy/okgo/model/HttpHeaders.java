// Stand-in for OkGo 3.x HttpHeaders (com.lzy.okgo.model): the common headers sent with every request.
package com.lzy.okgo.model;

import java.util.LinkedHashMap;

public class HttpHeaders {
    public final LinkedHashMap<String, String> headersMap = new LinkedHashMap<>();

    public HttpHeaders() {
    }

    public HttpHeaders(String key, String value) {
        put(key, value);
    }

    public void put(String key, String value) {
        if (value != null) headersMap.put(key, value);
    }

    public void clear() {
        headersMap.clear();
    }
}
