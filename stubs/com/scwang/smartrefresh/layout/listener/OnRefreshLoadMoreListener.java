// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh): called on pull-down (refresh) and pull-up (load more).
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshLoadMoreListener extends OnLoadMoreListener {
    void onRefresh(RefreshLayout refreshLayout);
}
