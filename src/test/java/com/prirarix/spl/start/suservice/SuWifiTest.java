/*
 * Runs the app's Su Wi-Fi features from its welcome screen under Robolectric, with the phone's
 * Wi-Fi and connectivity set through shadows and a local UDP gateway that answers the app's
 * packets and records its state. Each test reaches the Su view through startApp,
 * connectFromWifiList and, where needed, endConnectWait, then clicks, types and confirms on
 * MainActivity's views and polls with until, which idles the main looper while real threads
 * exchange packets. The app keeps its Su state, Wi-Fi admin and timers in statics that outlive a
 * test, so setUp and tearDown clear them, and manager reaches the managers through that admin.
 */
package com.prirarix.spl.start.suservice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.prirarix.spl.start.R;
import com.prirarix.spl.start.Screens;
import com.prirarix.spl.start.activity.WelcomeActivity;
import com.prirarix.spl.start.custom.KickDialog;
import com.prirarix.spl.start.domain.SSID;
import com.prirarix.spl.start.domain.SwitchAuthDomain;
import com.prirarix.spl.start.main.MainActivity;
import com.prirarix.spl.start.onekeynet.OneKeyNetContentView;
import com.prirarix.spl.start.onekeynet.OneKeyNetFragment;
import com.prirarix.spl.start.onekeynet.OneKeyNetWifiSelect;
import com.prirarix.spl.start.suservice.udp.APPUDPServer;
import com.prirarix.spl.start.udp.pojo.Packet;
import com.prirarix.spl.start.udp.util.ObjectConverter;
import com.prirarix.spl.start.udp.util.TypeConverter;
import com.prirarix.spl.start.util.Constants;
import com.prirarix.spl.start.util.UserStateUtil;
import com.prirarix.spl.start.wifi.WifiAdmin;

import java.lang.reflect.Field;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Timer;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import standin.StandInServer;
import standin.SuGateway;

/**
 * The Su Wi-Fi jobs of the one-key tab, each from the app's start, against the Su gateway stand-in
 * (UDP 127.0.0.1:2000). Robolectric's Wi-Fi is the phone's: its IP and DHCP gateway are 127.0.0.1,
 * and it joins a network once the app has configured it with the gateway's SSID and password.
 */
@RunWith(RobolectricTestRunner.class)
public class SuWifiTest {

	/**
	 * The phone's own Wi-Fi MAC, set in host and made the gateway's manager in setUp; packets
	 * carry the MD5 of its lower-cased form, as packetHeaderRoundTrip checks.
	 */
	static final String MAC = "Ac:De:48:00:11:22";
	/**
	 * MACs of two other devices the gateway can list, a tablet and a second phone.
	 */
	static final String PAD = "3c:22:fb:00:00:01";
	static final String PHONE2 = "3c:22:fb:00:00:02";

	StandInServer server;
	SuGateway su;
	/**
	 * Set by startApp; tearDown stops the one-key tab's timers only when a test got this far.
	 */
	MainActivity main;

	@Before
	public void setUp() throws Exception {
		Screens.freshInstall();
		reset();
		// A network left configured by an earlier test could make hostJoinsWhenConfigured match a
		// stale configuration, so all are removed first.
		for (WifiConfiguration c : wifi().getConfiguredNetworks()) {
			wifi().removeNetwork(c.networkId);
		}
		// An earlier logout test leaves Wi-Fi off, and wifi() may return the manager kept from
		// that run.
		wifi().setWifiEnabled(true);
		server = new StandInServer(0).start();
		server.useAsProxy();
		// Every test starts with this phone as the gateway's manager;
		// onlyTheManagerPhoneCommandsItsFellows changes it before reaching the Su view.
		su = server.suGateway.start();
		su.setManager(MAC);
	}

