// Stand-in for the SlidingMenu UI library (com.slidingmenu.lib), which no package registry serves.
// Only the members slide/SlideLeftMenu and MainActivity call. It is a plain FrameLayout that holds
// the activity's content and a menu panel shown on one side; it slides with a short animation
// rather than following the finger.
package com.slidingmenu.lib;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	/** The menu opens from the left side. */
	public static final int LEFT = 0;
	/** The menu opens from the right side. */
	public static final int RIGHT = 1;

	/** Swiping opens the menu only from the edge of the content. */
	public static final int TOUCHMODE_MARGIN = 0;
	/** Swiping anywhere on the content opens the menu. */
	public static final int TOUCHMODE_FULLSCREEN = 1;
	/** Swiping does not open the menu. */
	public static final int TOUCHMODE_NONE = 2;

	/** attachToActivity style: only the activity's content view slides. */
	public static final int SLIDING_CONTENT = 1;

	private static final int ANIMATION_DURATION = 250;

	/** Called once the menu has been shown. */
	public interface OnOpenedListener {
		public void onOpened();
	}

	private final FrameLayout mContent;
	private final View mFade;
	private final FrameLayout mBehind;
	private final View mShadow;
	private View mMenu;
	private View mSecondaryMenu;

	private int mMode = LEFT;
	private int mTouchModeAbove = TOUCHMODE_MARGIN;
	private boolean mSlidingEnabled = true;
	private boolean mFadeEnabled = true;
	private float mFadeDegree = 0.33f;
	private int mBehindOffset;
	private float mBehindScrollScale = 0.33f;
	private boolean mMenuShowing;
	private OnOpenedListener mOpenedListener;

	private final int mTouchSlop;
	private final int mMarginWidth;
	private float mDownX;

	public SlidingMenu(Activity activity) {
		super(activity);
		mTouchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
		mMarginWidth = (int) (48 * activity.getResources().getDisplayMetrics().density);

		mContent = new FrameLayout(activity);
		addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		// Dims the content while the menu is open; a tap on it closes the menu.
		mFade = new View(activity);
		mFade.setBackgroundColor(Color.BLACK);
		mFade.setAlpha(mFadeDegree);
		mFade.setVisibility(View.GONE);
		mFade.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showContent();
			}
		});
		addView(mFade, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		mShadow = new View(activity);
		mShadow.setVisibility(View.GONE);
		addView(mShadow, new LayoutParams((int) (6 * activity.getResources().getDisplayMetrics().density),
				LayoutParams.MATCH_PARENT));

		mBehind = new FrameLayout(activity);
		mBehind.setVisibility(View.GONE);
		mBehind.setClickable(true);
		addView(mBehind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		mMenu = new FrameLayout(activity);
		mBehind.addView(mMenu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		applyMode();
	}

	/** LEFT or RIGHT: the side the menu opens from. */
	public void setMode(int mode) {
		// Only LEFT and RIGHT are accepted. The SlidingMenu library also has LEFT_RIGHT, which
		// shows a menu on each side.
		if (mode != LEFT && mode != RIGHT) {
			throw new IllegalArgumentException("SlidingMenu mode must be LEFT or RIGHT");
		}
		mMode = mode;
		applyMode();
	}

	public void setSlidingEnabled(boolean enabled) {
		mSlidingEnabled = enabled;
	}

	/** TOUCHMODE_MARGIN, TOUCHMODE_FULLSCREEN or TOUCHMODE_NONE: where a swipe opens the menu. */
	public void setTouchModeAbove(int mode) {
		if (mode != TOUCHMODE_MARGIN && mode != TOUCHMODE_FULLSCREEN && mode != TOUCHMODE_NONE) {
			throw new IllegalArgumentException("touch mode must be TOUCHMODE_MARGIN, TOUCHMODE_FULLSCREEN or TOUCHMODE_NONE");
		}
		mTouchModeAbove = mode;
	}

	/** How dark the content gets behind the open menu, 0 (not at all) to 1 (black). */
	public void setFadeDegree(float degree) {
		if (degree < 0 || degree > 1) {
			throw new IllegalArgumentException("fade degree must be between 0 and 1");
		}
		mFadeDegree = degree;
		mFade.setAlpha(mFadeEnabled ? mFadeDegree : 0);
	}

	public void setFadeEnabled(boolean enabled) {
		mFadeEnabled = enabled;
		mFade.setAlpha(mFadeEnabled ? mFadeDegree : 0);
	}

	/** Width in pixels of the content left visible beside the open menu. */
	public void setBehindOffset(int offset) {
		mBehindOffset = offset;
		requestLayout();
	}

	/**
	 * How far the menu slides while it opens or closes, as a part of its width (0 = it appears in
	 * place, 1 = it slides in from the screen edge).
	 */
	public void setBehindScrollScale(float scale) {
		if (scale < 0 || scale > 1) {
			throw new IllegalArgumentException("behind scroll scale must be between 0 and 1");
		}
		mBehindScrollScale = scale;
	}

	/** Drawable (or colour) resource for the strip along the inner edge of the open menu. */
	public void setShadowDrawable(int resId) {
		mShadow.setBackgroundResource(resId);
	}

	/** Moves the activity's content view into this layout and puts this layout in its place. */
	public void attachToActivity(Activity activity, int slideStyle) {
		// Only SLIDING_CONTENT is accepted here. The library also supports SLIDING_WINDOW, which
		// slides the whole window, including its title bar.
		if (slideStyle != SLIDING_CONTENT) {
			throw new IllegalArgumentException("only SLIDING_CONTENT is supported");
		}
		if (getParent() != null) {
			throw new IllegalStateException("this SlidingMenu is already attached");
		}
		ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
		while (contentParent.getChildCount() > 0) {
			View child = contentParent.getChildAt(0);
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			contentParent.removeViewAt(0);
			mContent.addView(child, lp);
		}
		contentParent.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public View getMenu() {
		return mMenu;
	}

	public View getSecondaryMenu() {
		return mSecondaryMenu;
	}

	/** The secondary menu is laid over the menu and shown with it. */
	public void setSecondaryMenu(View view) {
		if (mSecondaryMenu != null) {
			mBehind.removeView(mSecondaryMenu);
		}
		// In this stub the secondary menu goes on top of the primary one in the same panel. In the
		// library it is the right-hand menu used in LEFT_RIGHT mode.
		mSecondaryMenu = view;
		mBehind.addView(mSecondaryMenu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setOnOpenedListener(OnOpenedListener listener) {
		mOpenedListener = listener;
	}

	public boolean isMenuShowing() {
		return mMenuShowing;
	}

	public void showMenu() {
		showMenu(true);
	}

	/** Shows the menu, then tells the opened listener (also when it was already showing). */
	public void showMenu(boolean animate) {
		if (!mMenuShowing) {
			mMenuShowing = true;
			mFade.setVisibility(View.VISIBLE);
			mShadow.setVisibility(View.VISIBLE);
			mBehind.setVisibility(View.VISIBLE);
			if (animate) {
				slide(slideDistance(), 0);
			}
		}
		if (mOpenedListener != null) {
			mOpenedListener.onOpened();
		}
	}

	public void showContent() {
		showContent(true);
	}

	public void showContent(boolean animate) {
		if (!mMenuShowing) {
			return;
		}
		mMenuShowing = false;
		if (animate) {
			slide(0, slideDistance());
		}
		mFade.setVisibility(View.GONE);
		mShadow.setVisibility(View.GONE);
		mBehind.setVisibility(View.GONE);
	}

	/** Opens the menu when the content shows, closes it when the menu shows. */
	public void toggle() {
		toggle(true);
	}

	public void toggle(boolean animate) {
		if (mMenuShowing) {
			showContent(animate);
		} else {
			showMenu(animate);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The menu takes the whole width less the offset; the shadow sits just inside its edge.
		int menuWidth = Math.max(0, MeasureSpec.getSize(widthMeasureSpec) - mBehindOffset);
		LayoutParams behindLp = (LayoutParams) mBehind.getLayoutParams();
		behindLp.width = menuWidth;
		LayoutParams shadowLp = (LayoutParams) mShadow.getLayoutParams();
		if (mMode == RIGHT) {
			shadowLp.rightMargin = menuWidth;
			shadowLp.leftMargin = 0;
		} else {
			shadowLp.leftMargin = menuWidth;
			shadowLp.rightMargin = 0;
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// No swipe is read while the menu is open. Only a tap on the dimmed content or a call can
		// close it, unlike the library, where dragging the content back also closes the menu.
		if (mMenuShowing || !mSlidingEnabled || mTouchModeAbove == TOUCHMODE_NONE) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			// A swipe toward the middle opens the menu; in margin mode it must start at the edge.
			float dx = ev.getX() - mDownX;
			boolean fromEdge = mMode == RIGHT ? mDownX >= getWidth() - mMarginWidth : mDownX <= mMarginWidth;
			boolean towardMiddle = mMode == RIGHT ? dx < -mTouchSlop : dx > mTouchSlop;
			if (towardMiddle && (mTouchModeAbove == TOUCHMODE_FULLSCREEN || fromEdge)) {
				showMenu(true);
				return true;
			}
			break;
		}
		return false;
	}

	private void applyMode() {
		int gravity = (mMode == RIGHT ? Gravity.RIGHT : Gravity.LEFT) | Gravity.TOP;
		((LayoutParams) mBehind.getLayoutParams()).gravity = gravity;
		((LayoutParams) mShadow.getLayoutParams()).gravity = gravity;
		requestLayout();
	}

	/** The closed position of the menu, as a part of its width, for the slide animation. */
	private float slideDistance() {
		return (mMode == RIGHT ? 1 : -1) * mBehindScrollScale;
	}

	private void slide(float fromX, float toX) {
		TranslateAnimation slide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromX,
				Animation.RELATIVE_TO_SELF, toX, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
		slide.setDuration(ANIMATION_DURATION);
		mBehind.startAnimation(slide);
	}
}
