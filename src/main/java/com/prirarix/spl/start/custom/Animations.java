/*
 * Builds four shared animations once, at class load. Two slide a view horizontally by its own
 * width and two scale it about its centre, all lasting DURATION milliseconds. translate and scale
 * decide from the direction of their values whether the animation shows or hides the view, and
 * setTiming picks the easing from that.
 */
package com.prirarix.spl.start.custom;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

/**
 * PushView的显示和隐藏动画。各动画为共用的静态实例，一次只能用在一个控件上。
 */
public class Animations {

	private static final long DURATION = 300;

	/**
	 * 显示：从右侧移入到原位
	 */
	public static final Animation RightToMidAction = translate(1.0f, 0.0f);

	/**
	 * 隐藏：从原位移出到右侧
	 */
	public static final Animation toRightAction = translate(0.0f, 1.0f);

	/**
	 * 显示：以中心为原点从小放大到原大小
	 */
	public static final Animation ZoomOutAction = scale(0.0f, 1.0f);

	/**
	 * 隐藏：以中心为原点从原大小缩小到消失
	 */
	public static final Animation ZoomInAction = scale(1.0f, 0.0f);

	/**
	 * 水平移动，位置按控件自身宽度的比例计算
	 */
	private static Animation translate(float fromX, float toX) {
		// With RELATIVE_TO_SELF, a value of 1.0 means one full view width, so starting at 1.0 puts
		// the view just past its own right edge. The vertical offset stays 0 throughout.
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromX,
				Animation.RELATIVE_TO_SELF, toX, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		// Moving toward 0 means sliding back into place, so fromX > toX counts as showing.
		setTiming(animation, fromX > toX);
		return animation;
	}

	private static Animation scale(float from, float to) {
		Animation animation = new ScaleAnimation(from, to, from, to,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		setTiming(animation, to > from);
		return animation;
	}

	/**
	 * 显示时减速停下，隐藏时加速离开
	 */
	private static void setTiming(Animation animation, boolean show) {
		animation.setDuration(DURATION);
		animation.setInterpolator(show ? new DecelerateInterpolator() : new AccelerateInterpolator());
	}
}