	@After
	public void tearDown() throws Exception {
		if (Constants.wifiAdmin != null) {
			// The admin is a static that outlives the test, so its private checkSuTimer is reached
			// by reflection and cancelled here.
			Field timer = WifiAdmin.class.getDeclaredField("checkSuTimer");
			timer.setAccessible(true);
			if (timer.get(Constants.wifiAdmin) != null) {
				((Timer) timer.get(Constants.wifiAdmin)).cancel();
			}
		}
		if (main != null) {
			tab().stopTime();
		}
		// Server first, then the phone back to no network, then the statics, so the next test
		// starts unconnected and without a Su.
		server.stop();
		host(null);
		reset();
	}

	/** Su state the app keeps in statics (a later test must not find this one's Su). */
	private static void reset() {
		// Back to 0; the fallback test waits for 2 after three unanswered checks.
		APPUDPServer.connectStatus.set(0);
		Constants.conditionFlag = false;
		Constants.isManagerTerminal = false;
		Constants.fellowList = new ArrayList<>();
		Constants.blackList = new ArrayList<>();
		UserStateUtil.isSuWiFiBlocking = false;
	}

	// ---------------------------------------------------------------- jobs

	@Test
	public void findsSuAfterConnectingAndShowsItsState() throws Exception {
		// The phone is listed at state 1 before the app starts, so its first Su check is answered.
		su.join(MAC, "我的手机", "PHONE", 1);
		startApp();
		connectFromWifiList(su.password());
		// the system announces the connect; the Su check runs then, well before the 20 s wait ends
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		until("Su view", () -> suShown(), 10000);
		// The gateway the app keeps is the DHCP gateway host sets.
		assertEquals("127.0.0.1", Constants.gateway);
		assertEquals(View.GONE, main.findViewById(R.id.mainonekey_layout).getVisibility());
		assertEquals("已通过WiFi连接到Internet", text(R.id.net_status_lbl));
		assertEquals("[0/0]", text(R.id.fellow_num));
	}

	@Test
	public void findsSuOnAPhoneWithoutMobileData() throws Exception {
		su.join(MAC, "我的手机", "PHONE", 1);
		startApp();
		connectFromWifiList(su.password());
		// Mobile data is removed outright rather than disconnected, in both the admin's manager
		// and this run's, so the Su check must cope with no TYPE_MOBILE info at all.
		for (Object cm : new Object[] { manager("connectivityManager", Context.CONNECTIVITY_SERVICE),
				RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) }) {
			shadowOf((ConnectivityManager) cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		}
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		until("Su view", () -> suShown(), 10000);
	}

	@Test
	public void showsFellowAndBlackListsPushedByTheGateway() throws Exception {
		suView();
		su.join(PAD, "平板", "PAD", 2);
		su.join(PHONE2, "坏人", "PHONE", 3);
		// Counts read online over listed: this phone (1) online, the tablet (2) waiting, the
		// second phone (3) counted only in black_num, giving [1/2] and [1].
		until("lists", () -> "[1/2]".equals(text(R.id.fellow_num)), 5000);
		assertEquals("[1]", text(R.id.black_num));
		// Row 0 is this phone, with one more label than the other rows.
		assertEquals(Arrays.asList("我的手机", "我的设备", "在线"), Screens.texts(row(R.id.fellowlistView, 0)));
		assertEquals(Arrays.asList("平板", "等待上网"), Screens.texts(row(R.id.fellowlistView, 1)));
		assertEquals(Arrays.asList("坏人"), Screens.texts(row(R.id.blacklistView, 0)));
		// The gateway names this phone's MAC as manager, which makes it the managing terminal.
		assertTrue(Constants.isManagerTerminal);
	}

	@Test
	public void managerLetsAWaitingFellowOnline() throws Exception {
		suView();
		su.join(PAD, "平板", "PAD", 2);
		// Touching the row shows its buttons; internetBtn on a waiting fellow asks the gateway to
		// set it to state 1.
		View pad = touch(fellow("平板"));
		pad.findViewById(R.id.internetBtn).performClick();
		until("online", () -> su.state(PAD) == 1 && ShadowToast.showedToast("上线成功"), 5000);
		// [2/2]: both listed devices are online once the next push arrives.
		until("row", () -> "[2/2]".equals(text(R.id.fellow_num)), 5000);
		assertTrue(Screens.texts(fellow("平板")).contains("在线"));
	}

