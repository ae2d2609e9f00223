package com.prirarix.spl.start.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.prirarix.spl.start.StandInBase;
import com.prirarix.spl.start.domain.Log;
import com.prirarix.spl.start.domain.OneKeyLoginDetail;
import com.prirarix.spl.start.onekeynet.Campus;
import com.prirarix.spl.start.util.Constants;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import standin.UsageUploads.Upload;

/**
 * Five minutes after a one-key login at the campus portal the user info, the login details and the
 * operation log go to the upload service.
 */
@RunWith(RobolectricTestRunner.class)
public class UsageUploadTest extends StandInBase {

	@Test
	public void uploadsCarryTheRowsTheDatabaseHolds() throws Exception {
		// The 600 minutes and 8.00 yuan are not checked here; the account only has to sign in.
		server.portal.addAccount("2014001", "pw1", 600, "8.00");
		Campus.start("山东交通学院");
		Campus.loggedIn("2014001", "pw1");
		// Waiting for a detail row makes sure the login is recorded before the snapshot; otherwise
		// the details list could be empty and the per-row loop below would check nothing.
		Campus.until(() -> !Constants.getDetailDBManager().queryAll().isEmpty(), 10000);
		// the uploads take the rows older than their own second
		long second = System.currentTimeMillis() / 1000;
		// Sleeping past the second boundary means any later upload runs in a second of at least
		// second + 1, so its cut-off covers every row the log query below reads.
		Thread.sleep(1100);
		List<OneKeyLoginDetail> details = Constants.getDetailDBManager().queryLoginSuccessList();
		List<Log> logs = Constants.getLogDBManager().queryUploadList(0, second + 1);

		ShadowLooper.idleMainLooper(5, TimeUnit.MINUTES);
		Campus.until(() -> server.uploads.received().size() == 3, 10000);
		List<Upload> got = server.uploads.received();
		for (Upload u : got) {
			assertEquals("489", u.school);
		}
		// The indexes assume arrival order: the user upload first, the login details second and
		// the log list third.
		assertEquals("1", got.get(0).type);
		JsonObject user = JsonParser.parseString(got.get(0).json).getAsJsonObject();
		assertEquals("2014001", user.get("user_id").getAsString());
		assertEquals("489", user.get("school_id").getAsString());

		assertEquals("2", got.get(1).type);
		JsonObject info = JsonParser.parseString(got.get(1).json).getAsJsonObject();
		JsonArray online = info.getAsJsonArray("online_details");
		// login_count and the length of online_details must both equal the number of login-success
		// rows, and each entry must match the row at the same position.
		assertEquals(details.size(), info.get("login_count").getAsInt());
		assertEquals(details.size(), online.size());
		for (int i = 0; i < details.size(); i++) {
			JsonObject o = online.get(i).getAsJsonObject();
			assertEquals(details.get(i).getLoginTime(), o.get("login_time").getAsString());
			assertEquals(details.get(i).getIp(), o.get("ip").getAsString());
			assertEquals(details.get(i).getMac(), o.get("mac").getAsString());
		}

		assertEquals("2", got.get(2).type);
		JsonObject log = JsonParser.parseString(got.get(2).json).getAsJsonObject();
		assertEquals("2014001", log.get("userId").getAsString());
		List<JsonElement> sent = log.getAsJsonArray("list").asList();
		assertFalse(logs.isEmpty());
		for (Log row : logs) {
			// Each row is turned into JSON with a plain Gson and parsed back, so contains compares
			// JSON trees rather than strings, and member order does not matter; the row's message
			// is the failure text.
			assertTrue(row.getMsg(), sent.contains(JsonParser.parseString(new com.google.gson.Gson().toJson(row))));
		}
		// sent rows leave the database
		Campus.until(() -> Constants.getLogDBManager().getLogById(logs.get(0).getId()) == null, 10000);
	}
}
