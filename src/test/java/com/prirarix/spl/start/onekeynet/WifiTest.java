/*
 * Runs the one-key tab against Robolectric's Wi-Fi and connectivity shadows. startApp seeds
 * preferences and scan results and walks from the welcome screen to the tab. openWifiList opens
 * the network list. join fakes the phone joining a network by setting WifiInfo, DhcpInfo and
 * NetworkInfo and sending the connectivity broadcast. The tests read list rows, dialogs and the
 * WifiManager's configured networks to check sorting, password handling, the type each capability
 * string maps to, the state shown on the tab and saved scenes. tearDown stops the tab's timer and
 * resets static login and scene state between tests.
 */
package com.prirarix.spl.start.onekeynet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.prirarix.spl.start.R;
import com.prirarix.spl.start.Screens;
import com.prirarix.spl.start.StandInBase;
import com.prirarix.spl.start.activity.WelcomeActivity;
import com.prirarix.spl.start.db.DataBaseHelper;
import com.prirarix.spl.start.domain.SSID;
import com.prirarix.spl.start.main.MainActivity;
import com.prirarix.spl.start.util.BASE64Utils;
import com.prirarix.spl.start.util.Constants;
import com.prirarix.spl.start.wifi.WifiAdmin;

import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.shadows.ShadowWifiManager;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * The one-key tab's Wi-Fi: the network list and a connect, quick scenes, the Wi-Fi state on the tab.
 * Robolectric's WifiManager and ConnectivityManager are the phone: the tests give them scan results
 * and join networks; the portal probe and login go to the stand-in server (no portal is served here).
 */
@RunWith(RobolectricTestRunner.class)
public class WifiTest extends StandInBase {
	/**
	 * Set in setUp from the application's system services; the tests drive both through shadowOf.
	 */
	WifiManager wifi;
	ConnectivityManager conn;
	/**
	 * main and tab stay null until startApp. tearDown checks tab for null because
	 * capabilitiesGiveTypeAndConfig never starts the app.
	 */
	MainActivity main;
	OneKeyNetContentView tab;