	@Test
	public void managerKicksAnOnlineFellow() throws Exception {
		suView();
		su.join(PAD, "平板", "PAD", 1);
		// blackBtn opens a KickDialog; its control button sends the fellow back to waiting (state
		// 2), its black button blacklists it (state 3).
		touch(fellow("平板")).findViewById(R.id.blackBtn).performClick();
		KickDialog kick = (KickDialog) ShadowDialog.getLatestDialog();
		kick.getControlButton().performClick();
		until("kicked", () -> su.state(PAD) == 2 && ShadowToast.showedToast("踢下线成功"), 5000);
		until("row", () -> Screens.texts(fellow("平板")).contains("等待上网"), 5000);
		// [1/2]: the phone online, the tablet waiting.
		assertEquals("[1/2]", text(R.id.fellow_num));
	}

	@Test
	public void managerBlacklistsAFellow() throws Exception {
		suView();
		su.join(PAD, "平板", "PAD", 1);
		touch(fellow("平板")).findViewById(R.id.blackBtn).performClick();
		((KickDialog) ShadowDialog.getLatestDialog()).getBlackButton().performClick();
		until("black", () -> su.state(PAD) == 3 && ShadowToast.showedToast("拉黑成功"), 5000);
		until("lists", () -> "[1]".equals(text(R.id.black_num)), 5000);
		// [1/1]: a blacklisted device leaves the fellow count and appears in the black list.
		assertEquals("[1/1]", text(R.id.fellow_num));
		assertEquals(Arrays.asList("平板"), Screens.texts(row(R.id.blacklistView, 0)));
	}

	@Test
	public void managerLetsABlacklistedDeviceOnline() throws Exception {
		suView();
		su.join(PHONE2, "坏人", "PHONE", 3);
		until("black", () -> "[1]".equals(text(R.id.black_num)), 5000);
		// On a black list row the same blackBtn is visible and lets the device online again, state
		// 1.
		View black = touch(row(R.id.blacklistView, 0)).findViewById(R.id.blackBtn);
		assertEquals(View.VISIBLE, black.getVisibility());
		black.performClick();
		until("online", () -> su.state(PHONE2) == 1, 5000);
	}

	@Test
	public void renamesSuWithANewPasswordAndReconnects() throws Exception {
		suViewWithDormScene();
		// The panel opens filled with the current SSID.
		click(R.id.changeSuWiFiSsidAndPwdPanelTitle);
		assertEquals("Su-WiFi", text(R.id.ssid_lbl_edit));
		type(R.id.ssid_lbl_edit, "Su-New");
		type(R.id.ssidoldpwd_edittext, "su123456");
		type(R.id.ssidpwd_edittext, "newpass99");
		type(R.id.ssidpwdc_edittext, "newpass99");
		click(R.id.edit_suwifiname_save);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		until("changed", () -> "Su-New".equals(su.ssid()) && ShadowToast.showedToast(
				"修改小锐WiFi密码成功,小锐WiFi重启后，1分钟内会自动连接上小锐WiFi"), 5000);
		assertEquals("newpass99", su.password());
		// the Su restarts under its new name; the app finds it and joins it with the new password
		host(null);
		inRange("Su-New");
		until("reconnect", () -> hostJoinsWhenConfigured("Su-New", "newpass99"), 15000);
		until("progress closed", () -> !OneKeyNetContentView.suprogressDialog.isShowing(), 5000);
		// Both the saved restart target and the 宿舍 scene, which named the old SSID, take the new
		// name and password.
		SSID last = Constants.getSSIDDBManager().getSuWifiRestartSsid();
		assertEquals("Su-New newpass99", last.getSsid() + " " + last.getPwd());
		SwitchAuthDomain renamed = Constants.getSwitchAuthDBManager().getSwitchAuthByAuthName("宿舍");
		assertEquals("Su-New newpass99", renamed.getWifiName() + " " + renamed.getWifiPass());
	}

