/*
 * Builds a detail panel from the notifydetail layout that shows one notice's title beside a mail
 * icon, together with its content, and pushes it into the parent content view when shown. index
 * and currentNotice are only stored here for callers to read back.
 */
package com.prirarix.spl.start.notify;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.prirarix.spl.start.R;
import com.prirarix.spl.start.custom.AbstractContentView;
import com.prirarix.spl.start.custom.PushView;
import com.prirarix.spl.start.domain.Notice;
import com.prirarix.spl.start.util.Constants;

public class NotifyDetail {

	private PushView view;

	private TextView titleTextView;

	private TextView contentTextView;

	private TextView prevBtn;

	private TextView nextBtn;

	private int index;

	private Notice currentNotice;

	private Context context;

	private AbstractContentView fatherContentView;

	public NotifyDetail(Context context, AbstractContentView father) {
		this.context = context;
		fatherContentView = father;
		view = (PushView) View.inflate(context, R.layout.notifydetail, null);
		titleTextView = (TextView) view.findViewById(R.id.notifydetail_title);
		Drawable mail = context.getResources().getDrawable(R.drawable.mail);
		// setCompoundDrawables uses the bounds already on the drawable, so they are set first: a
		// 43.556 dp square scaled by screen density. For example, density 2.0 gives 87.112, which
		// is truncated to 87 px.
		mail.setBounds(0, 0, (int)(43.556*Constants.getScreenDensity()),(int)(43.556*Constants.getScreenDensity()));
		titleTextView.setCompoundDrawables(mail, null, null, null);
		contentTextView = (TextView) view.findViewById(R.id.notifydetail_content);
	}

	public void show() {
		// The back title comes from the mainschoolnotify string resource, and setPushWindow then
		// hands the view to the parent content view.
		view.setBackTitle(context.getResources().getString(
				R.string.mainschoolnotify));
		fatherContentView.setPushWindow(view);
	}
	
	public View getView() {
		return view;
	}

	public void setTitle(String title) {
		titleTextView.setText(title);
	}

	public void setContent(String content) {
		contentTextView.setText(content);
	}

	public void setNextBtnListener(View.OnClickListener l) {
		nextBtn.setOnClickListener(l);
	}

	public void setPrevBtnListener(View.OnClickListener l) {
		prevBtn.setOnClickListener(l);
	}

	public Notice getCurrentNotice() {
		return currentNotice;
	}

	public void setCurrentNotice(Notice currentNotice) {
		this.currentNotice = currentNotice;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

}
