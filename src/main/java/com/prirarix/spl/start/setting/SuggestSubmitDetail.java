/*
 * Holds a read-only view of one Suggest, inflated from suggesthistoryitem and used as dialog
 * content by the history list. setAllText copies the user name, mail, phone, suggestion text and
 * formatted submit date into the view's text fields, replacing whatever the previous suggestion
 * showed.
 */
package com.prirarix.spl.start.setting;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.prirarix.spl.start.R;
import com.prirarix.spl.start.domain.Suggest;
import com.prirarix.spl.start.util.LayoutUtils;

public class SuggestSubmitDetail {
	private Context context;

	private View view;
	private LayoutElements layoutElements;
	private Suggest currentSuggest;

	public void setAllText(Suggest suggest) {
		layoutElements.sub_UserNameEdit.setText(suggest.getUserName());
		layoutElements.sub_MailAddressEdit.setText(suggest.getMailAddress());
		layoutElements.sub_PhoneNumberEdit.setText(suggest.getPhoneNumber());
		layoutElements.sub_SuggestEdit.setText(suggest.getSuggestText());
		layoutElements.sub_SubmitDate.setText(suggest.getSubmitDateStr());
	}

	/**
	 * The layout elements are bound here, so construction must finish before setAllText is called.
	 */
	public SuggestSubmitDetail(Context mContext) {
		context = mContext;
		// 布局所需view
		view = View.inflate(context, R.layout.suggesthistoryitem, null);
		layoutElements = new LayoutElements();
		LayoutUtils.getAllElementsFromLayout(context, layoutElements, view);
	}

	private class LayoutElements {

		public TextView sub_UserNameEdit;
		public TextView sub_PhoneNumberEdit;
		public TextView sub_MailAddressEdit;
		public TextView sub_SuggestEdit;

		public TextView sub_SubmitDate;
	}

	public View getView() {
		return view;
	}

}
