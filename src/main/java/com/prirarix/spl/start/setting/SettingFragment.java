/*
 * Hosts the settings screen as a support Fragment. onCreateView builds a SettingContentView and
 * returns its main layout, and the lifecycle callbacks pass hide, show, start and destroy on to
 * that view. The constructor's context is kept for building the view and must be a MainActivity,
 * because onStart casts it to read the current tag.
 */
package com.prirarix.spl.start.setting;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prirarix.spl.start.main.MainActivity;

public class SettingFragment extends Fragment {
	private String LOGMES = "logmsg";
	private final Context context;
	private SettingContentView fragmentView;
	private View mRootView;

	public SettingFragment(Context context) {
		this.context = context;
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
			fragmentView.onShow();
		}

	}

	@Override
	public void onStart() {
		super.onStart();
		// Passed on only while the activity's current tag is "setup". fragmentView is set in
		// onCreateView, which runs before onStart.
		if ("setup".equals(((MainActivity) context).getCurTag()))
			fragmentView.onStart();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (fragmentView != null)
			fragmentView.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		fragmentView = new SettingContentView(context, inflater);
		mRootView = fragmentView.getMainlayout();
		return mRootView;
	}

	public SettingContentView getFragmentView() {
		return fragmentView;
	}

	public void setFragmentView(SettingContentView fragmentView) {
		this.fragmentView = fragmentView;
	}

}
