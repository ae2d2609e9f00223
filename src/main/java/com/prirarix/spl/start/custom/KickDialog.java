/*
 * A dialog built from the kickdialog layout. The layout is inflated in the constructor, so the
 * chaining setters can fill in the title, icon, inserted views and three buttons before the dialog
 * is shown. onCreate sets that view as the content and makes it 80% of the screen width. Each
 * button is given a third of that width. A button set with a null listener simply dismisses the
 * dialog.
 */
package com.prirarix.spl.start.custom;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirarix.spl.start.R;
import com.prirarix.spl.start.util.Constants;

public class KickDialog extends Dialog {
	public View view;
	Context context;
	private int height = 0;

	public KickDialog(Context context) {
		// Uses the MyDialog style as the default theme.
		this(context, R.style.MyDialog);
	}

	public KickDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		// Inflated with no parent, so the view has no layout params until setContentView adds it
		// to the window.
		view = View.inflate(context, R.layout.kickdialog, null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(view);
		// Must follow setContentView, which gives the view its layout params. A 1080-pixel-wide
		// screen gives 864.
		view.getLayoutParams().width = (int) (Constants.getScreenWidth() * 0.8f);
	}

	/**
	 * Default listener for buttons set with a null listener; it just closes the dialog.
	 */
	private View.OnClickListener nullListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			dismiss();
		}
	};

	public KickDialog setTitle(String title) {
		TextView tv = (TextView) view.findViewById(R.id.dialog_title);
		tv.setText(title);
		return this;
	}

	public KickDialog setIcon(int resId) {
		ImageView iv = (ImageView) view.findViewById(R.id.dialog_title_image);
		iv.setImageResource(resId);
		return this;
	}

	/**
	 * Adds another child on each call rather than replacing the previous one. It fills the width
	 * and wraps the height.
	 */
	public KickDialog setView(View v) {
		RelativeLayout ll = (RelativeLayout) view
				.findViewById(R.id.insert_view);
		ll.addView(v, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT));
		return this;
	}
	
	public KickDialog setView(View v,RelativeLayout.LayoutParams para) {
		RelativeLayout ll = (RelativeLayout) view
				.findViewById(R.id.insert_view);
		ll.addView(v, para);
		return this;
	}

	public KickDialog setBlackButton(String title, View.OnClickListener listener) {
		Button btn = (Button) view.findViewById(R.id.dialog_button_black);
		btn.setText(title);
		// The cast applies before the division, so the division is integer: 1080 gives 864/3 =
		// 288, and 1000 gives 800/3 = 266.
		btn.setWidth((int) (Constants.getScreenWidth() * 0.8f) / 3);
		if (listener == null) {
			btn.setOnClickListener(nullListener);
		} else {
			btn.setOnClickListener(listener);
		}
		return this;
	}
	/**
	 * Finds the button again on each call; the view is never cached.
	 */
	public Button getBlackButton(){
		 Button btn = (Button) view.findViewById(R.id.dialog_button_black);
		 return btn;
	}
	
	public KickDialog setControlButton(String title, View.OnClickListener listener) {
		Button btn = (Button) view.findViewById(R.id.dialog_button_control);
		btn.setText(title);
		btn.setWidth((int) (Constants.getScreenWidth() * 0.8f) / 3);
		if (listener == null) {
			btn.setOnClickListener(nullListener);
		} else {
			btn.setOnClickListener(listener);
		}
		return this;
	}
	public Button getControlButton(){
		Button btn = (Button) view.findViewById(R.id.dialog_button_control);
		return btn;
	}

	public KickDialog setNegativeButton(String title, View.OnClickListener listener) {
		Button btn = (Button) view.findViewById(R.id.dialog_button_cancel);
		// The cancel button is made visible only through this setter.
		btn.setVisibility(View.VISIBLE);
		btn.setText(title);
		btn.setWidth((int) (Constants.getScreenWidth() * 0.8f) / 3);
		if (listener == null) {
			btn.setOnClickListener(nullListener);
		} else {
			btn.setOnClickListener(listener);
		}
		return this;
	}
	
	
	/**
	 * Hides the area that setView fills. GONE also removes its space from the layout.
	 */
	public KickDialog setInsertViewGone(){

		RelativeLayout ll = (RelativeLayout) view
				.findViewById(R.id.insert_view);
		ll.setVisibility(View.GONE);
		return this;
	}
	/**
	 * INVISIBLE hides the content while the dialog window stays open and keeps its space.
	 */
	public void setInVisible(){
		view.setVisibility(View.INVISIBLE);
	}
	public RelativeLayout getInsertlayout(){
		return (RelativeLayout) view.findViewById(R.id.insert_view);
	}
}
