package com.prirarix.spl.start.custom.pullfresh.internal;

import android.view.View;

/**
 * 空试图的接口
 * 
 */
public interface EmptyViewMethodAccessor {
    // 设置一个空视图去重写默认的空视图
    public void setEmptyView(View emptyView);

    // 设置一个空视图去重写默认的空视图
    public void setEmptyViewInternal(View emptyView);

}
