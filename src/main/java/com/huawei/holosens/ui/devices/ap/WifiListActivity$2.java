package com.huawei.holosens.ui.devices.ap;

/**
 * Ends a manual refresh: scroll to the first network, then close the header.
 */
class WifiListActivity$2 implements Runnable {
            public final WifiListActivity activity;

            public WifiListActivity$2(WifiListActivity activity) {
                this.activity = activity;
            }

            @Override
            public void run() {
                activity.mRecyclerView.scrollToPosition(0);
                activity.mRefreshLayout.finishRefresh();
            }
        }
