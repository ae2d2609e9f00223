/*
 * Drives the suggestion form: four text fields, a submit button and a history button, pushed into
 * the owning AbstractContentView by show. Submitting runs canCommit to validate the fields, then
 * opens a confirm dialog. Its OK button builds a Suggest from the fields, stores it through the
 * suggest database manager, clears the form and navigates back via MainActivity. The history
 * button refreshes and pushes a SuggestHistoryList, which the constructor also attaches, hidden,
 * inside the form's layout.
 */
package com.prirarix.spl.start.setting;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirarix.spl.start.R;
import com.prirarix.spl.start.custom.AbstractContentView;
import com.prirarix.spl.start.custom.PushView;
import com.prirarix.spl.start.custom.StartDialog;
import com.prirarix.spl.start.domain.Suggest;
import com.prirarix.spl.start.main.MainActivity;
import com.prirarix.spl.start.util.Constants;
import com.prirarix.spl.start.util.LayoutUtils;
import com.prirarix.spl.start.util.StringUtil;

public class SuggestSubmit {
	private Context context;

	private PushView view;
	private LayoutElements layoutElements;
	// 点击即修改的cur_suggest
	private Suggest currentSuggest;
	private StartDialog dialog;
	private AbstractContentView fatherContentView;
	private SuggestHistoryList historyList;
	private View historyListView;
	public static final String TagID = "我要吐槽";

	public DialogInterface.OnClickListener dialog_listener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The cases compare which with button view ids, so StartDialog is expected to pass the
			// clicked button's id. Any other value, and cancel, does nothing.
			switch (which) {
			case R.id.dialog_button_ok:
				currentSuggest = new Suggest();
				// The id is the integer part of 100 times a random double in [0,1), so it lies in
				// 0..99. For example, 0.537 gives 53.
				currentSuggest
						.setId((int) (100 * (Math.random())));
				currentSuggest.setSubmitDate(System.currentTimeMillis());
				currentSuggest.setUserName(layoutElements.sug_UserNameEdit
						.getText().toString());
				currentSuggest
						.setMailAddress(layoutElements.sug_MailAddressEdit
								.getText().toString());
				currentSuggest
						.setPhoneNumber(layoutElements.sug_PhoneNumberEdit
								.getText().toString());
				currentSuggest.setSuggestText(layoutElements.sug_SuggestEdit
						.getText().toString());

				Constants.getSuggestDBManager().add(currentSuggest);
				ClearAllEdit();
				Constants.toast_text(context, "上传成功!");
				MainActivity.setBtnVisibleTitleInVisible();
				// Simulating a back press leaves the form after a successful upload.
				MainActivity.backbtn.performClick();
				break;
			case R.id.dialog_button_cancel:
				break;
			}
		}
	};

	public void ClearAllEdit() {

		layoutElements.sug_UserNameEdit.setText("");
		layoutElements.sug_MailAddressEdit.setText("");
		layoutElements.sug_PhoneNumberEdit.setText("");
		layoutElements.sug_SuggestEdit.setText("");

	}

	public SuggestSubmit(Context mContext,
			AbstractContentView abstractContentView) {
		context = mContext;
		fatherContentView = abstractContentView;
		// 布局所需view
		view = (PushView) View.inflate(context, R.layout.suggestsubmit, null);
		layoutElements = new LayoutElements();
		LayoutUtils.getAllElementsFromLayout(context, layoutElements, view);
		dialog = new StartDialog(context).setTitle("确认上传")
				.setIcon(R.drawable.ic_menu_infodetails)
				.setPositiveButton("确定", dialog_listener)
				.setNegativeButton("取消", dialog_listener);

		layoutElements.sug_HistoryBtn
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Queries the database again before pushing the list into the content
						// view.
						historyList.refresh();
						historyList.show();
					}

				});

		layoutElements.sug_SubmitBtn
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (canCommit()) {
							dialog.show();
						}
					}
				});
		// Hides the soft keyboard whenever the form is removed from the push window, so it does
		// not stay over the next screen.
		view.setOnRemoveListener(new PushView.OnRemoveListener() {
			@Override
			public void onRemove(PushView view) {
				hideKeyBoard(context);
			}
		});

		// Built last because the history button's listener reads historyList, and clicks can only
		// arrive after construction.
		historyList = new SuggestHistoryList(context, fatherContentView);
		historyListView = historyList.getView();
		historyListView.setVisibility(View.GONE);
		layoutElements.sug_SubmitLayout.addView(historyListView,
				new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT));
	}

	public void show() {
		fatherContentView.setPushWindow(view);
	}

	/**
	 * Moves focus to the root view and hides the keyboard. It then checks the fields in the order
	 * mail, suggestion, phone, name, shows a prompt for the first empty one and returns false.
	 * Only when all four are filled is the mail text checked with StringUtil.isMailAddress. For
	 * example, a mail of "abc" with the rest filled shows an invalid-address prompt and returns
	 * false.
	 */
	private boolean canCommit() {
		view.requestFocus();
		hideKeyBoard(context);
		if (TextUtils.isEmpty(StringUtil
				.getTextFromView(layoutElements.sug_MailAddressEdit))) {
			Constants.toast_text(context, "请输入邮箱地址");
		} else if (TextUtils.isEmpty(StringUtil
				.getTextFromView(layoutElements.sug_SuggestEdit))) {
			Constants.toast_text(context, "请输入吐槽内容");
		} else if (TextUtils.isEmpty(StringUtil
				.getTextFromView(layoutElements.sug_PhoneNumberEdit))) {
			Constants.toast_text(context, "请输入联系电话");
		} else if (TextUtils.isEmpty(StringUtil
				.getTextFromView(layoutElements.sug_UserNameEdit))) {
			Constants.toast_text(context, "请输入姓名");
		} else {
			if (StringUtil.isMailAddress(StringUtil
					.getTextFromView(layoutElements.sug_MailAddressEdit))) {

				return true;
			} else {
				Constants.toast_text(context, "请输入合法的邮箱地址");
			}
		}
		return false;
	}

	private class LayoutElements {

		public EditText sug_UserNameEdit;
		public EditText sug_PhoneNumberEdit;
		public EditText sug_MailAddressEdit;
		public EditText sug_SuggestEdit;

		public TextView sug_HistoryBtn;
		public Button sug_SubmitBtn;

		public RelativeLayout sug_SubmitLayout;

	}

	public View getView() {
		return view;
	}

	public void hideKeyBoard(Context context) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

}
