/*
 * An ImageView that can draw a badge, the prompt bitmap with a number on it, at the top starting
 * just left of center. The bitmap, paints, matrices and sizes are static. The first instance
 * constructed sets them up, and every later instance shares them. The badge draws only when
 * showLabel is on, the view has a width and the value is positive. setLabelValue triggers a
 * redraw; setShowLabel does not.
 */
package com.prirarix.spl.start.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.prirarix.spl.start.R;
import com.prirarix.spl.start.util.Constants;

public class ImageViewWithNumber extends ImageView {

	public static Paint WhitePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	public static Paint ImagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	public static Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private int value;
	private String valueText;


	/**
	 * Set before initLabel runs, so setup is attempted only once per process, even if it fails.
	 */
	private static boolean inited;
	private static Bitmap label;

	private static float labelWidth, labelHeight;
	private static final float defaultLabelSize = 33.0f;
	private static float textHeight;

	private boolean showLabel;
	private static Matrix labelMatrix = new Matrix();
	/**
	 * Shared scratch matrix. It is reset from labelMatrix on every draw, so the translation never
	 * builds up.
	 */
	private static Matrix matrix = new Matrix();
	
	private Context context;
	public ImageViewWithNumber(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context=context;
		if (!inited) {
			inited = true;
			initLabel();
		}
	}

	public ImageViewWithNumber(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		if (!inited) {
			inited = true;
			initLabel();
		}
	}

	public ImageViewWithNumber(Context context) {
		super(context);
		this.context=context;
		if (!inited) {
			inited = true;
			initLabel();
		}
	}

	public void setShowLabel(boolean isshow) {
		showLabel = isshow;
	}

	/**
	 * Caches the number as text so onDraw does not reformat it. value starts at 0, so nothing
	 * draws before the first call, which is also when valueText gets set.
	 */
	public void setLabelValue(int value) {
		this.value = value;
		valueText = String.valueOf(value);
		postInvalidate();
	}

	private void initLabel() {
		WhitePaint.setColor(Color.WHITE);
		// Text size shrinks with the screen scale; a scale of 1.5 gives 21/1.5 = 14.
		WhitePaint.setTextSize(21.0f / Constants.getScreenScale());
		// The full font height, bottom minus top, is used to center the number vertically in the
		// badge.
		textHeight = (WhitePaint.getFontMetrics().bottom - WhitePaint
				.getFontMetrics().top);   
		label = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.prompt);
		// Scales the bitmap to 33/scale pixels on each side whatever its source size. A 66-pixel
		// bitmap at scale 1 gets a factor of 0.5.
		labelMatrix.setScale(defaultLabelSize / label.getWidth()
				/ Constants.getScreenScale(), defaultLabelSize/ label.getHeight()
				/ Constants.getScreenScale());
		// 80% of the badge side; at scale 1 this is 26.4.
		labelWidth = (defaultLabelSize / Constants.getScreenScale()) * 0.8f;
		labelHeight = (defaultLabelSize / Constants.getScreenScale()) * 0.8f;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (showLabel&&getWidth()>0&&value>0) {
			matrix.set(labelMatrix);
			// The badge's left edge sits at width/2.1; a 210-pixel-wide view puts it at 100.
			matrix.postTranslate((getWidth()) / 2.1f, 0);
			canvas.drawBitmap(label, matrix, ImagePaint);
			float size = defaultLabelSize / Constants.getScreenScale();
			// Centers the number horizontally within the badge square.
			float textX = getWidth() / 2.1f + (size - WhitePaint.measureText(valueText)) / 2;
			// The baseline comes out to size/2 - (top+bottom)/2, which puts the text box's center
			// on the badge's center. For example, size 33, textHeight 25 and bottom 5 give 29 - 5
			// = 24.
			float textY = (size + textHeight) / 2 - WhitePaint.getFontMetrics().bottom;
			canvas.drawText(valueText, textX, textY, WhitePaint);
		}
	}
}