	@Test
	public void renamingWithTheOldPasswordAloneKeepsTheSavedPassword() throws Exception {
		suViewWithDormScene();
		click(R.id.changeSuWiFiSsidAndPwdPanelTitle);
		type(R.id.ssid_lbl_edit, "Su-New");
		type(R.id.ssidoldpwd_edittext, "su123456");
		click(R.id.edit_suwifiname_save);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		until("renamed", () -> "Su-New".equals(su.ssid()), 5000);
		// With the new password fields empty the change is a rename only, so the scene keeps the
		// old password.
		assertEquals("su123456", Constants.getSwitchAuthDBManager().getSwitchAuthByAuthName("宿舍").getWifiPass());
	}

	@Test
	public void closesLogsOutAndRestartsThePc() throws Exception {
		suView();
		// Each PC action needs its confirm dialog before the gateway records the PC state.
		click(R.id.pccontrollayout);
		click(R.id.restartpc);
		confirm();
		until("restart", () -> "restarting".equals(su.pc()), 5000);
		click(R.id.moreoptionpaneltitle);
		// The delay is in minutes: 10 gives "shutdown in 10 min" at the gateway.
		type(R.id.delayedshutdownnumtext, "10");
		click(R.id.closepc);
		confirm();
		until("shutdown", () -> "shutdown in 10 min".equals(su.pc()), 5000);
		assertTrue(ShadowToast.showedToast("操作已发送"));
		click(R.id.logoutpc);
		confirm();
		until("logout", () -> "logged out".equals(su.pc()), 5000);
		assertFalse("logging out turns the Wi-Fi off", wifi().isWifiEnabled());
	}

	@Test
	public void restartsAndClosesSu() throws Exception {
		suView();
		click(R.id.restartstart);
		confirm();
		until("restart", () -> "restarting".equals(su.su())
				&& ShadowToast.showedToast("重启小锐WiFi成功,1分钟内会自动连接上小锐WiFi"), 5000);
		// The phone drops off and must be joined again with the unchanged SSID and password.
		host(null);
		until("reconnect", () -> hostJoinsWhenConfigured("Su-WiFi", "su123456"), 15000);
		until("progress closed", () -> !OneKeyNetContentView.suprogressDialog.isShowing(), 5000);
		click(R.id.closestart);
		confirm();
		until("closed", () -> "closed".equals(su.su()), 5000);
	}

	// ---------------------------------------------------------------- rules and branches

	@Test
	public void withoutAnswerFallsBackToOneKeyAndANewRoundTriesThreeTimesAgain() throws Exception {
		startApp();
		connectFromWifiList(su.password());
		// Ending the 20 s wait starts the Su check at once.
		endConnectWait();
		// the gateway doesn't know the phone yet: its three checks go unanswered
		until("fallback", () -> APPUDPServer.getConnect() == 2 && su.packets() == 3, 15000);
		assertFalse(suShown());
		// After the fallback the one-key layout is back instead of the Su view.
		assertEquals(View.VISIBLE, main.findViewById(R.id.mainonekey_layout).getVisibility());
		// next round: the phone is known after the first check, which the second one finds
		endConnectWait();
		// The count goes from 3 to 4 with the new round's first check; joining only then leaves
		// that one unanswered and lets a later one be answered.
		until("first check", () -> su.packets() == 4, 5000);
		su.join(MAC, "我的手机", "PHONE", 1);
		// With no Internet at the gateway the Su view still opens, with another status text.
		su.setInternet(false);
		until("Su view", () -> suShown(), 10000);
		assertEquals("WiFi未联网", text(R.id.net_status_lbl));
	}

