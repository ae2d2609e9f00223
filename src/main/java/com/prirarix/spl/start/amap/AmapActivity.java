/*
 * Hosts a single MapView from the layout and forwards the activity's create, resume, pause and
 * destroy callbacks to it, passing the saved state into the map's onCreate, since the view needs
 * these lifecycle calls from its host.
 */
package com.prirarix.spl.start.amap;

import android.app.Activity;
import android.os.Bundle;

import com.amap.api.maps.MapView;
import com.prirarix.spl.start.R;

/**
 * 地图页（MainActivity.openAmap打开）：标题栏maptitle和地图控件map，地图随本页的生命周期创建、恢复、暂停和销毁
 */
public class AmapActivity extends Activity {

	private MapView mapView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_amap);
		mapView = (MapView) findViewById(R.id.map);
		mapView.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}
}
