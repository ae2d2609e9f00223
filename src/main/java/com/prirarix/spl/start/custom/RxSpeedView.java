/*
 * A gauge ImageView that rotates itself around its center to follow values up to maxLeft (500), at
 * 90 degrees per maxLeft. It is sized for a plate of PLATE_WIDTH by PLATE_HEIGHT and scales the
 * arrow bitmap from a 720x480 reference plate. updateDirection turns the change since the previous
 * value into degrees and animates from the last angle. For small moves or values over the limit,
 * it posts a second animation on the given Handler to settle by offset. fromDegree, toDegree and
 * oldValue carry state between calls.
 */
package com.prirarix.spl.start.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.prirarix.spl.start.R;

public class RxSpeedView extends ImageView {

	/**
	 * Reference plate and arrow sizes; the arrow is scaled by the ratio between these and the
	 * PLATE_ sizes.
	 */
	public static final float PLATEHEIGHT_DEF = 480.0f;
	public static final float PLATEWIDTH_DEF = 720.0f;
	public static final float ARROWW_DEF = 216.0f;
	public static final float ARROWH_DEF = 26.0f;
	/**
	 * Read by the constructor, so they must be set before a view is created.
	 */
	public static int PLATE_HEIGHT = 300;
	public static int PLATE_WIDTH = 400;
	private Bitmap arrow;
	private Matrix matrix = new Matrix();
	private Matrix defaultMatrixLeft;
	private float maxLeft = 500;
	private float defaultRotateLeft = -50.0f;
	private float valueLeft;
	private long animationTime = 1300;
	private long backAnimationTime = 1300;

	private float fromDegree = 0;
	private float toDegree = 0;
	private int offset = 2;
	private float oldValue;
	private float tmpValue;
	private int minDegree = 1;
	private float MidX;
	private float MidY;

	public RxSpeedView(Context context) {
		super(context);
		// With the default 400x300 plate these ratios are 480/300 = 1.6 and 720/400 = 1.8.
		float PLATEHEIGHT_RATIO = (float) (PLATEHEIGHT_DEF / PLATE_HEIGHT);
		float PLATEWIDTH_RATIO = (float) (PLATEWIDTH_DEF / PLATE_WIDTH);
		setScaleType(ImageView.ScaleType.FIT_CENTER);
		MidX = PLATE_WIDTH/2;
		MidY = PLATE_HEIGHT/2;
		arrow = BitmapFactory.decodeResource(context.getResources(), R.drawable.arrow);
		float offsetWidth = (float) (ARROWW_DEF / PLATEHEIGHT_RATIO);
		float offsetHeight = (float) (ARROWH_DEF / PLATEWIDTH_RATIO);
		defaultMatrixLeft = new Matrix();
		defaultMatrixLeft.setScale(ARROWW_DEF / (float) arrow.getWidth() / PLATEHEIGHT_RATIO, ARROWH_DEF
				/ (float) arrow.getHeight() / PLATEWIDTH_RATIO);
		// With the defaults the arrow becomes 216/1.6 = 135 px long and 26/1.8 ≈ 14.4 px high. It
		// is placed at x = 200 − 135 + 7.2 ≈ 72.2 and y = 150 − 7.2 ≈ 142.8, so it lies
		// horizontally with its tip just past the center.
		defaultMatrixLeft.postTranslate(MidX - offsetWidth + offsetHeight / 2.0f, MidY
				- offsetHeight / 2.0f);
	}

	public void updateDirection(final float value, Handler handler) {
		// Values above maxLeft are clamped for the degree math but keep the unclamped value for
		// the overflow branch.
		if (value > maxLeft) {
			tmpValue = maxLeft;
		} else {
			tmpValue = value;
		}
		float degree = 0;
		if (value > maxLeft) {
			// Overflow sets an absolute angle of 92 degrees (90 plus the default offset), which
			// the delayed step later brings back to 90.
			toDegree = offset + 90;
		} else {

			if (oldValue > maxLeft) {
				// After an overflow, oldValue holds the unclamped value, so it is clamped here to
				// measure the change from maxLeft.
				oldValue = maxLeft;
			}
			// 0.18 degrees per unit with the defaults: going from 100 to 350 gives 45 degrees,
			// added as is. Going from 100 to 103 gives 0.54, under minDegree, so offset is added
			// too (2.54) and taken back later. A drop of 3 gives −2.54, and the offset is later
			// returned. Equal values add nothing.
			degree = (90 / maxLeft) * (tmpValue - oldValue);

			if (tmpValue > oldValue) {
				if (degree < minDegree) {
					toDegree += offset + degree;
				} else {
					toDegree += degree;
				}
			} else if (tmpValue < oldValue) {
				if (Math.abs(degree) < minDegree) {
					toDegree += degree - offset;
				} else {
					toDegree += degree;
				}
			}
		}

		RotateAnimation animation = new RotateAnimation(fromDegree, toDegree, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(animationTime);
		// setFillAfter keeps the view at the end angle, and fromDegree becomes that angle, so the
		// next animation starts where this one stopped.
		animation.setFillAfter(true);
		startAnimation(animation);
		fromDegree = toDegree;
		if (value > maxLeft) {
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					RotateAnimation animation = new RotateAnimation(fromDegree, toDegree -= offset,
							Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
					animation.setDuration(backAnimationTime);
					animation.setFillAfter(true);
					startAnimation(animation);
					fromDegree = toDegree;
					oldValue = value;
				}
			}, animationTime);
		} else if (Math.abs(degree) > 0 && Math.abs(degree) < minDegree) {
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					RotateAnimation animation = null;
					if (tmpValue >= oldValue) {
						animation = new RotateAnimation(fromDegree, toDegree -= offset, Animation.RELATIVE_TO_SELF,
								0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
					} else if (tmpValue < oldValue) {

						animation = new RotateAnimation(fromDegree, toDegree += offset, Animation.RELATIVE_TO_SELF,
								0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
					}
					if (animation != null) {
						animation.setDuration(backAnimationTime);
						animation.setFillAfter(true);
						startAnimation(animation);
					}
					fromDegree = toDegree;
					oldValue = value;
				}
			}, animationTime);
		} else {
			// Large moves and unchanged values need no second step, so oldValue is updated now. In
			// the delayed branches it is updated only when the runnable runs.
			oldValue = value;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.save();
		matrix.set(defaultMatrixLeft);
		// The angle is defaultRotateLeft plus valueLeft at 90 degrees per maxLeft, around the
		// plate center; with valueLeft 0 the arrow is at −50 degrees.
		matrix.postRotate(90 / maxLeft * valueLeft + defaultRotateLeft, MidX, MidY);
		canvas.drawBitmap(arrow, matrix, null);
		canvas.restore();
	}

	public long getBackAnimationTime() {
		return backAnimationTime;
	}

	public void setBackAnimationTime(long backAnimationTime) {
		this.backAnimationTime = backAnimationTime;
	}

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public long getAnimationTime() {
		return animationTime;
	}

	public void setAnimationTime(long animationTime) {
		this.animationTime = animationTime;
	}

	public int getMinDegree() {
		return minDegree;
	}

	public void setMinDegree(int minDegree) {
		this.minDegree = minDegree;
	}

}