	@Test
	public void onlyTheManagerPhoneCommandsItsFellows() throws Exception {
		// Another phone is manager, so this one is not the managing terminal.
		su.setManager(PHONE2);
		suView();
		su.join(PAD, "平板", "PAD", 2);
		su.join(PHONE2, "管理员", "PHONE", 1);
		touch(fellow("平板"));
		// Taken after the tablet's row is touched; none of the clicks below may change it.
		int packets = su.packets();
		rowNamed("平板").findViewById(R.id.internetBtn).performClick();
		touch(fellow("管理员")).findViewById(R.id.blackBtn).performClick();
		KickDialog kick = (KickDialog) ShadowDialog.getLatestDialog();
		kick.getControlButton().performClick();
		kick.getBlackButton().performClick();
		// Half a second for any packet to go out before the count is compared.
		Screens.settle(500);
		assertFalse(Constants.isManagerTerminal);
		assertEquals("nothing sent", packets, su.packets());
		assertTrue("the dialog stays", kick.isShowing());
	}

	@Test
	public void refusesInvalidNamesAndPasswords() throws Exception {
		suView();
		click(R.id.changeSuWiFiSsidAndPwdPanelTitle);
		// Each case gives name, old password, new password, confirmation and the toast the save
		// must show; every field is set anew each round.
		String[][] cases = { { "", "", "", "", "请输入WiFi名称" },
				{ "一二三四五六七八九十一", "", "", "", "输入名称过长，应不超过32位" },
				{ "Su-WiFi", "", "", "", "未改变WiFi名称" },
				{ "Su-New", "short", "", "", "输入密码不合法" },
				{ "Su-New", "su123456", "new", "new", "新密码不合法" },
				{ "Su-New", "su123456", "newpass99", "newpass98", "新密码与确认密码不一致" } };
		for (String[] c : cases) {
			type(R.id.ssid_lbl_edit, c[0]);
			type(R.id.ssidoldpwd_edittext, c[1]);
			type(R.id.ssidpwd_edittext, c[2]);
			type(R.id.ssidpwdc_edittext, c[3]);
			click(R.id.edit_suwifiname_save);
			assertEquals(c[4], ShadowToast.getTextOfLatestToast());
		}
		// a well formed change with a wrong old password: the gateway refuses it
		type(R.id.ssidoldpwd_edittext, "wrongpass");
		type(R.id.ssidpwdc_edittext, "newpass99");
		click(R.id.edit_suwifiname_save);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		until("refused", () -> ShadowToast.showedToast("修改小锐WiFi密码失败"), 5000);
		// The refused change leaves the gateway's SSID and password as they were.
		assertEquals("Su-WiFi su123456", su.ssid() + " " + su.password());
	}

	@Test
	public void theAppsServerDropsWrongVersionWrongCodeAndRepeatedTimestamp() throws Exception {
		suView();
		// Three pushes built alike; only the first stays valid.
		byte[] good = push("好的");
		byte[] version = push("版本");
		// Byte 0 is the version byte, so 2 marks another version.
		version[0] = 2;
		byte[] code = push("暗号");
		// Byte 4 is the first byte of the 16-byte verification code, so flipping its low bit
		// breaks the MD5 match.
		code[4] ^= 1;
		DatagramSocket s = new DatagramSocket();
		for (byte[] p : new byte[][] { good, version, code }) {
			s.send(new DatagramPacket(p, p.length, InetAddress.getByName("127.0.0.1"), Constants.SERVER_PORT));
		}
		// Only the good push is taken: its tablet named 好的 gives [1/2].
		until("good one", () -> "[1/2]".equals(text(R.id.fellow_num)), 5000);
		byte[] again = push("重复");
		// Bytes 20 to 27 are the timestamp, after 1 version, 1 type, 2 length and 16 code bytes;
		// copying good's makes this push repeat a timestamp already seen.
		System.arraycopy(good, 20, again, 20, 8);
		s.send(new DatagramPacket(again, again.length, InetAddress.getByName("127.0.0.1"), Constants.SERVER_PORT));
		Screens.settle(500);
		s.close();
		// The row keeps the good push's name and the list keeps two rows, so the repeat was
		// dropped.
		assertEquals(Arrays.asList("好的", "等待上网"), Screens.texts(row(R.id.fellowlistView, 1)));
		assertEquals(2, ((ViewGroup) main.findViewById(R.id.fellowlistView)).getChildCount());
	}

