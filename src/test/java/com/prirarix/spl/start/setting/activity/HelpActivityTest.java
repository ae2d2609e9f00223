/*
 * Drives the app from its welcome screen into the help screen under Robolectric and checks, by
 * advancing the main looper's clock, that the help pictures are filled in over time rather than
 * all at once.
 */
package com.prirarix.spl.start.setting.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.widget.ImageView;

import com.prirarix.spl.start.R;
import com.prirarix.spl.start.Screens;
import com.prirarix.spl.start.activity.WelcomeActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The help manual, opened once the app has started, shows its pictures one after another. */
@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

	@Before
	public void setUp() throws Exception {
		Screens.freshInstall();
	}

	@Test
	public void showsHelpPicturesInTurn() throws Exception {
		// The flag must be in sysInfo before the welcome screen is built; the test then opens
		// whatever screen the welcome screen starts next.
		RuntimeEnvironment.getApplication().getSharedPreferences("sysInfo", 0).edit()
				.putBoolean("isFirst", false).commit();
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
		Screens.open(Screens.waitForNext(welcome, 1000));

		HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
		assertEquals("帮助手册", Screens.texts(help.findViewById(R.id.sys_title)).get(0));
		int[] ids = { R.id.helpimg1, R.id.helpimg2, R.id.helpimg17 };
		// No picture is set when the screen opens; half a second later only the first is, and 8.5
		// s in all is enough for the seventeenth.
		assertNull(((ImageView) help.findViewById(ids[0])).getDrawable());
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		assertNotNull("the first picture after half a second", ((ImageView) help.findViewById(ids[0])).getDrawable());
		assertNull(((ImageView) help.findViewById(ids[1])).getDrawable());
		ShadowLooper.idleMainLooper(8000, TimeUnit.MILLISECONDS);
		assertNotNull("the last picture after 8.5 s", ((ImageView) help.findViewById(ids[2])).getDrawable());
	}
}
