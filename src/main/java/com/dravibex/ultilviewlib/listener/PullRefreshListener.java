/*
 * Single-method callback that is handed the UltimateRefreshView when onRefresh is called.
 */
package com.dravibex.ultilviewlib.listener;

import com.dravibex.ultilviewlib.UltimateRefreshView;

public interface PullRefreshListener
{
    void onRefresh(UltimateRefreshView view);
}
