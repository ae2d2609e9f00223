/*
 * Drives the app's self-service tab under Robolectric against the self-service hall that the
 * shared test server answers for. Each test checks what the screen shows and what the hall's
 * account records end up holding. setUp clears the static flags the tab keeps between runs.
 * open/start then launch MainActivity with a chosen hall address and school, login signs in, and
 * click/type/choose/confirm work the panels. Every hall form shows a captcha, so each submission
 * must be preceded by one captcha call for that form. That call waits for both the code the hall
 * issued and the matching bitmap in the field. Hall requests run on background tasks, so results
 * are polled with waitUntil for up to ten seconds.
 */
package com.prirarix.spl.start.selfservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polygon;
import com.prirarix.spl.start.R;
import com.prirarix.spl.start.Screens;
import com.prirarix.spl.start.StandInBase;
import com.prirarix.spl.start.activity.BaifubaoActivity;
import com.prirarix.spl.start.domain.SelfServiceConfig;
import com.prirarix.spl.start.main.MainActivity;
import com.prirarix.spl.start.util.Constants;
import com.prirarix.spl.start.util.SchoolPool;
import com.prirarix.spl.start.util.UserStateUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import standin.SelfServiceHall;

/**
 * The self-service tab, each job from the app's start against the self-service hall stand-in: the
 * hall address, login, and the panels the account may use.
 */
@RunWith(RobolectricTestRunner.class)
public class SelfServiceTest extends StandInBase {

	private SelfServiceHall hall;
	private SelfServiceHall.Account zhang;
	private MainActivity main;
	/** The captcha image last read. */
	private Bitmap lastImage;

	@Before
	public void setUp() throws Exception {
		// These static fields outlive any activity, so each test clears them; otherwise an address
		// saved or a login click made in an earlier test would carry into this one.
		Constants.selfServiceAction = null;
		SelfServiceContentView.tempUrl = SelfServiceContentView.HTTP;
		SelfServiceContentView.isSelfAddrSaved = false;
		SelfServiceContentView.isLoginBtnClick = false;
		SelfServiceAdaptor.ishuake = false;
		hall = server.selfServiceHall;
		// 2014001 is the account the tests log in with; its fields are read back after each job to
		// check what the hall recorded.
		zhang = hall.accounts.get("2014001");
		// With isFirst false, the first-run path is skipped when MainActivity starts.
		RuntimeEnvironment.getApplication().getSharedPreferences("sysInfo", 0).edit()
				.putBoolean("isFirst", false).commit();
	}

	@After
	public void tearDown() {
		// Puts back true, the value open overwrote with false, so later tests in the same JVM
		// start from it; the pending self-service action is cleared again for the same reason.
		UserStateUtil.isWiFiBlocking = true;
		Constants.selfServiceAction = null;
	}

	// ------------------------------------------------------------ the hall's address

	@Test
	public void typedAddressIsProbedSavedAndUploadedForTheChosenSchool() throws Exception {
		List<String> uploads = new ArrayList<String>();
		// Each request to the school service host is recorded as path plus its uuid and selfUrl
		// parameters, so the assertion below can match one exact string.
		server.add(req -> {
			uploads.add(req.path + " uuid=" + req.param("uuid") + " selfUrl=" + req.param("selfUrl"));
			req.reply("success", "GBK");
		}, "UTF-8", "su.example");
		// No saved address and school 489, so the tab opens on the address panel.
		start("", "489");
		assertTrue("address panel", shown(R.id.selfaddrpanel));
		// Typed without a scheme and with a trailing slash; the assertion below requires the app
		// to have turned it into SelfServiceHall.URL before saving.
		type(R.id.selfaddredit, "self.example/selfservice/");
		click(R.id.selfaddrsave);
		waitUntil("saved", () -> ShadowToast.showedToast("已保存"));
		assertEquals(SelfServiceHall.URL, Constants.getSelfServiceConfigDBManager().getConfig().getUrl());
		// The upload carries the school uuid from the saved config, 489, together with the
		// normalized address.
		waitUntil("upload", () -> uploads.contains("/das/modifySchoolSelfUrl uuid=489 selfUrl=" + SelfServiceHall.URL));
		// The login form's captcha reaching its field shows the saved address now leads to the
		// hall's login page.
		captcha("loginform", R.id.checksumedit);
		assertTrue(shown(R.id.loginBtn));

		// A probe of this host must fail and leave the address saved above in place.
		type(R.id.selfaddredit, "nohall.example");
		click(R.id.selfaddrsave);
		waitUntil("probe fails", () -> ShadowToast.showedToast("自助大厅网址检测失败，请校对网址后再保存"));
		assertEquals(SelfServiceHall.URL, Constants.getSelfServiceConfigDBManager().getConfig().getUrl());
	}

