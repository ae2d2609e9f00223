/*
 * Hosts a NotifyContentView inside a support Fragment and forwards lifecycle events to it. The
 * view is built in onCreateView, shown or hidden along with the fragment, and destroyed with the
 * fragment. It is started only when the owning MainActivity reports "notify" as its current tag.
 */
package com.prirarix.spl.start.notify;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prirarix.spl.start.main.MainActivity;

@SuppressLint("ValidFragment")
public class NotifyFragment extends Fragment {
    private String LOGMES = "logmsg";
    private NotifyContentView fragmentView;
    private View mRootView;
    private final Context context;
    
    public NotifyContentView getFragmentView() {
        return fragmentView;
    }
    /**
     * The context must be the MainActivity, because onStart casts it. It is also the context that
     * NotifyContentView is built with.
     */
    public NotifyFragment(Context context) {
        this.context = context; 
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(fragmentView != null) {
            if(hidden) {
                fragmentView.onHide();
            } else {
                fragmentView.onShow();
            }
        }
    }
    @Override
    public void onStart() {
        super.onStart();
        // fragmentView is set in onCreateView, which the fragment lifecycle runs before onStart.
        if("notify".equals(((MainActivity)context).getCurTag())) {
            fragmentView.onStart();
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(fragmentView != null) {
            fragmentView.onDestroy();
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        fragmentView = new NotifyContentView(context, inflater);
        mRootView = fragmentView.getMainlayout();
        return mRootView;
    }
}
