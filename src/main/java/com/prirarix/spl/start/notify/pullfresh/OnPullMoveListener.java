/*
 * Callbacks for a pull gesture: the distance pulled while moving, then the release.
 */
package com.prirarix.spl.start.notify.pullfresh;

public interface OnPullMoveListener {

	void onPullMove(float distance);
	
	void onPullRelease();
}