	@Test
	public void chosenSchoolsAddressIsTakenAndProbed() throws Exception {
		// Only opens the app, so the school row can be changed before the tab first lists schools.
		open("", "");
		// the school list gives the school's hall address
		Constants.getSchoolDBManager().update("489", SelfServiceHall.URL, "", System.currentTimeMillis() / 1000, 0, "", "");
		// SchoolPool holds the school table in memory, so it is reloaded after the update or the
		// chooser would still show the old address.
		SchoolPool.init();
		MainActivity.mTabHost.setCurrentTabByTag(MainActivity.SELF_SERVICE_TAG);
		Screens.settle(50);
		// the school chooser is open: search for the school and pick it
		EditText search = (EditText) view(R.id.search);
		search.setText("山东交通");
		Screens.settle(50);
		AdapterView<?> list = (AdapterView<?>) view(R.id.datalist);
		// Position 0 is the first row the search for the school's name leaves in the list.
		list.performItemClick(null, 0, 0);
		assertEquals(SelfServiceHall.URL, text(R.id.selfaddredit));
		// the phone is on the campus Wi-Fi
		shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
						NetworkInfo.State.CONNECTED));
		// Saving probes the address first and only then stores it with the school uuid.
		click(R.id.schoolsavebtn);
		waitUntil("saved", () -> ShadowToast.showedToast("已保存"));
		SelfServiceConfig config = Constants.getSelfServiceConfigDBManager().getConfig();
		assertEquals(SelfServiceHall.URL, config.getUrl());
		assertEquals("489", config.getSchoolUuid());
		captcha("loginform", R.id.checksumedit);
	}

	@Test
	public void gpsButtonListsTheSchoolWhoseAreaHoldsThePhone() throws Exception {
		start("", "");
		// The square spans latitudes 36 to 37 and longitudes 116 to 117.5. The fix at 36.5, 117.0
		// below lies inside it; the later latitude 20.0 lies outside.
		SchoolPool.getAllSchool().get("山东交通学院").setPolygon(new Polygon(Arrays.asList(new LatLng(36.0, 116.0),
				new LatLng(36.0, 117.5), new LatLng(37.0, 117.5), new LatLng(37.0, 116.0))));
		LocationManager lm = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
		// The GPS provider must be enabled and hold a last known fix, since that is the location
		// the button reads.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(36.5);
		here.setLongitude(117.0);
		here.setTime(System.currentTimeMillis());
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		// nothing in the app opens the GPS panel (checkGps has no caller): open it as the screen would
		contentView().checkGps();
		assertTrue(shown(R.id.gpscheckpanel));
		click(R.id.usegpsbtn);
		// The school whose polygon holds the fix is listed by name.
		assertTrue(Screens.texts(root()).contains("山东交通学院"));

		// Moving the fix to latitude 20 leaves every polygon, so the tab shows the toast and falls
		// back to the search panel.
		here.setLatitude(20.0);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		click(R.id.usegpsbtn);
		assertTrue(ShadowToast.showedToast("您所在的区域不在能够自动辨识的学校范围内，请自行搜索学校"));
		assertTrue(shown(R.id.searchviewpanel));
	}

	// ------------------------------------------------------------ login

	@Test
	public void loginWithCaptchaShowsAccountAndPanelsAndRemembersUser() throws Exception {
		start(SelfServiceHall.URL, "");
		// The issued code with a trailing 1 can never equal it, so the hall refuses the login.
		loginTyped("2014001", "123456", captcha("loginform", R.id.checksumedit) + "1");
		waitUntil("refused", () -> ShadowToast.showedToast("校验码错误"));
		// This overload reads the captcha the refusal brought up and waits for the account panel.
		loginTyped("2014001", "123456");
		List<String> texts = Screens.texts(root());
		// The values the hall holds for 2014001: user id, state, phone state, balance 50.00,
		// pending fee 0.00 and the package name.
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("2014001", "正常", "未激活", "50.00", "0.00",
				"校园网20元包月")));
		for (int panel : new int[] { R.id.chargepanel, R.id.editloginpwdpanel, R.id.policychangepanel,
				R.id.kickuserpanel, R.id.suspendpanel, R.id.resumepanel, R.id.transferpanel, R.id.terminalmacpanel,
				R.id.cancelusermabinfopanel, R.id.mobileactivationpanel, R.id.operatorsuserselfbindpanel,
				R.id.operatorsuserselfunbindpanel, R.id.operatorsuserselfmodifypanel,
				R.id.operatorsuserselfapplypanel }) {
			assertTrue(main.getResources().getResourceEntryName(panel), shown(panel));
		}
		// The reset panel is shown only for an account with a carrier record, which 2014001 starts
		// without; carrierAccountReset gives it one.
		assertFalse("no carrier account to reset", shown(R.id.operatorbackpanel));
		// A successful login stores the user id in the self-service config.
		assertEquals("2014001", Constants.getSelfServiceConfigDBManager().getConfig().getUserId());
	}

	// ------------------------------------------------------------ the panels

	@Test
	public void changePassword() throws Exception {
		login("2014001", "123456");
		click(R.id.editloginpwdpaneltitle);
		// The password panel is its own hall form, so its captcha is read under RegUserinfoForm
		// and shown in that panel's field.
		String code = captcha("RegUserinfoForm", R.id.editloginpwdchecksumedit);
		type(R.id.oldpwdedit, "wrong");
		type(R.id.newpwdedit, "abc789");
		type(R.id.newpwdagainedit, "abc789");
		type(R.id.editloginpwdchecksumedit, code);
		click(R.id.editloginpwdbtn);
		waitUntil("refused", () -> ShadowToast.showedToast("原密码不正确"));
		// After the refusal, captcha waits for a new code and a bitmap other than the last one
		// read, so the retry uses the fresh captcha.
		code = captcha("RegUserinfoForm", R.id.editloginpwdchecksumedit);
		type(R.id.oldpwdedit, "123456");
		type(R.id.editloginpwdchecksumedit, code);
		click(R.id.editloginpwdbtn);
		waitUntil("changed", () -> ShadowToast.showedToast("密码修改成功"));
		assertEquals("abc789", zhang.password);
	}

	@Test
	public void rechargeWithACardToBalanceOrPending() throws Exception {
		login("2014001", "123456");
		click(R.id.chargepaneltitle);
		String code = captcha("ChargeCardForm", R.id.chargechecksumedit);
		type(R.id.chargecardedit, "C0001");
		type(R.id.chargecardpwdedit, "111111");
		type(R.id.chargechecksumedit, code);
		click(R.id.feechargebtn);
		// Each charge asks for confirmation in a dialog before any request is sent.
		confirm();
		waitUntil("charged", () -> ShadowToast.showedToast("余额充值成功"));
		// Card C0001 raises the balance from the account's 50.00 to 100.00, both on screen and in
		// the hall.
		assertEquals("100.00", text(R.id.fee));
		assertEquals(100.0, zhang.balance, 0.001);

		click(R.id.chargepaneltitle);
		code = captcha("ChargeCardForm", R.id.chargechecksumedit);
		type(R.id.chargecardedit, "C0002");
		type(R.id.chargecardpwdedit, "222222");
		type(R.id.chargechecksumedit, code);
		// The pending-fee button sends card C0002 to the pending fee instead, which goes from 0.00
		// to 30.00 while the balance stays.
		click(R.id.prefeechargebtn);
		confirm();
		waitUntil("charged", () -> ShadowToast.showedToast("待扣款充值成功"));
		assertEquals("30.00", text(R.id.prefee));
		assertEquals(30.0, zhang.pending, 0.001);
	}

	@Test
	public void changePackageConfirmedWithCaptcha() throws Exception {
		login("2014001", "123456");
		click(R.id.policychangepaneltitle);
		waitUntil("packages", () -> shown(R.id.onepanel));
		assertEquals("校园网20元包月", text(R.id.currentpackage));
		// Position 1 of the package list is the 30-yuan package that the confirm step names below.
		choose(R.id.newpackages, 1);
		click(R.id.policychangebtn);
		waitUntil("confirm step", () -> shown(R.id.twopanel));
		assertEquals("校园网30元包月", text(R.id.newpackagename));
		String code = captcha("UserPolicyChangeSelfForm", R.id.policychangechecksumedit);
		// The trailing 9 makes the code wrong on purpose.
		type(R.id.policychangechecksumedit, code + "9");
		click(R.id.policychangebtn2);
		waitUntil("refused", () -> ShadowToast.showedToast("校验码错误"));
		// the retry shows this page's own captcha again
		code = captcha("UserPolicyChangeSelfForm", R.id.policychangechecksumedit);
		type(R.id.policychangechecksumedit, code);
		click(R.id.policychangebtn2);
		waitUntil("changed", () -> ShadowToast.showedToast("自助套餐变更成功,请重新登录"));
		// The hall's account now points at the chosen package's uuid.
		assertEquals("pk30", zhang.packageUuid);
	}

	@Test
	public void kickADeviceByIp() throws Exception {
		login("2014001", "123456");
		click(R.id.kickuserpaneltitle);
		// Six texts means both device rows have rendered.
		waitUntil("devices", () -> Screens.texts(view(R.id.kickusertable)).size() == 6);
		List<String> rows = Screens.texts(view(R.id.kickusertable));
		assertTrue(rows.toString(), rows.containsAll(Arrays.asList("在线设备：10.1.2.3", "在线设备：10.1.2.4",
				"上线时间：2024-06-02 08:00:00")));
		findText(view(R.id.kickusertable), "下线", 1).performClick();
		confirm();
		waitUntil("kicked", () -> ShadowToast.showedToast("用户下线成功"));
		assertEquals(Arrays.asList("10.1.2.3"), zhang.onlineIps);
		// After a kick the table is emptied, not redrawn with the remaining device.
		assertEquals("no device rows stay", Arrays.asList(), Screens.texts(view(R.id.kickusertable)));
		assertFalse("another device was kicked, this phone stays online", UserStateUtil.isWiFiBlocking);
	}

	@Test
	public void suspendAccountRetryingWithThisPagesCaptcha() throws Exception {
		login("2014001", "123456");
		click(R.id.suspendpaneltitle);
		String code = captcha("UserOperationForm", R.id.suspendchecksumedit);
		type(R.id.suspendchecksumedit, code + "9");
		click(R.id.suspendbtn);
		confirm();
		// The refusal text here ends in "!", unlike the other forms' captcha error.
		waitUntil("refused", () -> ShadowToast.showedToast("校验码错误!"));
		code = captcha("UserOperationForm", R.id.suspendchecksumedit);
		type(R.id.suspendchecksumedit, code);
		click(R.id.suspendbtn);
		confirm();
		waitUntil("suspended", () -> ShadowToast.showedToast("暂停成功"));
		assertEquals("暂停", zhang.state);
		// Suspending also takes every device of the account offline.
		assertTrue(zhang.onlineIps.isEmpty());
	}

	@Test
	public void resumeAccount() throws Exception {
		// The account starts suspended, so the hall allows a resume.
		zhang.state = "暂停";
		login("2014001", "123456");
		click(R.id.resumepaneltitle);
		String code = captcha("UserOperationForm", R.id.resumechecksumedit);
		type(R.id.resumechecksumedit, code);
		click(R.id.resumebtn);
		waitUntil("resumed", () -> ShadowToast.showedToast("恢复成功"));
		assertEquals("正常", zhang.state);
	}

	@Test
	public void transferBalance() throws Exception {
		login("2014001", "123456");
		click(R.id.transferpaneltitle);
		// The current balance arrives with the panel's own request, so the form is filled only
		// after it shows.
		waitUntil("fee", () -> "50.00".equals(text(R.id.currentfee)));
		type(R.id.dstuser, "2014002");
		type(R.id.dstuseragain, "2014002");
		type(R.id.transferfee, "20");
		click(R.id.transferbtn);
		confirm();
		waitUntil("transferred", () -> ShadowToast.showedToast("自助转账成功,请重新登录"));
		// 50 minus the 20 sent leaves 30. 2014002 ends at 30, so it held 10 before.
		assertEquals(30.0, zhang.balance, 0.001);
		assertEquals(30.0, hall.accounts.get("2014002").balance, 0.001);
	}

	@Test
	public void terminalMacBindingsListedAndAllUnbound() throws Exception {
		login("2014001", "123456");
		click(R.id.terminalmacpaneltitle);
		waitUntil("bindings", () -> shown(R.id.tmpanel));
		assertEquals("每个账号最多实名绑定3台无线终端，每30天可全部解绑一次", text(R.id.desmsg));
		assertTrue(Screens.texts(view(R.id.terminalmactable)).containsAll(Arrays.asList(
				"00:11:22:33:44:55", "66:77:88:99:AA:BB")));
		click(R.id.tmbtn);
		confirm();
		waitUntil("unbound", () -> ShadowToast.showedToast("解绑成功"));
		assertTrue(zhang.macBindings.isEmpty());
		// Opening the panel again reloads the bindings, which shows the empty-state message once
		// nothing is bound.
		click(R.id.terminalmacpaneltitle);
		waitUntil("none left", () -> "当前无绑定信息".equals(text(R.id.desmsg)));
	}

	@Test
	public void cancelMacFastAuthentication() throws Exception {
		login("2014001", "123456");
		click(R.id.cancelusermabinfopaneltitle);
		waitUntil("entry", () -> shown(R.id.cfbtn));
		assertEquals("已注册1条MAC快速认证信息", text(R.id.cftip));
		click(R.id.cfbtn);
		confirm();
		waitUntil("cancelled", () -> ShadowToast.showedToast("注销成功"));
		// Cancelling removes the single registered fast-authentication entry, leaving zero.
		assertEquals(0, zhang.fastAuthMacs);
	}

	@Test
	public void phoneActivationBySmsCode() throws Exception {
		login("2014001", "123456");
		click(R.id.mobileactivationpaneltitle);
		click(R.id.getVerifyCodebtn);
		waitUntil("sent", () -> ShadowToast.showedToast("验证码发送成功!"));
		click(R.id.getVerifyCodebtn);
		// A second request while the first code is still valid is refused by the hall.
		waitUntil("not again", () -> ShadowToast.showedToast("您上次收到的验证码尚未过期，无需重复获取，如有需要请5分钟后再试!"));
		// Picks a six-digit code that surely differs from the one the hall sent, so the first
		// attempt is always wrong.
		type(R.id.mobileactivationedit, "000000".equals(hall.smsCode("2014001")) ? "111111" : "000000");
		click(R.id.activeVerifyCode);
		waitUntil("wrong code", () -> ShadowToast.showedToast("验证码输入错误，请重新输入!"));
		type(R.id.mobileactivationedit, hall.smsCode("2014001"));
		click(R.id.activeVerifyCode);
		waitUntil("active", () -> ShadowToast.showedToast("验证码激活成功!"));
		assertEquals("已激活", text(R.id.userPhoneState));
		assertTrue(zhang.phoneActive);
	}

	@Test
	public void carrierAccountBindModifyUnbindAndApply() throws Exception {
		login("2014001", "123456");
		click(R.id.operatorsuserselfbindpaneltitle);
		waitUntil("bind form", () -> shown(R.id.operatorsuserselfnotbindpanel));
		// Position 1 of the carrier spinner is 中国移动, as the bound carrier's name below confirms.
		choose(R.id.operatornamespinner, 1);
		type(R.id.operatorbindnameedit, "13800000001");
		type(R.id.operatorbindpassedit, "cm1111");
		type(R.id.operatorbindpassconfirmedit, "cm1111");
		click(R.id.bindoperatorbtn);
		confirm();
		waitUntil("bound", () -> ShadowToast.showedToast("运营商账号绑定成功"));
		assertEquals("中国移动", text(R.id.operatorbindnametext));
		assertEquals("13800000001", zhang.carrierUserId);

		click(R.id.operatorsuserselfmodifypaneltitle);
		waitUntil("modify form", () -> "13800000001".equals(text(R.id.operatormodifynameedit)));
		type(R.id.operatormodifynameedit, "13800000002");
		type(R.id.operatormodifypassedit, "cm2222");
		type(R.id.operatormodifypassconfirmedit, "cm2222");
		click(R.id.modifyoperatorbtn);
		confirm();
		waitUntil("modified", () -> ShadowToast.showedToast("运营商账号更改成功"));
		assertEquals("13800000002", text(R.id.operatormodifyafteraccenttext));
		assertEquals("13800000002", zhang.carrierUserId);

		click(R.id.operatorsuserselfunbindpaneltitle);
		waitUntil("unbind form", () -> shown(R.id.unbindoperatorbtn));
		assertEquals("13800000002", text(R.id.operatorunbindaccenttext));
		click(R.id.unbindoperatorbtn);
		confirm();
		waitUntil("unbound", () -> ShadowToast.showedToast("运营商账号解绑成功"));
		// Unbinding clears the carrier uuid on the hall's account.
		assertNull(zhang.carrierUuid);

		click(R.id.operatorsuserselfapplypaneltitle);
		waitUntil("apply form", () -> shown(R.id.applyoperatorbtn));
		// Position 2 of the apply spinner is recorded by the hall under the prefix "unicom".
		choose(R.id.applyoperatornamespinner, 2);
		type(R.id.applyoperatoruseridedit, "18600000001");
		click(R.id.applyoperatorbtn);
		waitUntil("applied", () -> ShadowToast.showedToast("申请已提交系统，开通结果请留意短信通知！"));
		assertEquals("unicom:18600000001", zhang.carrierApplication);
	}

	@Test
	public void carrierAccountReset() throws Exception {
		// These four fields give the account a carrier record, the condition for the reset panel
		// to show.
		zhang.carrierUuid = "cmcc";
		zhang.carrierUserId = "13800000001";
		zhang.carrierPassword = "cm1111";
		zhang.carrierRecord = true;
		login("2014001", "123456");
		click(R.id.operatorbackpaneltitle);
		waitUntil("reset form", () -> shown(R.id.singleoperatorbacklayout));
		click(R.id.singleoperatorbackbtn);
		confirm();
		waitUntil("reset", () -> ShadowToast.showedToast("运营商自助复位成功"));
		assertFalse(zhang.carrierRecord);
	}

	@Test
	public void businessHallButtonOpensTheBusinessHall() throws Exception {
		start(SelfServiceHall.URL, "489");
		SelfServiceConfig config = Constants.getSelfServiceConfigDBManager().getConfig();
		// A business-hall address in the saved config is what makes the button show after login.
		config.setSchoolWtUrl("http://campus-a.portal.example/mobile/login.html");
		Constants.getSelfServiceConfigDBManager().update(config);
		loginTyped("2014001", "123456");
		assertTrue(shown(R.id.baifubaobtn));
		click(R.id.baifubaobtn);
		// Waits up to two seconds for the activity the button starts.
		Intent next = Screens.waitForNext(main, 2000);
		assertEquals(BaifubaoActivity.class.getName(), next.getComponent().getClassName());
	}

	// ------------------------------------------------------------ the page rules the jobs rest on

	@Test
	public void errorPanelTextIsTheLoginError() throws Exception {
		start(SelfServiceHall.URL, "");
		loginTyped("2014001", "wrong", captcha("loginform", R.id.checksumedit));
		waitUntil("refused", () -> ShadowToast.showedToast("用户不存在或密码错误"));
		assertTrue(shown(R.id.loginBtn));
		// A failed login empties the password field but stays on the login form.
		assertEquals("", text(R.id.pwdedit));
	}

	@Test
	public void hallRefusalsAreShownInTheHallsWords() throws Exception {
		// A zero balance is what makes the hall refuse the package change below.
		zhang.balance = 0;
		login("2014001", "123456");
		click(R.id.resumepaneltitle);
		// Resume is refused because the account is already in the normal state; the hall's own
		// words reach the panel's error text.
		waitUntil("refused", () -> shown(R.id.resumeerrorpanel));
		assertEquals("友情提示:用户已经处于正常状态,无需再进行恢复!", text(R.id.resumeerrormsg));
		click(R.id.policychangepaneltitle);
		waitUntil("refused", () -> shown(R.id.errorpanel));
		assertEquals("当前用户由于费用不足无法变更套餐", text(R.id.errormsg));
		click(R.id.chargepaneltitle);
		String code = captcha("ChargeCardForm", R.id.chargechecksumedit);
		// C9999 is not among the hall's cards, so the charge is refused after the confirm dialog.
		type(R.id.chargecardedit, "C9999");
		type(R.id.chargecardpwdedit, "111111");
		type(R.id.chargechecksumedit, code);
		click(R.id.feechargebtn);
		confirm();
		waitUntil("void card", () -> ShadowToast.showedToast("操作失败, 充值卡不存在或已作废!"));
	}

	@Test
	public void menuGrantsOnlyThePanelsOfTheAccountsPermissions() throws Exception {
		// The hall builds its menu from these entries, so only the charge and transfer panels may
		// show after login.
		zhang.menus.retainAll(Arrays.asList("充值卡充值", "自助转账"));
		zhang.fastAuthMacs = 0;
		zhang.phoneActive = true;
		login("2014001", "123456");
		assertTrue(shown(R.id.chargepanel));
		assertTrue(shown(R.id.transferpanel));
		for (int panel : new int[] { R.id.editloginpwdpanel, R.id.policychangepanel, R.id.suspendpanel,
				R.id.resumepanel, R.id.terminalmacpanel, R.id.cancelusermabinfopanel, R.id.mobileactivationpanel,
				R.id.operatorsuserselfbindpanel, R.id.operatorsuserselfunbindpanel, R.id.operatorsuserselfmodifypanel,
				R.id.operatorsuserselfapplypanel, R.id.operatorbackpanel }) {
			assertFalse(main.getResources().getResourceEntryName(panel), shown(panel));
		}
	}

	@Test
	public void emptyFieldsAreRefusedBeforeAnyRequest() throws Exception {
		start(SelfServiceHall.URL, "");
		// Reads the current captcha first; the empty-user click is refused on the phone, so this
		// code is still the one the hall expects afterwards.
		String code = captcha("loginform", R.id.checksumedit);
		click(R.id.loginBtn);
		// Read at once with no wait: the toast is already there, so no request was sent.
		assertEquals(main.getString(R.string.useridcannotbeempty), ShadowToast.getTextOfLatestToast());
		loginTyped("2014001", "123456", code);
		waitUntil("logged in", () -> shown(R.id.acctountpanel));
		click(R.id.editloginpwdpaneltitle);
		click(R.id.editloginpwdbtn);
		assertEquals("原密码不能为空", ShadowToast.getTextOfLatestToast());
		click(R.id.chargepaneltitle);
		click(R.id.feechargebtn);
		assertEquals("充值卡号不能为空", ShadowToast.getTextOfLatestToast());
		click(R.id.transferpaneltitle);
		click(R.id.transferbtn);
		assertEquals("目标用户不能为空", ShadowToast.getTextOfLatestToast());
		click(R.id.mobileactivationpaneltitle);
		click(R.id.activeVerifyCode);
		assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
	}

	// ------------------------------------------------------------ helpers

	/** Starts the app with a saved hall address and school, on the self-service tab. */
	private void start(String url, String schoolUuid) throws Exception {
		// Switching to the self-service tab after open makes the tab build with the saved address
		// and school.
		open(url, schoolUuid);
		MainActivity.mTabHost.setCurrentTabByTag(MainActivity.SELF_SERVICE_TAG);
		Screens.settle(50);
	}

	/** Starts the app with a saved hall address and school and the schools the first run seeds. */
	private void open(String url, String schoolUuid) throws Exception {
		// setup() runs the activity through create, start and resume.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Seeds the school table as a first run would, and SchoolPool is then loaded from it.
		Constants.getSchoolDBManager().inserSchoolInfoByList();
		SchoolPool.init();
		// The config is written before the tab is shown, since the tab reads it when it builds.
		SelfServiceConfig config = Constants.getSelfServiceConfigDBManager().getConfig();
		config.setUrl(url);
		config.setSchoolUuid(schoolUuid);
		Constants.getSelfServiceConfigDBManager().update(config);
		// the one-key tab's network probe, queued at start, has run (AsyncTasks run one after
		// another); then the phone is online
		CountDownLatch probed = new CountDownLatch(1);
		new AsyncTask<Void, Void, Void>() {
			protected Void doInBackground(Void... v) {
				probed.countDown();
				return null;
			}
		}.execute();
		// A false result means the AsyncTask queue never reached this task within 30 seconds.
		assertTrue(probed.await(30, TimeUnit.SECONDS));
		// From here the app treats the phone as online.
		UserStateUtil.isWiFiBlocking = false;
		Screens.settle(50);
	}

	/** Starts the app and logs in to the hall. */
	private void login(String user, String pwd) throws Exception {
		start(SelfServiceHall.URL, "");
		loginTyped(user, pwd);
	}

	private void loginTyped(String user, String pwd) throws Exception {
		// Reads the login form's captcha, submits, and waits until the account panel shows.
		loginTyped(user, pwd, captcha("loginform", R.id.checksumedit));
		waitUntil("logged in", () -> shown(R.id.acctountpanel));
	}

	private void loginTyped(String user, String pwd, String code) throws Exception {
		type(R.id.useridedit, user);
		type(R.id.pwdedit, pwd);
		type(R.id.checksumedit, code);
		click(R.id.loginBtn);
	}

	/**
	 * Reads the captcha a form shows, as a person would: the code the hall drew on the image, once
	 * the image has reached the field.
	 */
	private String captcha(String form, int field) throws InterruptedException {
		// A one-slot array, because the lambda below cannot assign a local variable.
		String[] code = new String[1];
		// takeCaptcha returns null until the hall has issued a code for the form, so this also
		// waits for the image request.
		waitUntil("captcha of " + form, () -> (code[0] = hall.takeCaptcha(form)) != null);
		waitUntil("captcha image shown", () -> {
			// Index 2 of the compound drawables is the right-hand one, where the field shows the
			// captcha image.
			Drawable d = ((TextView) view(field)).getCompoundDrawables()[2];
			// Requiring a bitmap other than lastImage makes a second read of the same form wait
			// for the new captcha rather than return at once.
			return Constants.checkCode != lastImage && d instanceof BitmapDrawable
					&& ((BitmapDrawable) d).getBitmap() == Constants.checkCode;
		});
		// Remembered so the next captcha call can tell a new image from this one.
		lastImage = Constants.checkCode;
		return code[0];
	}

	/** The self-service tab's screen. */
	private View root() {
		// The fragment shown on the current tab, which for these tests is the self-service one.
		return MainActivity.getCurrentFragmentContent().getFragment().getView();
	}

	private View view(int id) {
		return root().findViewById(id);
	}

	private SelfServiceContentView contentView() {
		// Cast to SelfServiceFragment, so it is valid only while the self-service tab is current.
		return ((SelfServiceFragment) MainActivity.getCurrentFragmentContent().getFragment()).getFragmentView();
	}

	private void confirm() throws InterruptedException {
		// Lets the dialog appear before its positive button is pressed.
		Screens.settle(20);
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Screens.settle(20);
	}

	private void choose(int spinner, int position) throws InterruptedException {
		AdapterView<?> s = (AdapterView<?>) view(spinner);
		s.setSelection(position);
		// The listener is called directly so the panel reacts now instead of on a later layout
		// pass.
		s.getOnItemSelectedListener().onItemSelected(s, null, position, position);
		Screens.settle(20);
	}

	private void click(int id) throws InterruptedException {
		view(id).performClick();
		Screens.settle(20);
	}

	private void type(int id, String text) {
		((EditText) view(id)).setText(text);
	}

	private String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	/** Whether the view and all its parents are visible. */
	private boolean shown(int id) {
		// Walks up parent views until the parent is no longer a View; any one that is not VISIBLE
		// hides the view.
		for (View v = view(id); v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
			if (v.getVisibility() != View.VISIBLE) {
				return false;
			}
		}
		return true;
	}

	/** The n-th (from 0) text view under root showing the text. */
	private static TextView findText(View root, String text, int n) {
		List<TextView> found = new ArrayList<TextView>();
		collect(root, text, found);
		// Throws if fewer than n + 1 text views show the text.
		return found.get(n);
	}

	private static void collect(View v, String text, List<TextView> found) {
		// Visits views depth first in child order, so n counts matches in that order.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			found.add((TextView) v);
		}
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				collect(((android.view.ViewGroup) v).getChildAt(i), text, found);
			}
		}
	}

	private static void waitUntil(String what, BooleanSupplier done) throws InterruptedException {
		// Ten-second deadline. On timeout the message names the wait and the latest toast, which
		// usually says why the hall refused.
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out waiting: " + what + " (last toast: " + ShadowToast.getTextOfLatestToast() + ")",
					System.currentTimeMillis() < end);
			// Settling each round lets background results reach the main thread.
			Screens.settle(20);
		}
	}
}
