/*
 * Builds a numeric stepper from the number_picker layout: a text field between increment and
 * decrement buttons, holding an int meant to stay between minValue and maxValue (0 and 10 by
 * default). A TextWatcher parses typed text into value and clamps it. The buttons step by one and
 * wrap from one end to the other. Every write to the field, including those from the buttons and
 * setters, runs the same watcher, so value is also re-read there. Callers embed the tree returned
 * by getView().
 */
package com.prirarix.spl.start.custom;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.prirarix.spl.start.R;

public class NumberPicker {
	private LinearLayout layout;
	private Button upButton;
	private Button downButton;
	private EditText inputValueEdit;
	private int value;
	private int maxValue = 10;
	private int minValue = 0;
	/**
	 * Set just before the watcher rewrites the field with a clamped number, so the nested
	 * onTextChanged call caused by that rewrite is skipped once instead of parsed again.
	 */
	private boolean flag;
	private Context mContext;
	private LinearLayout view;
	
	public NumberPicker(Context mContext) {
		this.mContext = mContext;
		view = (LinearLayout)View.inflate(mContext, R.layout.number_picker, null);
		
		layout = (LinearLayout)view.findViewById(R.id.picker_layout);
		
		inputValueEdit = (EditText)view.findViewById(R.id.numberpicker_input);
		inputValueEdit.setText(String.valueOf(value));
		inputValueEdit.addTextChangedListener(new TextWatcher(){
			public void afterTextChanged(Editable s) {}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			// Example with range 0..10: typing 15 sets value to 10, sets flag and writes "10"; the
			// nested callback sees flag, clears it and returns. Empty text leaves value unchanged.
			// Text that is not an int makes parseInt throw NumberFormatException.
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(flag){
					flag = false;
					System.out.println(flag);
				}else{
					if(!inputValueEdit.getText().toString().equals("")){
						value = Integer.parseInt(inputValueEdit.getText().toString());
						if(value > maxValue){
							value = maxValue;
							flag = true;
							inputValueEdit.setText(String.valueOf(value));
						}else if(value < minValue){
							value = minValue;
							flag = true;
							inputValueEdit.setText(String.valueOf(value));
						}
					}
				}
			}
		});
		upButton = (Button)view.findViewById(R.id.increment);
		upButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Wraps past the top: with range 0..10, 10 becomes 0. The setText below runs the
				// watcher, which parses the same number back.
				value = value + 1;
				if(value > maxValue){
					value = minValue;
				}
				inputValueEdit.setText(String.valueOf(value));
			}
		});
		downButton = (Button)view.findViewById(R.id.decrement);
		downButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Wraps past the bottom: with range 0..10, 0 becomes 10.
				value = value - 1;
				if(value < minValue){
					value = maxValue;
				}
				inputValueEdit.setText(String.valueOf(value));
			}
		});
	}
	
	public void resetFocus() {
		layout.requestFocus();
	}
	
	public LinearLayout getPickerLayout() {
		return layout;
	}

	public View getView() {
		return view;
	}
	
	public int getValue() {
		return value;
	}
	
	/**
	 * No range check here; the watcher that setText triggers clamps an out-of-range value and
	 * rewrites the field.
	 */
	public void setValue(int value) {
		this.value = value;
		inputValueEdit.setText(String.valueOf(value));
	}
	
	public int getMaxValue() {
		return maxValue;
	}
	
	public void setMaxValue(int max){
		this.maxValue = max;
		// Writes minValue, not the current value, into the field; the watcher then sets value from
		// that text.
		inputValueEdit.setText(String.valueOf(minValue));
	}
	
	public int getMinValue() {
		return minValue;
	}
	
	public void setMinValue(int min){
		this.minValue = min;
		// The watcher parses min back into value, clamping it to maxValue if min is larger.
		inputValueEdit.setText(String.valueOf(min));
	}
}
