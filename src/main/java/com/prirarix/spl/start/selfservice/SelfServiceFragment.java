/*
 * Hosts the self-service screen as a support Fragment whose views and behaviour live in a
 * SelfServiceContentView. onCreateView builds that content view and returns its main layout. Show,
 * hide, start and destroy events are then forwarded to it. The context given to the constructor
 * must be the MainActivity, because onStart casts it to read the current tab tag.
 */
package com.prirarix.spl.start.selfservice;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prirarix.spl.start.main.MainActivity;

/**
 * 自助服务碎片程序
 * 
 */
public class SelfServiceFragment extends Fragment {
	
	/**
	 * Holds the last layout returned by onCreateView; the setter can replace it from outside.
	 */
	private View mRootView;// 缓存Fragment view
	private SelfServiceContentView fragmentView;
	/**
	 * 主界面上下文
	 */
	private final Context context;
	
	private String LOGMES = "logmsg";

	/**
	 * Takes the context directly; onStart casts it to MainActivity.
	 */
	public SelfServiceFragment(Context context) {
		this.context = context;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// fragmentView is set only in onCreateView, so this check skips hide and show events that
		// arrive before a view exists.
		if (fragmentView != null) {
			if (hidden) {
				fragmentView.onHide();
			} else {
				fragmentView.onShow();
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Forwards start only while the "selfservice" tab is the current one, so a start on
		// another tab does not reach the content view.
		if ("selfservice".equals(((MainActivity) context).getCurTag())) {
			fragmentView.onStart();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (fragmentView != null) {
			fragmentView.onDestroy();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {		
		// A new content view is built on every onCreateView, replacing the one used for any
		// earlier view.
		fragmentView = new SelfServiceContentView(context,inflater);
		mRootView = fragmentView.getMainlayout();
		return mRootView;
	}

	public View getmRootView() {
		return mRootView;
	}

	public void setmRootView(View mRootView) {
		this.mRootView = mRootView;
	}

	public SelfServiceContentView getFragmentView() {
		return fragmentView;
	}

	public void setFragmentView(SelfServiceContentView fragmentView) {
		this.fragmentView = fragmentView;
	}
	
	

}
