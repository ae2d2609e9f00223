/*
 * Starts the app into the main screen, then opens the campus map on its own. It feeds raw touch
 * events to the map view and checks its scroll offsets, both inside the picture and clamped at its
 * edges.
 */
package com.prirarix.spl.start.activity;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.ViewGroup;

import com.prirarix.spl.start.R;
import com.prirarix.spl.start.Screens;
import com.prirarix.spl.start.amap.ShanZhaiMap;
import com.prirarix.spl.start.util.Constants;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The campus map, opened once the app has started, shows the map picture and pans with a drag. */
@RunWith(RobolectricTestRunner.class)
public class ShanZhaiMapActivityTest {

	@Before
	public void setUp() throws Exception {
		Screens.freshInstall();
	}

	private static void touch(ShanZhaiMap map, int action, float x, float y) {
		// Down and event times are both 0 with no meta state. dispatchTouchEvent delivers the
		// event as the window would.
		map.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	@Test
	public void dragPansTheMapUpToItsEdges() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("sysInfo", 0).edit()
				.putBoolean("isFirst", false).commit();
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
		// The main screen is opened first, so the map starts from the state the app reaches after
		// a normal launch.
		Screens.open(Screens.waitForNext(welcome, 1000));

		ShanZhaiMapActivity a = Robolectric.buildActivity(ShanZhaiMapActivity.class).setup().get();
		ShanZhaiMap map = (ShanZhaiMap) ((ViewGroup) a.findViewById(R.id.mapViewLayout)).getChildAt(0);
		assertEquals(960, map.getMapWidth());
		touch(map, MotionEvent.ACTION_DOWN, 200, 200);
		// The scroll moves by the drag taken backwards: from (200,200) to (150,120) gives a scroll
		// of 50 and 80.
		touch(map, MotionEvent.ACTION_MOVE, 150, 120);
		assertEquals(50, map.getScrollX());
		assertEquals(80, map.getScrollY());
		// past the left/top edge it stops at the picture's start
		touch(map, MotionEvent.ACTION_MOVE, 400, 400);
		assertEquals(0, map.getScrollX());
		assertEquals(0, map.getScrollY());
		// past the right edge it stops where the picture's end meets the screen's
		touch(map, MotionEvent.ACTION_DOWN, 2000, 400);
		touch(map, MotionEvent.ACTION_MOVE, 0, 400);
		assertEquals(960 - Constants.getScreenWidth(), map.getScrollX());
	}
}