	@Test
	public void packetHeaderRoundTrip() throws Exception {
		startApp();
		host(su.ssid());
		String json = "{\"name\":\"我的手机\"}";
		long before = System.currentTimeMillis();
		// Header: version, type, total length as a short, MD5 of the lower-cased MAC, then the
		// millisecond timestamp: 1+1+2+16+8 = 28 bytes before the UTF-8 JSON.
		byte[] b = SuService.enclose(json, (byte) 1);
		ByteBuffer h = ByteBuffer.wrap(b);
		assertEquals(1, h.get());
		assertEquals(1, h.get());
		// Here the JSON is 9 ASCII bytes, 4 characters of 3 bytes each and 2 more, 23 in all, so
		// the length is 51.
		assertEquals(28 + json.getBytes("UTF-8").length, h.getShort());
		byte[] code = new byte[16];
		h.get(code);
		assertArrayEquals(MessageDigest.getInstance("MD5").digest(MAC.toLowerCase().getBytes("UTF-8")), code);
		long time = h.getLong();
		assertTrue(before <= time && time <= System.currentTimeMillis());
		// Parsing the bytes back must give the same length, code, timestamp and data, and the code
		// must check out.
		Packet p = ObjectConverter.getPacket(TypeConverter.byteToIoBuffer(b, b.length));
		assertEquals(b.length, TypeConverter.bytes2Short(p.getLength()));
		assertArrayEquals(code, p.getVerifiedCode());
		assertEquals(time, TypeConverter.byteToLong(p.getTimestamp()));
		assertEquals(json, new String(p.getData(), "UTF-8"));
		assertTrue(ObjectConverter.checkVerifiedCode(p));
	}

	// ---------------------------------------------------------------- the phone and its user

	/** An RG-SU-1 push as the app builds packets: the phone and one waiting fellow named name. */
	private static byte[] push(String name) throws Exception {
		// Pushes built in the same millisecond would share a timestamp, and the app's server drops
		// a repeated one.
		Thread.sleep(2); // a timestamp of its own
		// The tablet is state 2, so each valid push shows it as the waiting second row.
		String fellows = "[{\"terminalMac\":\"" + MAC + "\",\"name\":\"我的手机\",\"terminalType\":\"PHONE\",\"onlineState\":1},"
				+ "{\"terminalMac\":\"" + PAD + "\",\"name\":\"" + name + "\",\"terminalType\":\"PAD\",\"onlineState\":2}]";
		return SuService.enclose("{\"business\":\"RG-SU-1\",\"busi-param\":{\"onlineDetail\":{\"managerMac\":\"" + MAC
				+ "\"},\"fellows\":" + fellows + "}}", (byte) 1);
	}

	/** The Su view after connecting from the Wi-Fi list, its server listening for pushes. */
	private void suView() throws Exception {
		su.join(MAC, "我的手机", "PHONE", 1);
		startApp();
		connectFromWifiList(su.password());
		endConnectWait();
		until("Su view", () -> suShown(), 10000);
		// Tests that push to the app also wait for its UDP server to exist, not just the Su view.
		until("server", () -> APPUDPServer.server != null, 5000);
	}

	/** The Su view, and a scene "宿舍" on the Su network with its password. */
	private void suViewWithDormScene() throws Exception {
		SwitchAuthDomain scene = new SwitchAuthDomain();
		scene.setSwitchAuthName("宿舍");
		scene.setWifiName("Su-WiFi");
		scene.setWifiPass("su123456");
		scene.setWifiType(3);
		suView();
		Constants.getSwitchAuthDBManager().add(scene);
	}

