/*
 * Builds the map screen through its full lifecycle and checks that its map view gives a map while
 * the screen lives and none after it is destroyed.
 */
package com.prirarix.spl.start.amap;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.amap.api.maps.MapView;
import com.prirarix.spl.start.R;
import com.prirarix.spl.start.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The map screen opens with the map view, which lives as long as the screen. */
@RunWith(RobolectricTestRunner.class)
public class AmapActivityTest {

	@Before
	public void setUp() throws Exception {
		Screens.freshInstall();
	}

	@Test
	public void opensWithTheMapAndReleasesItOnClose() {
		ActivityController<AmapActivity> c = Robolectric.buildActivity(AmapActivity.class).setup();
		MapView map = (MapView) c.get().findViewById(R.id.map);
		assertNotNull(map.getMap());
		assertNotNull(c.get().findViewById(R.id.maptitle));
		// After destroy, the same view returns null from getMap.
		c.pause().stop().destroy();
		assertNull(map.getMap());
	}
}
