/*
 * Plain holder for one bottom tab, filled by setters and read by whatever builds the tabs; no
 * field is checked, so a null fragment or label passes through as is.
 */
package com.prirarix.spl.start.fundation.fragment;

import android.support.v4.app.Fragment;

/**
 * 底部一个TAB的内容：标识、对应的Fragment、图标和标题
 */
public class FragmentContentBean {
	// TAB标识，也是Fragment的tag
	private String id;
	/**
	 * The tab's page, kept as the same Fragment object passed to setFragment.
	 */
	private Fragment fragment;
	// 图标资源id
	private int icon;
	// 图标资源名，选中时加后缀"press"
	private String iconName;
	// TAB标题
	private String label;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Fragment getFragment() {
		return fragment;
	}

	public void setFragment(Fragment fragment) {
		this.fragment = fragment;
	}

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public String getIconName() {
		return iconName;
	}

	public void setIconName(String iconName) {
		this.iconName = iconName;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}
}
