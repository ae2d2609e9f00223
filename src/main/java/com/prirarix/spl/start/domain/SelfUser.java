/*
 * Parses a JSON object into an AccountSelf and a list of permission strings; either part stays
 * null when its key is missing.
 */
package com.prirarix.spl.start.domain;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class SelfUser {
	public static final String ACCOUNT_SELF = "accountSelf";
	public static final String PERMISSIONS = "permissions";

	private AccountSelf accountSelf;
	private List<String> permissions;

	public SelfUser() {

	}

	/**
	 * A key that is absent or maps to JSON null leaves its field null, so getPermissions may
	 * return null rather than an empty list; a value of another JSON type fails the cast with
	 * ClassCastException.
	 */
	public SelfUser(JSONObject jsonObject) {
		if (jsonObject.get(ACCOUNT_SELF) != null) {
			accountSelf = new AccountSelf(
					(JSONObject) jsonObject.get(ACCOUNT_SELF));
		}
		if (jsonObject.get(PERMISSIONS) != null) {
			permissions = new ArrayList<String>();
			JSONArray ja = (JSONArray) jsonObject.get(PERMISSIONS);
			// Keeps array order and stores each element's toString, so a number 5 becomes "5".
			for (Object o : ja) {
				permissions.add(o.toString());
			}
		}
	}

	/**
	 * get account self info
	 *
	 * @return AccountSelf
	 */
	public AccountSelf getAccountSelf() {
		return accountSelf;
	}

	/**
	 * set account self info
	 *
	 * @param accountSelf
	 */
	public void setAccountSelf(AccountSelf accountSelf) {
		this.accountSelf = accountSelf;
	}

	/**
	 * get permissions
	 *
	 * @return List<String>
	 */
	public List<String> getPermissions() {
		return permissions;
	}

	/**
	 * set permissions
	 *
	 * @param permissions
	 */
	public void setPermissions(List<String> permissions) {
		this.permissions = permissions;
	}
}
