/*
 * Adds nothing to ArrayAdapter<String>; the array is shown in order, so any placeholder must
 * already be its first element.
 */
package com.prirarix.spl.start.selfservice;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * 自助服务下拉框(套餐、运营商)的适配器。每一项以 textViewResourceId 布局(其根为 TextView)显示,
 * 调用方把第 0 项设为"请选择"占位, 下拉样式由调用方通过 setDropDownViewResource 指定。
 */
public class SpinnerAdapter extends ArrayAdapter<String> {

	public SpinnerAdapter(Context context, int textViewResourceId, String[] objects) {
		super(context, textViewResourceId, objects);
	}
}
