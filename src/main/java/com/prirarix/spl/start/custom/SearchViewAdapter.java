/*
 * An ArrayAdapter of strings that renders each item as a TextView built in code, with a white
 * background and black 12.4sp text, vertically centered. Its side padding is 20 times
 * Constants.getScreenDensity() px.
 */
package com.prirarix.spl.start.custom;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.prirarix.spl.start.util.Constants;

import java.util.List;

public class SearchViewAdapter extends ArrayAdapter<String>{
	public Context context;
	public SearchViewAdapter(Context context, int textViewResourceId, List<String> objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
	}
	
	public View getView(int position, View convertView,
			ViewGroup parent) {
		if(convertView == null){
			// The layout resource given to the constructor is not inflated here; rows are made
			// directly. The tag records the position at creation and is not updated when the row
			// is reused.
			convertView = new TextView(context);
			TextView v = (TextView) convertView;
			 
			v.setBackgroundColor(Color.WHITE);
			v.setGravity(Gravity.CENTER_VERTICAL);
			v.setTextSize(12.4f);
			v.setTextColor(Color.BLACK);
			v.setTag(position);
			v.setPadding((int)(Constants.getScreenDensity() * 20), 0, (int)(Constants.getScreenDensity() * 20), 0);
		}
		
		TextView tv = (TextView) convertView;
		// The height is set on every bind, for new and recycled rows alike: 64 px at density 1.5,
		// 128 px at density 3.
		tv.setHeight((int)(Constants.getScreenDensity() * 64/1.5));
		tv.setText(getItem(position));
		
		return convertView;
	}

}
