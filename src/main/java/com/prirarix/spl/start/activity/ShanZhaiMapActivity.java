/*
 * Shows a single ShanZhaiMap view inside the layout's container, sized to the width and height the
 * map reports.
 */
package com.prirarix.spl.start.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.prirarix.spl.start.R;
import com.prirarix.spl.start.amap.ShanZhaiMap;

public class ShanZhaiMapActivity extends Activity {

	private ShanZhaiMap map;
	private LinearLayout mapViewLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shanzhaimap);
		mapViewLayout = (LinearLayout) findViewById(R.id.mapViewLayout);
		// 0 is fully transparent ARGB, so only the map itself is drawn.
		mapViewLayout.setBackgroundColor(0);
		map = new ShanZhaiMap(this);
		LinearLayout.LayoutParams mapLP = new LinearLayout.LayoutParams(map.getMapWidth(),
				map.getMapHeight());
		mapViewLayout.addView(map, mapLP);
	}

	

}
