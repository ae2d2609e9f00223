/*
 * Shows a themed dialog built from the notify_dialog layout. The layout is inflated in the
 * constructor so the chained setters can fill in the title, icon, body and buttons before the
 * dialog is shown, and onCreate then installs that view as the content.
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

public class NoticeDialog extends Dialog {
	Context context;
	public View view;

	public NoticeDialog(Context context) {
		this(context, R.style.MyDialog);
	}

	public NoticeDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		this.view = View.inflate(context, R.layout.notify_dialog, null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(view);

	}

	/**
	 * Each setter returns this for chaining; with a String argument, this overload is picked over
	 * Dialog's setTitle(CharSequence).
	 */
	public NoticeDialog setTitle(String titleName) {
		TextView title = (TextView) view.findViewById(R.id.dialog_title);
		title.setText(titleName);
		return this;
	}

	public NoticeDialog setIcon(int resId) {
		ImageView icon = (ImageView) view
				.findViewById(R.id.dialog_title_image);
		icon.setImageResource(resId);
		return this;
	}

	/**
	 * Adds the body to the insert_view container at full width and wrap-content height; each call
	 * adds another child rather than replacing the last one.
	 */
	public NoticeDialog setView(View mainview) {
		RelativeLayout insertView = (RelativeLayout) view
				.findViewById(R.id.insert_view);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		insertView.addView(mainview, params);
		return this;
	}

	public NoticeDialog setView(View mainview, RelativeLayout.LayoutParams params) {
		RelativeLayout insertView = (RelativeLayout) view
				.findViewById(R.id.insert_view);
		insertView.addView(mainview, params);
		return this;
	}

	public NoticeDialog setPositiveButton(String name,
			View.OnClickListener listener) {
		Button okBtn = (Button) view.findViewById(R.id.dialog_button_ok);
		okBtn.setText(name);
		// A null listener falls back to nullListener, so the button still closes the dialog.
		if (listener == null) {
			okBtn.setOnClickListener(this.nullListener);
		} else {
			okBtn.setOnClickListener(listener);
		}
		return this;
	}

	public NoticeDialog setNegativeButton(String name,
			View.OnClickListener listener) {
		Button cancelBtn = (Button) view.findViewById(R.id.dialog_button_cancel);
		// The cancel button is made visible whenever a negative button is set.
		cancelBtn.setVisibility(View.VISIBLE);
		cancelBtn.setText(name);
		if (listener == null) {
			cancelBtn.setOnClickListener(this.nullListener);
		} else {
			cancelBtn.setOnClickListener(listener);
		}
		return this;
	}

	/**
	 * Default click handler for both buttons; it only dismisses the dialog.
	 */
	private View.OnClickListener nullListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			NoticeDialog.this.dismiss();
		}
	};
}
