/*
 * A fluent wrapper around AlertDialog.Builder whose setters forward to the builder and return
 * this. The dialog is created from the builder on the first call to show, dismiss, setCancelable
 * or isShowing, and only once. Builder settings made after that do not reach the existing dialog.
 * show and dismiss act only while MainActivity's current fragment is attached to an activity that
 * is not finishing.
 */
package com.prirarix.spl.start.custom;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;

import com.prirarix.spl.start.main.MainActivity;

public class SettingDialog {

	Context context;
	Dialog dialog;
	AlertDialog.Builder builder;
	/**
	 * Given to buttons passed a null listener, so pressing them just closes the dialog.
	 */
	private DialogInterface.OnClickListener nullListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	};

	public SettingDialog(Context context) {
		this.context = context;
		builder = new AlertDialog.Builder(context);
	}

	public SettingDialog setTitle(String title) {
		builder.setTitle(title);
		return this;
	}

	public SettingDialog setIcon(int resId) {
		builder.setIcon(resId);
		return this;
	}

	public SettingDialog setView(View v) {
		builder.setView(v);
		return this;
	}

	public SettingDialog setMessage(String msg) {
		builder.setMessage(msg);
		return this;
	}

	public SettingDialog setPositiveButton(String text, final DialogInterface.OnClickListener listener) {
		if (listener == null)
			builder.setPositiveButton(text, nullListener);
		else {
			builder.setPositiveButton(text, listener);

		}
		return this;
	}

	public SettingDialog setNegativeButton(String text, final DialogInterface.OnClickListener listener) {
		if (listener == null)
			builder.setNegativeButton(text, nullListener);
		else
			builder.setNegativeButton(text, listener);
		return this;
	}

	public SettingDialog setInsertViewGone() {
		// Clears a view set earlier on the builder; this matters only before the dialog is
		// created.
		builder.setView(null);
		return this;
	}

	public LinearLayout getInsertlayout() {
		// Returns a new, empty vertical layout on each call; it reaches the dialog only if it is
		// passed to setView before creation.
		LinearLayout linerLayout = new LinearLayout(context);
		linerLayout.setOrientation(LinearLayout.VERTICAL);
		return linerLayout;
	}

	public void dismiss() {
		createDialog();
		// When any link in the chain is null or the activity is finishing, nothing is dismissed,
		// though the dialog is still created.
		if (MainActivity.getCurrentFragmentContent() != null
				&& MainActivity.getCurrentFragmentContent().getFragment() != null
				&& MainActivity.getCurrentFragmentContent().getFragment().getActivity() != null
				&& !MainActivity.getCurrentFragmentContent().getFragment().getActivity().isFinishing())
			this.dialog.dismiss();
	}

	public void setCancelable(boolean flag) {
		createDialog();
		// Applies to the created dialog; a later show resets it to false.
		this.dialog.setCancelable(flag);
	}

	public void show() {
		createDialog();
		// Overrides any earlier setCancelable(true), so the back key and outside touches do not
		// close a shown dialog.
		this.dialog.setCancelable(false);

		if (MainActivity.getCurrentFragmentContent() != null
				&& MainActivity.getCurrentFragmentContent().getFragment() != null
				&& MainActivity.getCurrentFragmentContent().getFragment().getActivity() != null
				&& !MainActivity.getCurrentFragmentContent().getFragment().getActivity().isFinishing())
			this.dialog.show();
	}

	public boolean isShowing() {

		// Creates the dialog if needed; a freshly created one reports false.
		createDialog();
		return this.dialog.isShowing();
	}

	private void createDialog() {
		if (this.dialog == null)
			this.dialog = builder.create();
	}

}
