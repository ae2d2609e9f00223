/*
 * Each test starts with isFirst false and a school chosen through the chooser, against a
 * StandInServer that holds notices per school and records push requests. The notices tab pages ten
 * at a time, refreshes and comes back after a tab switch. A notice's detail shows text and image
 * or loads its page. Push binding sends one first request, and pushed messages are stored with an
 * unread badge. Clearing deletes the stored messages but keeps the server's notices on screen.
 */
package com.prirarix.spl.start.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.prirarix.spl.start.R;
import com.prirarix.spl.start.Screens;
import com.prirarix.spl.start.StandInBase;
import com.prirarix.spl.start.activity.ChooseSchoolActivity;
import com.prirarix.spl.start.domain.Notice;
import com.prirarix.spl.start.main.MainActivity;
import com.prirarix.spl.start.push.Utils;
import com.prirarix.spl.start.util.Constants;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** The notices tab, a notice's detail, push messages and clearing the notices. */
@RunWith(RobolectricTestRunner.class)
public class NoticesTest extends StandInBase {

	/**
	 * The key server.notices files the shown notices under. The first push request must end with
	 * it, and notices under another key must never appear.
	 */
	private static final String SCHOOL = "489";
	private Application app;
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("sysInfo", 0).edit().putBoolean("isFirst", false).commit();
		// the user opens the app and chooses a school
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent choose = Screens.waitForNext(main, 2000);
		assertEquals(ChooseSchoolActivity.class.getName(), choose.getComponent().getClassName());
		ChooseSchoolActivity chooser = Screens.<ChooseSchoolActivity>open(choose).get();
		ChooseSchoolActivity.searchView.getSearch().setText("山东交通学院");
		chooser.findViewById(R.id.schoolsavebtn).performClick();
		// Lets the save finish before a test opens a tab.
		Screens.settle(50);
	}

	/**
	 * Each wait may take up to 8 s and then fails, naming what it waited for. The main looper is
	 * idled between checks, so UI updates posted from background work take effect.
	 */
	private static void until(BooleanSupplier done, String what) throws InterruptedException {
		long end = System.currentTimeMillis() + 8000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
	}

	private NotifyContentView openNoticesTab() throws InterruptedException {
		MainActivity.mTabHost.setCurrentTabByTag(MainActivity.SECOND_TAG);
		Screens.settle(50);
		// The cast assumes the notices tab is the current one, which the line above ensures.
		return ((NotifyFragment) MainActivity.getCurrentFragmentContent().getFragment()).getFragmentView();
	}

	private ListView list() {
		return (ListView) main.findViewById(R.id.notice_ListView);
	}

	private int shown() {
		// The list's adapter wraps headers and footers, so the inner adapter is read to count only
		// the notices.
		return ((HeaderViewListAdapter) list().getAdapter()).getWrappedAdapter().getCount();
	}

	private String titleAt(int i) {
		return ((Notice) ((HeaderViewListAdapter) list().getAdapter()).getWrappedAdapter().getItem(i)).getTitle();
	}

	@Test
	public void listPagesRefreshesAndStopsAtTheLastPage() throws Exception {
		// Added in order, so 通知12 is the newest.
		for (int i = 1; i <= 12; i++) {
			server.notices.add(SCHOOL, "通知" + i, "内容" + i, false, false);
		}
		// A notice for another school. If it ever showed, the counts of 10 and 12 below would be
		// off.
		server.notices.add("487", "别校通知", "不显示", false, false);
		NotifyContentView view = openNoticesTab();
		// The first page holds 10 of the 12 notices.
		until(() -> shown() == 10, "the first page");
		assertEquals("newest first", "通知12", titleAt(0));

		view.onLoadMore();
		// Moves the clock 1 s, so loading work posted with a delay runs.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// The remaining 2 notices are appended, and the oldest ends up last at index 11.
		until(() -> shown() == 12, "the older page");
		assertEquals("通知1", titleAt(11));

		// the last page was reached: loading more finds nothing new
		view.onLoadMore();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// Gives a wrongful extra page time to show up before the count is checked.
		Screens.settle(300);
		assertEquals(12, shown());

		server.notices.add(SCHOOL, "通知13", "最新", false, false);
		// A refresh replaces the list with the newest page, so 13 notices yield 10 shown, with
		// 通知13 on top.
		view.onRefresh();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		until(() -> "通知13".equals(titleAt(0)), "the refreshed page");
		assertEquals(10, shown());

		// another tab and back: the service's notices still show, with one added meanwhile on top
		server.notices.add(SCHOOL, "通知14", "又一条", false, false);
		MainActivity.mTabHost.setCurrentTabByTag(MainActivity.FIRST_TAG);
		openNoticesTab();
		until(() -> "通知14".equals(titleAt(0)), "the notices shown again");
		assertEquals(10, shown());
	}

	@Test
	public void detailShowsTextAndImageOrTheNoticesPage() throws Exception {
		// The fourth argument asks for an image, and the fifth, used further down, for a direct
		// page.
		server.notices.add(SCHOOL, "有图", "图文通知", true, false);
		openNoticesTab();
		until(() -> shown() == 1, "the list");
		// The list carries a header, so the only notice sits at position 1.
		list().performItemClick(list().getChildAt(1), 1, 1);
		Intent detail = shadowOf(main).getNextStartedActivity();
		NotifyDetailActivity page = Screens.<NotifyDetailActivity>open(detail).get();
		assertEquals("有图", ((TextView) page.findViewById(R.id.xr_title)).getText().toString());
		assertEquals("图文通知", ((TextView) page.findViewById(R.id.xr_content)).getText().toString());
		ImageView image = (ImageView) page.findViewById(R.id.xr_image);
		// The image loads in the background, so the test waits for it.
		until(() -> image.getDrawable() != null, "the notice's image");

		// add returns the created notice; its directUrl must be loaded unchanged.
		String url = server.notices.add(SCHOOL, "网页", "网页通知", false, true).directUrl;
		assertEquals(url, loadedPage(url));
		// a page that can't be reached shows the local 404 page
		assertEquals("file:///android_asset/404.html", loadedPage("http://gone.example/page"));
	}

	/** Opens the detail of a notice with a page, and returns what its web view loads. */
	private String loadedPage(String directUrl) throws Exception {
		// A notice with only a directUrl, passed in the same "notice" extra that the push click
		// below fills.
		Notice n = new Notice();
		n.setDirectUrl(directUrl);
		NotifyDetailActivity detail = Screens.<NotifyDetailActivity>open(
				new Intent(app, NotifyDetailActivity.class).putExtra("notice", n)).get();
		WebView web = (WebView) detail.findViewById(R.id.notifydetail_webview);
		until(() -> shadowOf(web).getLastLoadedUrl() != null, "the detail's page");
		return shadowOf(web).getLastLoadedUrl();
	}

	@Test
	public void pushBindsOnceMessagesAreStoredAndAClickOpensTheDetail() throws Exception {
		// The first bind must send one request whose text is the channel id, user id and school
		// joined by |.
		PushManager.startWork(app, 0, Utils.getMetaValue(app, "api_key"));
		until(() -> server.notices.firstPushes.size() == 1, "the first push request");
		assertEquals(PushManager.getChannelId() + "|" + PushManager.getUserId() + "|" + SCHOOL,
				server.notices.firstPushes.get(0));
		assertEquals(PushManager.getChannelId(), Constants.sysInfoSpre.getString("channelId", null));
		assertTrue(Utils.hasBind(app));
		until(() -> PushManager.getTags().contains(SCHOOL), "the school tag");
		// Once isFirstLogin has cleared, the second startWork below must not send again.
		until(() -> !Constants.sysInfoSpre.getBoolean("isFirstLogin", true), "the first push answered");

		PushManager.startWork(app, 0, Utils.getMetaValue(app, "api_key"));
		// Gives a wrong second request time to reach the server before the count is checked.
		Screens.settle(300);
		assertEquals("first push is sent once", 1, server.notices.firstPushes.size());

		// Each message is JSON with a title and a message; both must be stored as unread.
		PushManager.deliverMessage(app, "{\"title\":\"停网通知\",\"message\":\"今晚维护\"}", null);
		PushManager.deliverMessage(app, "{\"title\":\"缴费通知\",\"message\":\"月底缴费\"}", null);
		until(() -> Constants.getNoticeDBManager().getNOReadCount() == 2, "the stored messages");

		PushManager.deliverNotificationClick(app, "停网通知", "今晚维护", null);
		ShadowLooper.idleMainLooper();
		// The click starts the detail from the application context, so the started intent is read
		// from the application's shadow.
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertNotNull(opened);
		assertEquals(NotifyDetailActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("今晚维护", ((Notice) opened.getSerializableExtra("notice")).getContent());
	}

	@Test
	public void clearingNoticesDeletesTheStoredOnesAndShowsTheServicesNotices() throws Exception {
		server.notices.add(SCHOOL, "学校通知", "内容", false, false);
		openNoticesTab();
		until(() -> shown() == 1, "the list");
		PushManager.deliverMessage(app, "{\"title\":\"停网通知\",\"message\":\"今晚维护\"}", null);
		// The badge shows the number of stored unread messages; the server's notice does not count
		// toward it.
		until(() -> badge() == 1, "the stored message's badge");
		// the menu's "clear notices", confirmed
		main.findViewById(R.id.titleLayout2).performClick();
		main.findViewById(R.id.setup_clearNotifyLayout).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE)
				.performClick();
		Screens.settle(50);
		// The stored messages are gone and the badge is 0, but the list shows the server's notice
		// again.
		assertEquals(0, Constants.getNoticeDBManager().getAllCount());
		assertEquals(0, badge());
		until(() -> shown() == 1, "the service's notices");
		assertEquals("学校通知", titleAt(0));
	}

	/** The unread count the notices tab's badge shows. */
	private static int badge() {
		// Reads the tab image view's "value" field by reflection, so this breaks if that field is
		// renamed.
		return (Integer) ReflectionHelpers.getField(MainActivity.getTabImageView("notify"), "value");
	}
}
