/*
 * Callback that reports whether a fragment's list view has reached its bottom.
 */
package com.prirarix.spl.start.notify.pullfresh;

/**
 * Fragment中的ListView滑动到底部监听接口
 */
public interface OnListViewBottomListener {

	boolean getIsListViewToBottom();
}