	/** A later run of the installed app: Wi-Fi on, the Su network in range, not connected. */
	private void startApp() throws Exception {
		// Marks the app as set up, with a 480x800 screen at 1.5 density and a PHONE terminal type,
		// so the welcome screen leads on to MainActivity.
		RuntimeEnvironment.getApplication().getSharedPreferences("sysInfo", 0).edit().putBoolean("isFirst", false)
				.putBoolean("isChooseSchool", true).putInt("ScreenWidth", 480).putInt("ScreenHeight", 800)
				.putFloat("ScreenDensity", 1.5f).putBoolean("inited", true).putFloat("baseLayoutWidth", 480)
				.putFloat("baseLayoutHeight", 760).putBoolean("baseInited", true).putFloat("ScreenScale", 1.5f)
				.putString("terminalType", "PHONE").commit();
		// Not connected, with only the Su SSID in range, before the welcome screen starts.
		host(null);
		inRange(su.ssid());
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// 600 ms of looper time lets the welcome screen start the next screen, which waitForNext
		// picks up.
		ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
		main = Screens.<MainActivity>open(Screens.waitForNext(welcome, 1000)).get();
		Screens.settle(300);
	}

	/** Wi-Fi bar → list → the Su network → its password; the phone joins it when configured. */
	private void connectFromWifiList(String password) throws Exception {
		click(R.id.wificontentinnerlayout);
		ListView list = (ListView) main.findViewById(R.id.wifis_SelectListView);
		// The list fills from the scan results, and layout must run before item 0 has a child view
		// to click; with one scan result item 0 is the Su network.
		until("list", () -> list.getCount() > 0 && layout(), 5000);
		list.performItemClick(list.getChildAt(0), 0, 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		find(dialog.getWindow().getDecorView(), EditText.class).setText(password);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Only a configuration matching both SSID and password joins, so a wrong password fails
		// this wait.
		until("joined", () -> hostJoinsWhenConfigured(su.ssid(), su.password()), 5000);
	}

	/** The Wi-Fi page checks for Su when its 20 s connect wait ends: the test ends it now. */
	private void endConnectWait() {
		// Sending HIDE_PROCESS to the Wi-Fi page's handler does what the end of its wait does.
		tab().wifiPage.mHandler.sendEmptyMessage(OneKeyNetWifiSelect.HIDE_PROCESS);
	}

	private static OneKeyNetContentView tab() {
		// The one-key fragment is the first entry of MainActivity's static fragment list.
		return ((OneKeyNetFragment) MainActivity.fragmentContentList.get(0).getFragment()).getFragmentView();
	}

	private boolean suShown() {
		// Both the main layout and the number panel must be visible.
		return main.findViewById(R.id.mainlinerLayout).getVisibility() == View.VISIBLE
				&& main.findViewById(R.id.number_layout_panel).getVisibility() == View.VISIBLE;
	}

	/**
	 * The phone's Wi-Fi manager: the one of the app's Wi-Fi admin, which the app makes once and
	 * keeps in a static (an earlier test's), else this run's.
	 */
	private static WifiManager wifi() throws Exception {
		return (WifiManager) manager("wifiManager", Context.WIFI_SERVICE);
	}

	private static Object manager(String field, String service) throws Exception {
		// With no admin yet this run's service is returned; once the static admin exists, its
		// private field holds the manager the app uses, which may belong to an earlier test's
		// application.
		if (Constants.wifiAdmin == null) {
			return RuntimeEnvironment.getApplication().getSystemService(service);
		}
		Field f = WifiAdmin.class.getDeclaredField(field);
		f.setAccessible(true);
		return f.get(Constants.wifiAdmin);
	}

	/** The host joins ssid once the app has configured and enabled it with this password. */
	private boolean hostJoinsWhenConfigured(String ssid, String password) throws Exception {
		for (WifiConfiguration c : wifi().getConfiguredNetworks()) {
			// WifiConfiguration keeps SSID and key in double quotes, so both are compared quoted;
			// the network must also be enabled.
			if (c.SSID.equals("\"" + ssid + "\"") && ("\"" + password + "\"").equals(c.preSharedKey)
					&& shadowOf(wifi()).isNetworkEnabled(c.networkId)) {
				// Reports the phone as on that network, with the configuration's id.
				host(ssid, c.networkId);
				return true;
			}
		}
		return false;
	}

	private static void host(String ssid) throws Exception {
		host(ssid, -1);
	}

	/**
	 * The phone's Wi-Fi: on ssid with IP and DHCP gateway 127.0.0.1, or (null) not connected; its
	 * mobile data is off.
	 */
	private static void host(String ssid, int networkId) throws Exception {
		WifiInfo info = ShadowWifiInfo.newInstance();
		// The phone's MAC is set whether connected or not.
		shadowOf(info).setMacAddress(MAC);
		shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
		shadowOf(info).setSSID(ssid == null ? WifiManager.UNKNOWN_SSID : "\"" + ssid + "\"");
		shadowOf(info).setNetworkId(networkId);
		shadowOf(wifi()).setConnectionInfo(info);
		DhcpInfo dhcp = new DhcpInfo();
		dhcp.ipAddress = dhcp.gateway = dhcp.dns1 = ssid == null ? 0 : 0x0100007F;
		shadowOf(wifi()).setDhcpInfo(dhcp);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(
				ssid == null ? NetworkInfo.DetailedState.DISCONNECTED : NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true,
				ssid == null ? NetworkInfo.State.DISCONNECTED : NetworkInfo.State.CONNECTED);
		// the admin's connectivity manager and this run's (Constants.checkNetWorkType reads it)
		for (Object cm : new Object[] { manager("connectivityManager", Context.CONNECTIVITY_SERVICE),
				RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) }) {
			shadowOf((ConnectivityManager) cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
			shadowOf((ConnectivityManager) cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
					NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, false));
			// Mobile data is always disconnected here, and there is no active network while Wi-Fi
			// is disconnected.
			shadowOf((ConnectivityManager) cm).setActiveNetworkInfo(ssid == null ? null : wifi);
		}
	}

