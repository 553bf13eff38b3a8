/*
 * Single-method callback with the same shape as PullRefreshListener, taking the
 * UltimateRefreshView.
 */
package com.dravibex.ultilviewlib.listener;

import com.dravibex.ultilviewlib.UltimateRefreshView;

public interface RefreshStateListener {
    void onRefresh(UltimateRefreshView view);
}
