/*
 * Builds the logout address from the selected school's configured business-hall url and calls
 * OneKeyNetAction.gotoWangTingLogout with it, all on a background thread. doJob stores only the
 * action, and with no onPostExecute override the returned BackResult is discarded. When the config
 * or its url is missing, a failure result is built locally and no request is sent.
 */
package com.prirarix.spl.start.onekeynet.async;

import android.os.AsyncTask;

import com.prirarix.spl.start.domain.SelfServiceConfig;
import com.prirarix.spl.start.http.model.BackResult;
import com.prirarix.spl.start.onekeynet.OneKeyNetAction;
import com.prirarix.spl.start.util.Constants;
import com.prirarix.spl.start.util.StringUtil;

/**
 * Logs out of the business hall (网厅) of the chosen school before a new check, off the main
 * thread. The logout page sits beside the school's login page: for
 * "http://h/weblt/do_login.jsp" it is "http://h/weblt/do_logout.jsp". Nothing is called back.
 */
public class GoWangeTingLogoutActionAsyncTask extends AsyncTask<String, Object, BackResult> {

	private static final String LOGIN_PAGE = "/weblt/do_login.jsp";
	private static final String LOGOUT_PAGE = "/weblt/do_logout.jsp";

	private OneKeyNetAction oneKeyNetAction;

	@Override
	protected BackResult doInBackground(String... params) {
		// getLogoutUrl is called here so that its config read also runs on the background thread.
		String url = getLogoutUrl();
		if (StringUtil.isEmptyString(url)) {
			// 学校未配置网厅地址
			BackResult result = new BackResult();
			result.setStatusCode(1);
			result.setError("未配置网厅地址");
			return result;
		}
		return oneKeyNetAction.gotoWangTingLogout(url);
	}

	/**
	 * The school's business-hall url with the login page swapped for the logout page; a url
	 * without the login page is taken as the hall's root. Null when no url is configured.
	 */
	private String getLogoutUrl() {
		SelfServiceConfig ssc = Constants.getSelfServiceConfigDBManager().getConfig();
		String wtUrl = ssc == null ? null : ssc.getSchoolWtUrl();
		if (StringUtil.isEmptyString(wtUrl)) {
			return null;
		}
		if (wtUrl.lastIndexOf(LOGIN_PAGE) > -1) {
			return wtUrl.substring(0, wtUrl.lastIndexOf(LOGIN_PAGE)) + LOGOUT_PAGE;
		}
		return (wtUrl.endsWith("/") ? wtUrl.substring(0, wtUrl.length() - 1) : wtUrl) + LOGOUT_PAGE;
	}

	/**
	 * The action must be set before execute, because doInBackground reads it.
	 */
	public void doJob(OneKeyNetAction oneKeyNetAction) {
		this.oneKeyNetAction = oneKeyNetAction;
		execute();
	}
}
