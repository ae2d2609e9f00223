/*
 * Single callback asking the implementer to reload the data its adapter shows.
 */
package com.prirarix.spl.start.notify.pullfresh;

/**
 * 刷新Adapter数据监听接口
 */
public interface OnRefreshAdapterDataListener {

    void refreshData();
}
