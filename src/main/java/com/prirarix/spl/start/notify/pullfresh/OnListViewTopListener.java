/*
 * Callback that reports whether a fragment's list view has reached its top.
 */
package com.prirarix.spl.start.notify.pullfresh;

/**
 * Fragment中的listView滑动到顶部监听接口
 */
public interface OnListViewTopListener {

	boolean getIsListViewToTop();
}
