/*
 * Builds the pushable screen that lists every stored suggestion from the suggest database, under a
 * total count header. Tapping a row fills a SuggestSubmitDetail with that suggestion and shows it
 * inside a StartDialog. show hands the prepared view to the owning AbstractContentView's push
 * window, and refresh queries the database again before redrawing.
 */
package com.prirarix.spl.start.setting;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirarix.spl.start.R;
import com.prirarix.spl.start.custom.AbstractContentView;
import com.prirarix.spl.start.custom.PushView;
import com.prirarix.spl.start.custom.StartDialog;
import com.prirarix.spl.start.domain.Suggest;
import com.prirarix.spl.start.util.Constants;
import com.prirarix.spl.start.util.LayoutUtils;

import java.util.ArrayList;

public class SuggestHistoryList {
	private Context context;
	private PushView view;
	private LayoutElements layoutElements;
	private SuggestAdapter SuggestListAdapter;
	private ArrayList<Suggest> SuggestList;
	private SuggestSubmitDetail detail;
	private StartDialog dialog;
	private int index;
	private AbstractContentView fatherContentView;
	/**
	 * The detail dialog's confirm button takes no action of its own.
	 */
	public DialogInterface.OnClickListener dialog_listener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {

		}

	};

	public SuggestHistoryList(Context context,
			AbstractContentView abstractContentView) {
		this.context = context;
		fatherContentView = abstractContentView;

		view = (PushView) View.inflate(context, R.layout.suggestlist, null);
		detail = new SuggestSubmitDetail(context);
		// One detail view is shared by every row, so each click overwrites its text before the
		// dialog shows. The view is sized to a third of the screen height, for example 640 pixels
		// on a 1920-pixel screen.
		dialog = new StartDialog(context).setTitle("吐槽内容")
				.setIcon(R.drawable.ic_menu_infodetails)
				.setView(detail.getView())
				.setPositiveButton("确定", dialog_listener);
		((detail.getView())).setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				Constants.getScreenHeight() / 3));
		layoutElements = new LayoutElements();
		LayoutUtils.getAllElementsFromLayout(context, layoutElements, view);

		// The count comes from a separate getAllCount query and is set only here, not in refresh.
		layoutElements.sugl_TotalCount.setText(String.format("总数：%d",
				Constants.getSuggestDBManager().getAllCount()));

		SuggestList = Constants.suggestDBManager.queryAll();
		SuggestListAdapter = new SuggestAdapter(context, 0, SuggestList);

		layoutElements.sugl_SuggestListView.setAdapter(SuggestListAdapter);
		layoutElements.sugl_SuggestListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent,
							final View view, final int position, final long id) {
						//定义点击listitem后得到的全文
						 detail.setAllText(SuggestList.get(position));
						 dialog.show();
					}

				});
		layoutElements.sugl_SuggestListView.setDividerHeight(1);
		layoutElements.sugl_SuggestListView
				.setBackgroundResource(R.drawable.list_itembg);
		
	}
	
	public void refresh() {
		// Replaces the SuggestList field, which the row click handler reads, then asks the adapter
		// to redraw.
		SuggestList = Constants.getSuggestDBManager().queryAll();
		SuggestListAdapter.notifyDataSetChanged();
	}

	public void show() {
		fatherContentView.setPushWindow(view);
	}

	private class LayoutElements {
		public ListView sugl_SuggestListView;
		public TextView sugl_TotalCount;

	}

	public View getView() {
		return view;
	}

	// ////////////////////////getter and setter///////////////////////

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

}
