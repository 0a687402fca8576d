// Stand-in for SmartRefreshLayout's RefreshLayout (not served here): the members the app calls.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    void finishRefresh(int delayed);

    void finishLoadMore(int delayed);
}
