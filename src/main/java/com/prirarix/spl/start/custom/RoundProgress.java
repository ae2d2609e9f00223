/*
 * An ImageView showing the ringprogress drawable clipped to a pie sector. The sector starts at
 * twelve o'clock and sweeps clockwise in proportion to a value from 0 to 100. init() starts a
 * background thread that waits until the view has a width, then computes center, radius and
 * bounding oval and marks the view initialized. Nothing is clipped before that. animateToValue()
 * then lowers the shown value by 0.5 per frame, calling the ChangeTextListener each frame.
 */
package com.prirarix.spl.start.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.prirarix.spl.start.R;

@SuppressLint("DrawAllocation")
public class RoundProgress extends ImageView {

	private float midX;
	private float midY;
	private float radius;
	private float value;
	private boolean inited;
	private Path pathCircle = new Path();
	private RectF oval;
	private boolean running;
	private boolean animating;
	private float animateFromValue;
	private float animateToValue;
	private ChangeTextListener listener;

	public interface ChangeTextListener {
		public void changeText();
	}

	public RoundProgress(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setImageResource(R.drawable.ringprogress);
	}

	public RoundProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		setImageResource(R.drawable.ringprogress);
	}

	public RoundProgress(Context context) {
		super(context);
		setImageResource(R.drawable.ringprogress);
	}

	public void init(final float value) {
		// Runs once: running is set on the first call, so later calls are ignored even before the
		// worker has finished.
		if (!inited && !running) {
			this.value = value;
			new Thread(initTask).start();
			running = true;
		}
	}

	private Runnable initTask = new Runnable() {

		@Override
		public void run() {
			// wait until the view has been laid out
			while (getWidth() == 0) {

			}
			midX = getWidth() / 2.0f;
			midY = getHeight() / 2.0f;
			// The radius is the smaller half-dimension so the circle fits: a 200x120 view gives
			// center (100,60) and radius 60.
			if (midX < midY)
				radius = midX;
			else
				radius = midY;
			oval = new RectF(midX - radius, midY - radius, midX + radius, midY + radius);
			inited = true;
			// setProgress uses postInvalidate, which is needed because this runs off the UI
			// thread.
			setProgress(value);
		}
	};

	/**
	 * Clips the canvas so the following super.onDraw paints only the sector. Below 360 degrees the
	 * path runs from the center up to the top, clockwise along the arc by toDegree, then back to
	 * the center; value 25 gives 90 degrees, the top-right quarter. At 360 the circle is only
	 * added to the path and no clip is applied, so the whole image shows.
	 */
	private void getSector(Canvas canvas, float midX, float midY, float radius, float toDegree) {
		pathCircle.reset();
		if (toDegree < 360) {
			pathCircle.moveTo(midX, midY);
			pathCircle.lineTo(midX, midY - radius);
			pathCircle.arcTo(oval, -90, toDegree);
			pathCircle.lineTo(midX, midY);
			canvas.clipPath(pathCircle);
		} else {
			pathCircle.addCircle(midX, midY, radius, Path.Direction.CCW);
		}
	}

	public void setProgress(float value) {
		// Clamps to 0..100; for example, 130 is stored as 100.
		if (value > 100f)
			value = 100;
		if (value < 0)
			value = 0;
		this.value = value;
		postInvalidate();
	}

	public boolean isInited() {
		return inited;
	}

	public float getAnimateFromValue() {
		return animateFromValue;
	}

	/**
	 * Animate from now progress(value) to the given progress.
	 * 
	 * @param value
	 *            end value
	 */
	public void animateToValue(float value) {
		// Ignored while an animation is running. The start point is the value currently shown.
		if (!animating) {
			animateToValue = value;
			animateFromValue = this.value;
			animating = true;
			invalidate();
		}
	}

	public void setOnChangeTextListener(ChangeTextListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (inited) {
			// Each frame draws the sector for animateFromValue, lowers it by 0.5 and notifies the
			// listener, which must be set. Going from 40 to 30 takes 20 frames. If the target is
			// at or above the start, the first frame draws the start value and ends the animation.
			if (animating) {
				getSector(canvas, midX, midY, radius, animateFromValue * 360 / 100);
				animateFromValue -= 0.5;
				listener.changeText();
				if (animateFromValue <= animateToValue) {
					value = animateToValue;
					animating = false;
				} else {
					invalidate();
				}

			} else
				getSector(canvas, midX, midY, radius, value * 360 / 100);
		}
		// Drawn after the clip, so the image appears only inside the sector.
		super.onDraw(canvas);
	}

}
