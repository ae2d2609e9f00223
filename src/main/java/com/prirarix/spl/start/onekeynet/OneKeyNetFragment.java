/*
 * Hosts the one-key network screen as a fragment. All content is handed to an
 * OneKeyNetContentView, which onCreateView builds and which then receives show, hide, start and
 * destroy events. The context passed in must be the MainActivity, because its current tag decides
 * whether starts are forwarded. onHiddenChanged and onStart use the content view without a null
 * check, so onCreateView must have run before them.
 */
package com.prirarix.spl.start.onekeynet;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prirarix.spl.start.main.MainActivity;

public class OneKeyNetFragment extends Fragment{

	private String LOGMES = "logmsg";
	private final Context context;
	private OneKeyNetContentView fragmentView;
	private View mRootView;

	public OneKeyNetFragment(Context context) {
		this.context = context;

	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if(hidden){
			this.fragmentView.onHide();
		}else{
			this.fragmentView.onShow();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Start is forwarded only while the "onekey" tab is current; the cast throws if the
		// context is not a MainActivity.
		if("onekey".equals(((MainActivity)this.context).getCurTag())){
			this.fragmentView.onStart();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The content view exists only after onCreateView, so a destroy that comes before it skips
		// the forward.
		if(this.fragmentView != null){
			this.fragmentView.onDestroy();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Every view creation builds a new content view, replacing any earlier one held in
		// fragmentView.
		fragmentView = new OneKeyNetContentView(context,inflater);
		mRootView = fragmentView.getMainlayout();
		return mRootView;
	}

	public View getmRootView() {
		return mRootView;
	}
	public void setmRootView(View mRootView) {
		this.mRootView = mRootView;
	}
	public OneKeyNetContentView getFragmentView() {
		return fragmentView;
	}
	public void setFragmentView(OneKeyNetContentView fragmentView) {
		this.fragmentView = fragmentView;
	}
	

}
