/*
 * Hosts a club screen whose whole UI comes from a ClubContentView built in onCreateView, and
 * passes hide, show, start and destroy events on to it. While the screen is visible it hides
 * MainActivity's shared tab bar and title layout. onHiddenChanged and onStart use fragmentView
 * without a null check, so they rely on onCreateView having already assigned it. onDestroy does
 * check for null.
 */
package com.prirarix.spl.start.club;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prirarix.spl.start.main.MainActivity;

public class ClubFragment extends Fragment {
	private String LOGMES = "logmsg";
	private final Context context;
	public ClubContentView fragmentView;
	private View mRootView;
	/**
	 * The context must be a MainActivity, because onStart casts it to one to read the current tab
	 * tag.
	 */
	public ClubFragment(Context context) {
		this.context=context;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (hidden) {
			fragmentView.onHide();
		} else {
			MainActivity.tabs.setVisibility(View.GONE);
			MainActivity.titleLayout.setVisibility(View.GONE);
			fragmentView.onShow();
		}
	}
	@Override
	public void onStart() {
		super.onStart();
		// Start work happens only when the club tab is the current one. Putting the literal first
		// means a null tag simply fails the test.
		if ("club".equals(((MainActivity) context).getCurTag())) {
			MainActivity.tabs.setVisibility(View.GONE);
			MainActivity.titleLayout.setVisibility(View.GONE);
			fragmentView.onStart();
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Guarded because the fragment can be destroyed before onCreateView has ever created the
		// content view.
		if (fragmentView != null) {
			fragmentView.onDestroy();
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		fragmentView = new ClubContentView(context, inflater);
		// The content view's main layout becomes the fragment's root and is cached in mRootView
		// for getmRootView.
		mRootView = fragmentView.getMainlayout();
		return mRootView;
	}
	public View getmRootView() {
		return mRootView;
	}
	public void setmRootView(View mRootView) {
		this.mRootView = mRootView;
	}
	public ClubContentView getFragmentView() {
		return fragmentView;
	}
	public void setFragmentView(ClubContentView fragmentView) {
		this.fragmentView = fragmentView;
	}
}
