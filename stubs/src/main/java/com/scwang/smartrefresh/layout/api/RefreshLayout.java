// Stand-in for SmartRefreshLayout 1.x's RefreshLayout (com.scwang.smartrefresh.layout), written from the app's calls.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    boolean isRefreshing();

    void finishRefresh();
}
