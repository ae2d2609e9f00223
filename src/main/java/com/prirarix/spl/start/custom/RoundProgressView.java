/*
 * Wraps the roundprogress layout: a RoundProgress circle, a label showing the percentage with one
 * decimal, and an image that can replace the label. During an animation the circle calls back
 * every frame. The callback puts the current animated value on the label and passes it to
 * onTextChange. setValue has no effect until the circle has finished its layout wait, which init
 * starts.
 */
package com.prirarix.spl.start.custom;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirarix.spl.start.R;

public class RoundProgressView {

	private View progressView;
	private RoundProgress progressCircle;
	private TextView progressValue;
	private ImageView progressImage;

	public RoundProgressView(Context context) {
		progressView = View.inflate(context, R.layout.roundprogress, null);
		progressCircle = (RoundProgress) progressView.findViewById(R.id.roundprogress);
		// The listener uses progressValue, which is assigned below. The circle calls it only from
		// onDraw during an animation, which cannot start until construction is over.
		progressCircle.setOnChangeTextListener(new RoundProgress.ChangeTextListener() {

			@Override
			public void changeText() {
				progressValue.setText(String.format("%.1f%%", progressCircle.getAnimateFromValue()));
				onTextChange(progressCircle.getAnimateFromValue());
			}
		});
		progressValue = (TextView) progressView.findViewById(R.id.progressvalue);
		progressImage = (ImageView) progressView.findViewById(R.id.progressImage);
		progressImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				System.out.println("click");
			}
		});
	}

	public void showProgressImage() {
		progressValue.setVisibility(View.GONE);
		progressImage.setVisibility(View.VISIBLE);
	}

	public void showProgressValue() {
		progressImage.setVisibility(View.GONE);
		progressValue.setVisibility(View.VISIBLE);
	}

	public View getView() {
		return progressView;
	}

	public void setAnimateValue(float value) {
		progressCircle.animateToValue(value);
	}

	public void setValue(float value) {
		// Calls made before initialization are dropped, not queued. Clamping here keeps the label
		// in step with the circle; 120 shows "100.0%".
		if (progressCircle.isInited()) {
			if (value > 100)
				value = 100;
			if (value < 0)
				value = 0;

			progressValue.setText(String.format("%.1f%%", value));
			progressCircle.setProgress(value);
		}
	}

	/**
	 * Empty hook called with each animated value; subclasses override it to react.
	 */
	public void onTextChange(float value) {

	}

	public void init(float value) {
		// The label is set at once with the unclamped value, while the circle clamps it when it
		// applies it after layout.
		progressCircle.init(value);
		progressValue.setText(String.format("%.1f%%", value));
	}
}