	@Before
	public void setUp() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		conn = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		wifi.setWifiEnabled(true);
		// Starting disconnected makes a test's own join the first connect the app sees.
		setWifiConnected(false);
	}

	@After
	public void tearDown() {
		if (tab != null) {
			// stopTime ends the tab's timed work so it does not carry on after the test.
			tab.stopTime();
		}
		// The login flag and switchdomain are static, and nothing else shown here resets them
		// between tests.
		Constants.setLogin(false);
		OneKeyNetSwitch.switchdomain = null;
	}

	static ScanResult ap(String ssid, String capabilities, int level) {
		// Every fake network shares one BSSID and frequency 2412; only name, capabilities and
		// level differ, so rows are told apart by name.
		return ShadowScanResult.newInstance(ssid, "00:11:22:33:44:55", capabilities, level, 2412);
	}

	private void setWifiConnected(boolean on) {
		// Wi-Fi is reported connected only when on is true, and mobile is always disconnected, so
		// Wi-Fi is the only network the app can find up.
		NetworkInfo w = ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED
				: NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, on);
		shadowOf(conn).setNetworkInfo(ConnectivityManager.TYPE_WIFI, w);
		shadowOf(conn).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, false));
		// The active network is the Wi-Fi info in both states, connected or not.
		shadowOf(conn).setActiveNetworkInfo(w);
	}

	/** The phone joins a network: its info, an address from DHCP (gateway 127.0.0.1), the broadcast. */
	void join(String ssid, int rssi) throws Exception {
		WifiInfo info = ShadowWifiInfo.newInstance();
		// WifiInfo.getSSID returns the name in double quotes, so the quotes are added here as the
		// platform does.
		shadowOf(info).setSSID("\"" + ssid + "\"");
		shadowOf(info).setRssi(rssi);
		shadowOf(info).setNetworkId(7);
		shadowOf(info).setInetAddress(InetAddress.getByAddress(new byte[] { (byte) 192, (byte) 168, 1, 5 }));
		shadowOf(wifi).setConnectionInfo(info);
		DhcpInfo dhcp = new DhcpInfo();
		// DhcpInfo holds each address as an int with the first octet in the low byte. ipAddress
		// matches the InetAddress set above, and gateway is the loopback address wifiStateInTab
		// expects to see on the tab.
		dhcp.ipAddress = 0x0501A8C0;
		dhcp.gateway = 0x0100007F;
		dhcp.dns1 = 0x0101A8C0;
		shadowOf(wifi).setDhcpInfo(dhcp);
		setWifiConnected(true);
		// The app reacts to the connectivity broadcast, and idling the main looper delivers it
		// before join returns.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A later run of the app (a school chosen, screen sizes saved by the first run) into the tab. */
	void startApp(ScanResult... scan) throws Exception {
		// Scan results are set before the app starts, so the first scan the tab asks for already
		// sees them.
		List<ScanResult> list = new ArrayList<ScanResult>();
		for (ScanResult r : scan) {
			list.add(r);
		}
		shadowOf(wifi).setScanResults(list);
		// With isFirst false and isChooseSchool true, the welcome screen goes on to MainActivity
		// rather than the guide or the school chooser; SchoolTest shows the chooser opening when
		// isChooseSchool is unset.
		RuntimeEnvironment.getApplication().getSharedPreferences("sysInfo", 0).edit().putBoolean("isFirst", false)
				.putBoolean("isChooseSchool", true).putInt("ScreenWidth", 480).putInt("ScreenHeight", 800)
				.putFloat("ScreenDensity", 1.5f).putBoolean("inited", true).putFloat("baseLayoutWidth", 480)
				.putFloat("baseLayoutHeight", 760).putBoolean("baseInited", true).putFloat("ScreenScale", 1.5f)
				.putString("terminalType", "PHONE").commit();
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// 600 ms of looper time lets the welcome screen's delayed start of the next activity fire,
		// and waitForNext then collects that intent within 1000 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		main = Screens.<MainActivity>open(Screens.waitForNext(welcome, 1000)).get();
		Screens.settle(300);
		// The cast assumes the one-key fragment is current after startup.
		tab = ((OneKeyNetFragment) MainActivity.getCurrentFragmentContent().getFragment()).getFragmentView();
	}

	/** Lets a list lay out its rows and returns their texts. */
	static String texts(ListView list) {
		// Screens.texts reads the list's child views, and an unlaid list has none, so the looper
		// gets 50 ms to lay out the rows first.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		return Screens.texts(list).toString();
	}

	ListView openWifiList() throws Exception {
		main.findViewById(R.id.wificontentinnerlayout).performClick();
		Screens.settle(1500); // the app rebuilds the list a second after the scan: let that happen here
		return (ListView) tab.wifiPage.getView().findViewById(R.id.wifis_SelectListView);
	}

	static void tap(ListView list, int position) {
		// position serves as both child index and row id, which matches only while the first row
		// is the first child.
		list.performItemClick(list.getChildAt(position), position, position);
	}

	static void ok(AlertDialog dialog) {
		// Idling after the click runs what the dialog's listener posts, such as the toast or the
		// network enable checked next.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void waitFor(String what, Callable<Boolean> done) throws Exception {
		// Uses the wall clock: each round calls Screens.settle(100), and the named check fails
		// after 10 s.
		long end = System.currentTimeMillis() + 10000;
		while (!done.call()) {
			assertTrue(what, System.currentTimeMillis() < end);
			Screens.settle(100);
		}
	}

	@Test
	public void listFromScanAndConnect() throws Exception {
		startApp(ap("lab", "[WPA2-PSK-CCMP][ESS]", -70), ap("home", "[WEP][ESS]", -70), ap("corp", "[WPA2-EAP-CCMP][ESS]", -60));
		ListView list = openWifiList();
		// Each row gives a name and a security label in the text output; this first scan has no
		// open network.
		assertEquals("[lab, WPA2 PSK加密, corp, 802.1x EAP加密, home, WEP加密]", texts(list));
		// refresh: a new scan
		shadowOf(wifi).setScanResults(Arrays.asList(ap("lab", "[WPA2-PSK-CCMP][ESS]", -70), ap("\"guest\"", "[ESS]", -80),
				ap("home", "[WEP][ESS]", -70), ap("corp", "[WPA2-EAP-CCMP][ESS]", -60), ap("lab", "[WPA2-PSK-CCMP][ESS]", -45)));
		// The new scan adds a quoted open network, which the row shows unquoted, and lists lab
		// twice with levels -70 and -45; only one lab row remains.
		tab.wifiPage.getView().findViewById(R.id.refreshLayout).performClick();
		Screens.settle(1500); // as above
		assertEquals("open, then WPA/EAP, then WEP; one row per name",
				"[guest, 无加密, lab, WPA2 PSK加密, corp, 802.1x EAP加密, home, WEP加密]", texts(list));
		// The lock icon is hidden for the open network in row 0 and shown for the secured lab row.
		assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.rightwifilock).getVisibility());
		assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.rightwifilock).getVisibility());

		// WPA2-PSK: the password dialog, then the network is added and enabled
		tap(list, 1);
		// The password dialog's view holds the EditText as its first child.
		AlertDialog pass = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) ((ViewGroup) shadowOf(pass).getView()).getChildAt(0)).setText("secret1");
		ok(pass);
		// No network was configured before this, so index 0 is the one just added; SSID and key
		// are quoted as WifiConfiguration expects.
		WifiConfiguration added = wifi.getConfiguredNetworks().get(0);
		assertEquals("\"lab\"", added.SSID);
		assertEquals("\"secret1\"", added.preSharedKey);
		// The network enabled last is the one just added.
		assertEquals(added.networkId, (int) shadowOf(wifi).getLastEnabledNetwork().first);

		// the phone joins it: the network moves to the top of the list, marked; its password is kept
		join("lab", -45);
		// After the join, the adapter moves the connected network to index 0, and selected points
		// at it.
		WifiSimpleStringAdapter rows = (WifiSimpleStringAdapter) list.getAdapter();
		assertEquals("lab", rows.getItem(0).getWifiName());
		assertEquals(0, rows.selected);
		// getSuWifiConnectedSsid finds the typed password under the unquoted name; passwordChecks
		// depends on this kind of stored entry.
		assertEquals("secret1", Constants.getSSIDDBManager().getSuWifiConnectedSsid("lab").getPwd());
		// back on the tab, which names the network; the one-key button goes on to the login page
		assertTrue(Screens.texts(main.getWindow().getDecorView()).contains(": lab"));
		// Every child of the net page that has a click listener is clicked, so the one-key button
		// is reached without its id; the login page then shows.
		for (int i = 0; i < tab.getNetPageLayout().getChildCount(); i++) {
			if (tab.getNetPageLayout().getChildAt(i).hasOnClickListeners()) {
				tab.getNetPageLayout().getChildAt(i).performClick();
			}
		}
		assertEquals(View.VISIBLE, tab.LoginPage.getView().getVisibility());
	}

	@Test
	public void passwordChecks() throws Exception {
		startApp(ap("lab", "[WPA2-PSK-CCMP][ESS]", -50), ap("old", "[WPA-PSK-TKIP][ESS]", -60),
				ap("corp", "[WPA2-EAP-CCMP][ESS]", -60));
		// An SU_CONNECT_STORE entry, the kind a good connect writes, is what lets tapping lab skip
		// the password dialog.
		SSID kept = new SSID(); // the password of an earlier good connect
		kept.setSsid("lab");
		kept.setPwd("secret1");
		kept.setType(SSID.SU_CONNECT_STORE);
		Constants.getSSIDDBManager().add(kept);
		ListView list = openWifiList();
		assertEquals("[lab, WPA2 PSK加密, old, WPA PSK加密, corp, 802.1x EAP加密]", texts(list));

		// EAP is not supported: the help text, nothing added
		tap(list, 2);
		// Row 2 is the EAP network: a message dialog opens, and no network is configured.
		assertEquals("暂不支持该无线网的加密方式.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		ok(ShadowAlertDialog.getLatestAlertDialog());
		// WPA-PSK asks; an empty password is refused
		tap(list, 1);
		// Pressing OK on the empty field gives the pwdcannotbeempty toast and adds no network.
		AlertDialog pass = ShadowAlertDialog.getLatestAlertDialog();
		ok(pass);
		assertEquals(main.getString(R.string.pwdcannotbeempty), ShadowToast.getTextOfLatestToast());
		assertTrue(wifi.getConfiguredNetworks().isEmpty());
		// a kept password is used without asking: only the progress shows
		tap(list, 0);
		// The latest dialog is the tab's progress dialog, so no password dialog opened.
		assertEquals(tab.getProgressDialog(), ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("\"secret1\"", wifi.getConfiguredNetworks().get(0).preSharedKey);
		join("lab", -50);
	}

	@Test
	public void capabilitiesGiveTypeAndConfig() {
		// onReceiveResult must be implemented, but no scan runs here; only setWifiType and
		// CreateWifiInfo are called.
		WifiAdmin admin = new WifiAdmin(RuntimeEnvironment.getApplication()) {
			@Override
			protected void onReceiveResult(List<ScanResult> result) {
			}
		};
		String[] caps = { "[WPA2-EAP-CCMP][ESS]", "[WPA2-PSK-CCMP][ESS]", "[WPA-PSK-TKIP][WPA2-PSK-CCMP][ESS]",
				"[WPA-PSK-TKIP][ESS]", "[WEP][ESS]", "[ESS]", "[WPS][ESS]", "" };
		// Expected types in the order of caps: EAP 5, WPA2-PSK 3 even alongside WPA-PSK, WPA-PSK
		// alone 4, WEP 2, plain ESS 1, and 8 for WPS-only and for the empty string.
		int[] types = { 5, 3, 3, 4, 2, 1, 8, 8 };
		for (int i = 0; i < caps.length; i++) {
			assertEquals(caps[i], types[i], admin.setWifiType(ap("n", caps[i], -50)));
		}
		// Type 2 puts the quoted key in the first WEP slot with key management NONE. Types 3 and 4
		// set a quoted preSharedKey with WPA_PSK, and 5 sets WPA_EAP. Types 1 and 8 get NONE, a
		// quoted SSID and no key.
		WifiConfiguration wep = admin.CreateWifiInfo("n", "k1", 2);
		assertEquals("\"k1\"", wep.wepKeys[0]);
		assertTrue(wep.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE));
		for (int psk : new int[] { 3, 4 }) {
			assertEquals("\"k1\"", admin.CreateWifiInfo("n", "k1", psk).preSharedKey);
			assertTrue(admin.CreateWifiInfo("n", "k1", psk).allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK));
		}
		assertTrue(admin.CreateWifiInfo("n", "", 5).allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP));
		for (int open : new int[] { 1, 8 }) {
			WifiConfiguration c = admin.CreateWifiInfo("n", "", open);
			assertTrue(c.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE));
			assertEquals("\"n\"", c.SSID);
			assertNull(c.preSharedKey);
		}
	}

	@Test
	public void wifiStateInTab() throws Exception {
		// join runs before startApp, so the app starts already connected; join uses only wifi and
		// conn, which setUp has set.
		join("campus", -55);
		// The shadow reports the signal as this fraction, which the tab shows as a percentage.
		ShadowWifiManager.setSignalLevelInPercent(0.8f);
		Constants.setLogin(true); // logged in on the portal earlier (the portal's own job)
		startApp(ap("campus", "[ESS]", -55));
		final int[] bytes = { 0 };
		// Each poll adds traffic, so the tab's next rate sample sees bytes moving; the loop ends
		// once a download rate above zero is recorded.
		waitFor("signal and rates shown", () -> {
			bytes[0] += 50000; // about 100 KB/s down, 50 KB/s up
			ShadowTrafficStats.setTotalRxBytes(bytes[0]);
			ShadowTrafficStats.setTotalTxBytes(bytes[0] / 2);
			return tab.getDownloadSpeed() > 0;
		});
		List<String> shown = Screens.texts(main.getWindow().getDecorView());
		// The tab shows the SSID, the signal percentage, the phone's address and the gateway from
		// join's DhcpInfo.
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList(": campus", "80%", "192.168.1.5", "127.0.0.1")));
		// The download rate is printed with one decimal place and a KB/s suffix.
		assertTrue(tab.getDownloadSpeedTextView().getText().toString().matches("\\d+\\.\\dKB/s"));
		assertTrue(tab.getUploadSpeed() > 0);
		assertEquals(View.VISIBLE, tab.getRxSpeedView().getVisibility());
	}

	@Test
	public void sceneSavedRenamedAndUsed() throws Exception {
		// The selfserviceconfig row must exist before startApp, since the preferences only mark a
		// school as chosen.
		DataBaseHelper db = new DataBaseHelper(RuntimeEnvironment.getApplication()); // the school chosen earlier
		db.getWritableDatabase().execSQL(
				"insert into selfserviceconfig values(null,'http://self.example/','false','','u-1','campus',0,'','')");
		db.close();
		startApp(ap("campus", "[ESS]", -50), ap("dorm", "[WPA2-PSK-CCMP][ESS]", -60));
		join("campus", -50);
		// a good login on the portal leaves the account and the logged-in state; then the app's own step
		Constants.sysInfoEditor.putString("user", "2024001").putString("passwd", BASE64Utils.getBASE64("pw1".getBytes()))
				.commit();
		Constants.setLogin(true);
		// onSuccessLogin is called directly because no portal is served here; the scene list
		// asserted below gains its first entry from it.
		tab.LoginPage.onSuccessLogin();
		// Back returns from the login page to the tab page that holds switch_pic.
		MainActivity.backbtn.performClick();
		Screens.settle(100);

		main.findViewById(R.id.switch_pic).performClick();
		ListView scenes = (ListView) tab.switchPage.getView().findViewById(R.id.switchlistView);
		assertEquals("saved after the login", "[校园网campus]", texts(scenes));
		EditText name = (EditText) tab.switchPage.getView().findViewById(R.id.currentswitchtext);
		name.setText("宿舍");
		// Saving under a new name adds a second scene.
		tab.switchPage.getView().findViewById(R.id.saveBtn).performClick();
		assertEquals("saved by hand", "[校园网campus, 宿舍]", texts(scenes));
		// The modify button loads the scene's name into the text field, so the next save renames
		// that scene instead of adding one.
		scenes.getChildAt(1).findViewById(R.id.modifyswitch).performClick();
		assertEquals("宿舍", name.getText().toString());
		name.setText("寝室");
		tab.switchPage.getView().findViewById(R.id.saveBtn).performClick();
		assertEquals("renamed", "[校园网campus, 寝室]", texts(scenes));

		// later: logged out, another account typed in, off Wi-Fi; the scene joins its network and
		// starts the login with its own account
		Constants.setLogin(false);
		// A different account is stored so the test can show that the scene restores its own.
		Constants.sysInfoEditor.putString("user", "other").putString("passwd", BASE64Utils.getBASE64("pw2".getBytes()))
				.commit();
		// Dropping Wi-Fi and delivering the broadcast puts the tab in its disconnected state
		// before the scene is used.
		setWifiConnected(false);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		Screens.settle(100);
		// The scene adds and enables its network; the test waits for the enable and then joins, as
		// the phone would.
		scenes.getChildAt(1).performClick();
		waitFor("the scene's network is added", () -> shadowOf(wifi).getLastEnabledNetwork() != null);
		assertEquals("\"campus\"", wifi.getConfiguredNetworks().get(0).SSID);
		join("campus", -50);
		waitFor("the login starts", () -> ShadowToast.showedToast("登录中....."));
		// The scene wrote its saved account back to the preferences over the one typed earlier,
		// with the password kept Base64-encoded.
		assertEquals("2024001", Constants.sysInfoSpre.getString("user", ""));
		assertEquals("pw1", BASE64Utils.getFromBASE64(Constants.sysInfoSpre.getString("passwd", "")));
		assertEquals("2024001", ((EditText) tab.LoginPage.getView().findViewById(R.id.login_UserEdit)).getText().toString());
		// Waiting for isLogging to clear keeps the login's background work from running into
		// tearDown.
		waitFor("the login ends (no portal here)", () -> !OneKeyNetContentView.isLogging);
	}
}
