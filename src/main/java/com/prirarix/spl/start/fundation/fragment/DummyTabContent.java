/*
 * Gives TabHost a blank View for every tab tag, so each tab has the content TabHost demands while
 * fragments draw the real page.
 */
package com.prirarix.spl.start.fundation.fragment;

import android.content.Context;
import android.view.View;
import android.widget.TabHost;

/**
 * TabHost要求每个TAB有内容，真正的内容由Fragment显示，这里只给一个空的View
 */
public class DummyTabContent implements TabHost.TabContentFactory {
	private Context context;

	public DummyTabContent(Context context) {
		this.context = context;
	}

	@Override
	public View createTabContent(String tag) {
		return new View(context);
	}
}
