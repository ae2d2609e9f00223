/*
 * Binds Suggest records to rows of the formlistitem layout, showing a shortened suggestion text
 * and its submit date. getView reuses recycled rows through a ViewHolder stored as the row tag, so
 * the findViewById lookups run only when a row is first inflated.
 */
package com.prirarix.spl.start.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirarix.spl.start.R;
import com.prirarix.spl.start.domain.Suggest;
import com.prirarix.spl.start.util.Constants;

import java.util.ArrayList;

public class SuggestAdapter extends ArrayAdapter<Suggest> {
	Context context;
	public static final int MAX_CONTENT_LENGTH = 400;

	boolean scrolled = false;
	int last_show = -1;

	public SuggestAdapter(Context context, int textViewResourceId,
			ArrayList<Suggest> showlist) {
		super(context, textViewResourceId, showlist);
		this.context = context;

	}

	private class ViewHolder {
		RelativeLayout listlayout;
		TextView firstLine;
		TextView secondLine;
		TextView status;
		ImageView statusLightImg;
		TextView dateText;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.formlistitem, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.listlayout = (RelativeLayout) convertView
					.findViewById(R.id.listitem_layout);
			viewHolder.firstLine = (TextView) convertView
					.findViewById(R.id.listitem_firstline);

			viewHolder.secondLine = (TextView) convertView
					.findViewById(R.id.listitem_secondline);
			// Hidden once at inflation; recycled rows keep it hidden because nothing here shows it
			// again.
			viewHolder.secondLine.setVisibility(View.GONE);
			viewHolder.dateText = (TextView) convertView
					.findViewById(R.id.listitem_date);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Suggest item = getItem(position);

		if (scrolled) {
			scrolled = false;
		}

		// The text is cut to fit a budget of MAX_CONTENT_LENGTH divided by the screen scale,
		// measured with the row's own paint. A scale of 2 gives a budget of 200.
		viewHolder.firstLine.setText(item.getSuggestTextIndetail(
				MAX_CONTENT_LENGTH / Constants.getScreenScale(),
				viewHolder.firstLine.getPaint()));

		viewHolder.dateText.setText(item.getSubmitDateStr());

		return convertView;
	}

}