	private static void inRange(String ssid) throws Exception {
		shadowOf(wifi()).setScanResults(Arrays.asList(
				ShadowScanResult.newInstance(ssid, "00:11:22:33:44:55", "[WPA2-PSK-CCMP][ESS]", -40, 2412)));
	}

	private boolean layout() {
		// Measures and lays out the whole window at 480x800 so list rows exist; returns true to
		// sit inside an until condition.
		View root = main.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		return true;
	}

	private void click(int id) throws Exception {
		main.findViewById(id).performClick();
		// 50 ms of settling lets the click's posted work run.
		Screens.settle(50);
	}

	private void confirm() throws Exception {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Screens.settle(50);
	}

	private void type(int id, String text) {
		((EditText) main.findViewById(id)).setText(text);
	}

	private String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	private View row(int list, int i) {
		return ((ViewGroup) main.findViewById(list)).getChildAt(i);
	}

	private View fellow(String name) throws Exception {
		// Waits for a row whose name field matches, as the list fills from pushes.
		until(name, () -> rowNamed(name) != null, 5000);
		return rowNamed(name);
	}

	private View rowNamed(String name) {
		ViewGroup list = (ViewGroup) main.findViewById(R.id.fellowlistView);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (name.equals(((TextView) list.getChildAt(i).findViewById(R.id.name)).getText().toString())) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	/** Touches a row, which opens its buttons as the code shows them. */
	private static View touch(View row) {
		// A single ACTION_DOWN at (1,1), with no UP, on the row's RelativeLayout01 is enough to
		// reveal its buttons.
		row.findViewById(R.id.RelativeLayout01).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		return row;
	}

	static <T> T find(View v, Class<T> type) {
		// Depth-first, the view itself first; returns the first match, or null when none.
		if (type.isInstance(v)) {
			return type.cast(v);
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T t = find(((ViewGroup) v).getChildAt(i), type);
			if (t != null) {
				return t;
			}
		}
		return null;
	}

	/** Runs the main looper until the condition holds, failing after millis. */
	private static void until(String what, Callable<Boolean> condition, long millis) throws Exception {
		// Wall-clock deadline; the condition is checked after each idle and before the deadline
		// test, so it gets at least one try, and the 20 ms sleeps let the gateway and server
		// threads answer.
		long end = System.currentTimeMillis() + millis;
		while (true) {
			ShadowLooper.idleMainLooper();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("waited for " + what);
			}
			Thread.sleep(20);
		}
	}
}
