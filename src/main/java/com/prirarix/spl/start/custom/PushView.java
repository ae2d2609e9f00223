/*
 * A LinearLayout panel that can hide itself with an animation and tell a listener when it does. It
 * registers itself as its own click listener with an empty handler, which makes it clickable.
 * Touches on the panel itself are therefore taken by it rather than passed to views behind. While
 * it is not visible, it intercepts every touch event, so its children get none.
 */
package com.prirarix.spl.start.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;

public class PushView extends LinearLayout implements View.OnClickListener{

	public PushView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}
	
	public interface OnRemoveListener {
		public void onRemove(PushView view);
	}

	private OnRemoveListener removeListener;
	/**
	 * Defaults come from the Animations class; only hideAnimation is started within this class, in
	 * pullSelf.
	 */
	private Animation showAnimation = Animations.RightToMidAction;
	private Animation hideAnimation = Animations.toRightAction;
	private boolean hasAnimation = true;
	private String backTitle;

	public void onClick(View v) {
		
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returns true, taking the touch stream away from the children, whenever visibility is
		// INVISIBLE or GONE.
		if(getVisibility() == View.VISIBLE)
			return false;
		else
			return true;
	}
	
	public void pullSelf() {
		// The hide animation is started and the view set GONE in the same call. The remove
		// listener, if one is set, is then given this view.
		if(hasAnimation)
			startAnimation(hideAnimation);
		setVisibility(View.GONE);
		if (removeListener != null)
			this.removeListener.onRemove(this);
	}

	public void setOnRemoveListener(OnRemoveListener listener) {
		this.removeListener = listener;
	}

	public Animation getShowAnimation() {
		return showAnimation;
	}

	public void setShowAnimation(Animation showAnimation) {
		this.showAnimation = showAnimation;
	}

	public Animation getHideAnimation() {
		return hideAnimation;
	}

	public void setHideAnimation(Animation hideAnimation) {
		this.hideAnimation = hideAnimation;
	}

	public String getBackTitle() {
		return backTitle;
	}
	
	public boolean hasAnimation() {
		return hasAnimation;
	}

	public void setBackTitle(String backTitle) {
		this.backTitle = backTitle;
	}
	
	public void setHasAnimation(boolean b){
		this.hasAnimation = b;
	}
}
