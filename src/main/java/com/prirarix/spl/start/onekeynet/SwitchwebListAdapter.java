/*
 * Adapter over a scene list held by reference: edits to that list show after notifyDataSetChanged,
 * which here also calls showSaveSwitchView every time. A subclass supplies the lock visibility,
 * the rename action and the save offer. The owner moves the check mark by setting selected and
 * notifying. Each row's view holder records its current position, so the click listeners, made
 * only when a row is first inflated, always act on the scene the row now shows.
 */
package com.prirarix.spl.start.onekeynet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirarix.spl.start.R;
import com.prirarix.spl.start.domain.SwitchAuthDomain;

import java.util.ArrayList;

/**
 * Rows of the quick-scene list (layout switchwebseleect): the scene name, the check mark on the
 * row at index selected, the lock icon shown as getLockVisible says and a rename button. A tap on
 * a row switches to that scene through OneKeyNetSwitch.addSwitchConnect; the rename button calls
 * setSaveSwitchViewVisible. After each data change showSaveSwitchView lets the owner offer saving
 * the current network as a scene.
 */
public abstract class SwitchwebListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<SwitchAuthDomain> list;

	/**
	 * -1 means no row has the check mark.
	 */
	public int selected = -1;

	public SwitchwebListAdapter(Context context, ArrayList<SwitchAuthDomain> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * View.VISIBLE or View.INVISIBLE for the row's lock icon.
	 */
	public abstract int getLockVisible(int position);

	/**
	 * Opens the edit box to rename the scene at position.
	 */
	public abstract void setSaveSwitchViewVisible(int position);

	public abstract void showSaveSwitchView();

	@Override
	public int getCount() {
		// A null list counts as empty, so the view shows no rows instead of failing.
		return list == null ? 0 : list.size();
	}

	/**
	 * Null for a position outside the list.
	 */
	@Override
	public SwitchAuthDomain getItem(int position) {
		if (list == null || position < 0 || position >= list.size()) {
			return null;
		}
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they change when the list is reordered.
		return position;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// Runs after observers are told of the change, on every data change, including ones made
		// only to move selected.
		showSaveSwitchView();
	}

	private class ViewHolder {
		int position;
		ImageView leftchoose;
		TextView switchauthtext;
		ImageView rightwifilock;
		ImageView modifyswitch;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.switchwebseleect, parent, false);
			holder = new ViewHolder();
			holder.leftchoose = (ImageView) convertView.findViewById(R.id.leftchoose);
			holder.switchauthtext = (TextView) convertView.findViewById(R.id.switchauthtext);
			holder.rightwifilock = (ImageView) convertView.findViewById(R.id.rightwifilock);
			holder.modifyswitch = (ImageView) convertView.findViewById(R.id.modifyswitch);
			convertView.setTag(holder);
			// The listeners read the holder's position, so a recycled row acts on its new scene.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SwitchAuthDomain domain = getItem(holder.position);
					if (domain != null) {
						OneKeyNetSwitch.addSwitchConnect(domain);
					}
				}
			});
			holder.modifyswitch.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setSaveSwitchViewVisible(holder.position);
				}
			});
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Updated on every bind, including recycled rows, and read by both listeners at click
		// time.
		holder.position = position;
		SwitchAuthDomain domain = getItem(position);
		// An out-of-range row shows empty text rather than failing, since getItem returns null for
		// it.
		holder.switchauthtext.setText(domain == null ? "" : domain.getSwitchAuthName());
		holder.rightwifilock.setVisibility(getLockVisible(position));
		// Resource 0 clears the background, so a recycled row loses a mark it showed for another
		// position.
		holder.leftchoose.setBackgroundResource(position == selected ? R.drawable.selected : 0);
		return convertView;
	}
}
