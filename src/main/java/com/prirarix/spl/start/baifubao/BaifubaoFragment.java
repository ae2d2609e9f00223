/*
 * Fragment that creates a BaifubaoContentView in onCreateView and forwards hide, show, start and
 * destroy events to it.
 */
package com.prirarix.spl.start.baifubao;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prirarix.spl.start.main.MainActivity;

public class BaifubaoFragment extends Fragment {

	private View mRootView;
	
	public BaifubaoContentView fragmentView;
	
	private String LOGMES = "logmsg";
	
	private final Context context;
	
	/**
	 * ctx must be a MainActivity, because onStart casts it.
	 */
	public BaifubaoFragment(Context ctx) {
		super();
		this.context = ctx;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Relies on onCreateView having already created fragmentView; unlike onDestroy, this
		// method does not check for null.
		if (hidden) {
			this.fragmentView.onHide();
		} else {
			this.fragmentView.onShow();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// The start hook is forwarded only while the activity's current tab tag is "baifubao".
		if ("baifubao".equals(((MainActivity) context).getCurTag())) {
			this.fragmentView.onStart();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (fragmentView != null) {
			this.fragmentView.onDestroy();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		fragmentView = new BaifubaoContentView(context, inflater);
		mRootView = fragmentView.getMainlayout();
		return mRootView;
	}

	public View getmRootView() {
		return mRootView;
	}

	public void setmRootView(View mRootView) {
		this.mRootView = mRootView;
	}

	public BaifubaoContentView getFragmentView() {
		return fragmentView;
	}

	public void setFragmentView(BaifubaoContentView fragmentView) {
		this.fragmentView = fragmentView;
	}
	
}
