// Stand-in for the AMap (Gaode) Android map SDK (com.amap.api.maps), which no package registry
// serves. A plain placeholder View (no tiles, no network): it draws a grid with a label while its
// host activity is resumed, and takes the lifecycle calls the real MapView needs.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {

	private final Paint gridPaint = new Paint();
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private AMap map;
	private boolean resumed;
	private boolean destroyed;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gridPaint.setColor(Color.rgb(200, 200, 190));
		textPaint.setColor(Color.DKGRAY);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(16 * context.getResources().getDisplayMetrics().scaledDensity);
		setBackgroundColor(Color.rgb(236, 234, 224));
	}

	/** Call from the host activity's onCreate; savedInstanceState may be null. */
	public void onCreate(Bundle savedInstanceState) {
		destroyed = false;
		getMap();
	}

	public void onResume() {
		resumed = true;
		invalidate();
	}

	public void onPause() {
		resumed = false;
		invalidate();
	}

	/** Releases the map; getMap() afterwards returns null. */
	public void onDestroy() {
		resumed = false;
		destroyed = true;
		map = null;
	}

	/** The map shown in this view, or null once the view is destroyed. */
	public AMap getMap() {
		if (map == null && !destroyed) {
			map = new AMap();
		}
		return map;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!resumed) {
			return;
		}
		float step = 40 * getResources().getDisplayMetrics().density;
		for (float x = step; x < getWidth(); x += step) {
			canvas.drawLine(x, 0, x, getHeight(), gridPaint);
		}
		for (float y = step; y < getHeight(); y += step) {
			canvas.drawLine(0, y, getWidth(), y, gridPaint);
		}
		canvas.drawText("地图", getWidth() / 2f, getHeight() / 2f, textPaint);
	}
}
