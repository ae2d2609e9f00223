/*
 * Binds WiFiObject rows from the ArrayAdapter's list; a subclass gives the signal icon and lock
 * visibility per position. The owner moves the check mark by setting selected and notifying. Every
 * bind writes the shown-to-real name pair into the shared static map, so the map is only as
 * complete as the rows drawn so far.
 */
package com.prirarix.spl.start.onekeynet;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirarix.spl.start.R;
import com.prirarix.spl.start.util.Constants;

import java.util.ArrayList;

/**
 * Rows of the WiFi list (layout wifilistitem): the name, cut to fit the row, with the signal icon
 * from getTVDrawable on its right, the encryption text, the lock icon shown as getLockVisible
 * says, and the check mark on the row at index selected. Each shown name is put in
 * OneKeyNetWifiSelect.wifiStringsMap, so a tapped row's text leads back to the real SSID.
 */
public abstract class WifiSimpleStringAdapter extends ArrayAdapter<WiFiObject> {
	private Context context;

	/**
	 * -1 means no row has the check mark.
	 */
	public int selected = -1;

	public WifiSimpleStringAdapter(Context context, int textViewResourceId, ArrayList<WiFiObject> objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
	}

	/**
	 * The signal icon of the row; it must not be null.
	 */
	public abstract Drawable getTVDrawable(int position);

	/**
	 * View.VISIBLE or View.INVISIBLE for the row's lock icon.
	 */
	public abstract int getLockVisible(int position);

	private class ViewHolder {
		ImageView leftchoose;
		TextView wifitext;
		TextView wifijiami;
		ImageView rightwifilock;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.wifilistitem, parent, false);
			holder = new ViewHolder();
			holder.leftchoose = (ImageView) convertView.findViewById(R.id.leftchoose);
			holder.wifitext = (TextView) convertView.findViewById(R.id.wifitext);
			holder.wifijiami = (TextView) convertView.findViewById(R.id.wifijiami);
			holder.rightwifilock = (ImageView) convertView.findViewById(R.id.rightwifilock);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// getItem reads, through ArrayAdapter, from the list given to the constructor.
		WiFiObject wifi = getItem(position);
		String name = wifi.getWifiName();
		// 显示的名称可能被截短，记下它对应的真实SSID
		String shown = Constants.getWifiString(name, holder.wifitext.getPaint());
		// If two names shorten to the same text, the row bound last decides which SSID that text
		// maps to.
		OneKeyNetWifiSelect.wifiStringsMap.put(shown, name);
		holder.wifitext.setText(shown);

		Drawable signal = getTVDrawable(position);
		// 24 dp converted to pixels, so the icon has the same size on every screen density.
		int size = (int) Constants.dip2px(24);
		// setCompoundDrawables draws with the drawable's own bounds, so they are set here; without
		// them the icon has zero size.
		signal.setBounds(0, 0, size, size);
		holder.wifitext.setCompoundDrawables(null, null, signal, null);

		holder.wifijiami.setText(wifi.getDes());
		holder.rightwifilock.setVisibility(getLockVisible(position));
		// A recycled row clears the mark it showed before.
		holder.leftchoose.setBackgroundResource(position == selected ? R.drawable.selected : 0);
		return convertView;
	}
}
