/*
 * Gives a search box whose drop-down list filters schools by pinyin or name as the user types.
 * setData builds the lookup map and the adapter. After that, each text change or touch runs
 * searchItem, which refills the shared result list, resizes the list and shows or hides it.
 * Picking a row writes its name into the box and passes the matching School from SchoolPool to the
 * subclass's itemClickCallBack.
 */
package com.prirarix.spl.start.custom;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.prirarix.spl.start.R;
import com.prirarix.spl.start.domain.School;
import com.prirarix.spl.start.util.Constants;
import com.prirarix.spl.start.util.SchoolPool;
import com.prirarix.spl.start.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class MySearchView {
	public static int MATCH_PARENT = -1;
	public static int WRAP_CONTENT = -2;
	/**
	 * Keys are the pinyin, a fixed separator and the name, and values are display names; setData
	 * replaces the whole map.
	 */
	private Map<String, String> totalData = new HashMap<String, String>();
	/**
	 * The adapter holds this same list object, so searchItem edits it in place; reassigning it
	 * without a new adapter would leave stale rows on screen.
	 */
	private List<String> showDataList = new ArrayList<String>();
	private LinearLayout mainView;
	private LinearLayout searchviewpanel;
	private Context context;
	private EditText search;
	private ListView datalist;
	private SearchViewAdapter showDataAdapter;
	private String lastSearchStr = "";
	private String hint = "";
	private Integer customHeight;

	public MySearchView(Context context) {
		this.context = context;
		mainView = (LinearLayout) View.inflate(this.context,
				R.layout.searchviewlist, null);
		search = (EditText) mainView.findViewById(R.id.search);
		datalist = (ListView) mainView.findViewById(R.id.datalist);
		search.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Clearing the last query makes the current text be searched again, bringing back
				// a list that was hidden; returning false lets the EditText handle the touch as
				// usual.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					lastSearchStr = "";
					searchItem(search.getText().toString().trim());
				}
				return false;
			}

		});
		search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				searchItem(search.getText().toString().trim());
			}

		});
		datalist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String current = parent.getItemAtPosition(position).toString();
				search.setText(current);
				itemClickCallBack((School) SchoolPool.getAllSchool().get(current));
				// Hidden last because the setText above fires afterTextChanged, whose searchItem
				// may have made the list visible again.
				parent.setVisibility(View.GONE);
			}

		});
		datalist.setBackgroundColor(Color.BLACK);
		resetListViewHeight();
	}

	public abstract void itemClickCallBack(School current);

	public void searchItem(String name) {
		name = name.trim().toLowerCase();
		// Empty or repeated queries keep the current results and visibility.
		if ("".equals(name) || lastSearchStr.equals(name)) {
			return;
		}
		if (StringUtil.isEmptyString(name)) {
			lastSearchStr = "";
			showDataList.clear();
			datalist.setVisibility(View.GONE);
			return;
		}
		showDataList.clear();
		Set<String> keys = totalData.keySet();
		// Matches a substring of the whole key, so a query can hit the pinyin or the name: key
		// "abc=^.^=X" matches "bc". Result order follows HashMap iteration.
		for (String pinyin : keys) {
			if (pinyin.indexOf(name) > -1) {
				showDataList.add(totalData.get(pinyin));
			}
		}
		lastSearchStr = name;
		resetListViewHeight();
		// Before setData there is no adapter, so visibility is left unchanged.
		if (showDataAdapter != null) {
			showDataAdapter.notifyDataSetChanged();
			if (showDataList.isEmpty()) {
				datalist.setVisibility(View.GONE);
			} else {
				datalist.setVisibility(View.VISIBLE);
			}
		}
	}

	public void setData(List<School> totalData) {
		this.totalData = new HashMap<String, String>();
		for (School s : totalData) {
			// Putting the name in the key keeps schools that share a pinyin apart; an exact
			// pinyin-and-name duplicate collapses to one entry.
			this.totalData.put(
					new StringBuilder().append(s.getPinyin()).append("=^.^=")
							.append(s.getName()).toString(), s.getName());
		}
		this.showDataList = new ArrayList<String>();
		showDataAdapter = new SearchViewAdapter(this.context, 0, showDataList);
		datalist.setAdapter(showDataAdapter);
		datalist.setVisibility(View.GONE);
	}

	public LinearLayout getView() {
		return this.mainView;
	}

	public void resetListViewHeight() {
		if (this.datalist == null) {
			return;
		}
		int height = 0;
		// Uses 128 dp in pixels unless a custom height is set; for example, density 2.0 gives 256.
		if (customHeight == null) {
			height = new Double(128.0001
					* Constants.getScreenDensity()).intValue();
		} else {
			height = customHeight;
		}
		// With fewer than 3 results the list wraps its content instead.
		if (showDataList.size() < 3) {
			height = WRAP_CONTENT;
		}
		datalist.getLayoutParams().height = height;
	}

	/**
	 * Estimates the box height in pixels as top padding plus text size, truncated, plus bottom
	 * padding: 10 + 32.5 + 10 gives 52.
	 */
	public int getHeight() {
		int height = 0;
		if (this.search != null) {
			height = search.getPaddingTop()
					+ (new Float(search.getTextSize()).intValue())
					+ search.getPaddingBottom();
		}
		return height;
	}

	public void hideListView() {
		this.datalist.setVisibility(View.GONE);
	}

	public String getHint() {
		return hint;
	}

	public void setHint(String hint) {
		this.hint = hint;
		this.search.setHint(this.hint);
	}

	public void clearSearchWord() {
		this.search.setText("");
		this.hideListView();
	}

	public EditText getSearch() {
		return search;
	}

	public void setSearch(EditText search) {
		this.search = search;
	}

	/**
	 * Detaches the view's root from its current parent so it can be added to another, since an
	 * Android view has at most one parent.
	 */
	public void removeParentView(MySearchView searchView) {
		LinearLayout view = null;
		view = searchView.getView();
		if (view == null) {
			return;
		}
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
	}

	public void setParentView(MySearchView searchView,
			LinearLayout searchviewpanel) {
		this.searchviewpanel = searchviewpanel;
	}
}
