/*
 * An abstract string ArrayAdapter whose rows are TextViews built in code. Each row gets a
 * right-hand icon from the subclass. The row whose index equals selected also gets the selected
 * drawable on the left as a marker. selected starts at -1, which matches no row; callers change
 * it, and the next getView reflects the change.
 */
package com.prirarix.spl.start.custom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.prirarix.spl.start.R;
import com.prirarix.spl.start.util.Constants;

import java.util.ArrayList;

public abstract class SimpleStringAdapter extends ArrayAdapter<String> {
    public Context context;
    private Drawable selectedDrawable;

    public int selected = -1;

    public SimpleStringAdapter(Context context, int textViewResourceId,
                               ArrayList<String> objects) {
        super(context, textViewResourceId, objects);
        this.context = context;
        selectedDrawable = context.getResources().getDrawable(R.drawable.selected);
        // Bounds are required because setCompoundDrawables uses the drawable's bounds as given.
        // They are 20 times density, for example 60 px at density 3.
        selectedDrawable.setBounds(0, 0, (int) (Constants.getScreenDensity() * 20), (int) (Constants.getScreenDensity() * 20));
    }

    /**
     * Must return a non-null drawable for every position, because getView sets its bounds without
     * a null check.
     */
    public abstract Drawable getTVDrawable(int pos);

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = new TextView(context);
            TextView v = (TextView) convertView;

            v.setBackgroundColor(Color.WHITE);
            v.setGravity(Gravity.CENTER_VERTICAL);
            v.setTextSize(12.4f);
            v.setTextColor(Color.BLACK);
            v.setTag(position);
            v.setPadding((int) (Constants.getScreenDensity() * 20), 0, (int) (Constants.getScreenDensity() * 20), 0);
        }

        Drawable d = getTVDrawable(position);
        TextView tv = (TextView) convertView;
        tv.setHeight((int) (Constants.getScreenDensity() * 64 / 1.5));
        // A fixed 30x30 px, not scaled by density.
        d.setBounds(0, 0, 30, 30);
        // Both branches set the left drawable, so a recycled row that once showed the marker loses
        // it when no longer selected.
        if (position != selected) {
            tv.setCompoundDrawables(null, null, d, null);
        } else {
            tv.setCompoundDrawables(selectedDrawable, null, d, null);
        }
        tv.setText(getItem(position));
        return convertView;
    }
}
