package com.prirarix.spl.start.suwifi;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prirarix.spl.start.main.MainActivity;

/**
 * The Class SuWifiFragment.
 */
public class SuWifiFragment extends Fragment {
    
    /** The m root view. */
    private View mRootView;
    
    /** The fragment view. */
    private SuWifiContentView fragmentView;

    /** The LOGMES. */
    private String LOGMES = "logmsg";
    
    /** The context. */
    private final Context context;

    /**
     * Instantiates a new su wifi fragment.
     *
     * @param context the context
     */
    public SuWifiFragment(Context context) {
        // The context must be a MainActivity, because onStart casts it to one.
        this.context = context;
    }

    /* (non-Javadoc)
     * @see android.support.v4.app.Fragment#onActivityCreated(android.os.Bundle)
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /* (non-Javadoc)
     * @see android.support.v4.app.Fragment#onHiddenChanged(boolean)
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            fragmentView.onHide();
        } else {
            fragmentView.onShow();
        }
    }

    /* (non-Javadoc)
     * @see android.support.v4.app.Fragment#onStart()
     */
    @Override
    public void onStart() {
        // fragmentView.onStart runs only while "suwifi" is the current tab, so this fragment's
        // data is not loaded when another tab is showing.
        super.onStart();
        // 只有当前界面才去初始化数据
        if ("suwifi".equals(((MainActivity) context).getCurTag())) {
            fragmentView.onStart();
        }
    }

    /* (non-Javadoc)
     * @see android.support.v4.app.Fragment#onDestroy()
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when onCreateView never ran, so the check skips the cleanup.
        if (fragmentView != null) {
            fragmentView.onDestroy();
        }
    }

    /* (non-Javadoc)
     * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // A new content view is built each time the view is created, replacing the one the hide,
        // show and destroy calls use.
        fragmentView = new SuWifiContentView(context, inflater);
        mRootView = fragmentView.getMainlayout();

        return mRootView;
    }

    /**
     * Gets the m root view.
     *
     * @return the mRootView
     */
    public View getmRootView() {
        return mRootView;
    }

    /**
     * Sets the m root view.
     *
     * @param mRootView the mRootView to set
     */
    public void setmRootView(View mRootView) {
        this.mRootView = mRootView;
    }

    /**
     * Gets the fragment view.
     *
     * @return the fragmentView
     */
    public SuWifiContentView getFragmentView() {
        return fragmentView;
    }

    /**
     * Sets the fragment view.
     *
     * @param fragmentView the fragmentView to set
     */
    public void setFragmentView(SuWifiContentView fragmentView) {
        this.fragmentView = fragmentView;
    }

}
