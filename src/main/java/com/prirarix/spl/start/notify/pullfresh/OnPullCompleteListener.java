/*
 * Single callback fired once a pull-to-refresh gesture has finished.
 */
package com.prirarix.spl.start.notify.pullfresh;

/**
 * 下拉刷新监听
 */
public interface OnPullCompleteListener {

	void onPullComplete();

}
