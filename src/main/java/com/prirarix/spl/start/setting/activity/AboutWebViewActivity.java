/*
 * Shows the privacy policy as a column of text views sized from
 * ScreenConstant.getInfoContentTextSize, with the first line at double size and a fixed set of
 * section lines at one and a half times. The title's left icon closes the screen, and each
 * instance stores itself in a static field read through getAbout.
 */
package com.prirarix.spl.start.setting.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirarix.spl.start.R;
import com.prirarix.spl.start.util.ScreenConstant;

/**
 *关于界面下的隐私政策
 *
 */
public class AboutWebViewActivity extends Activity{
	/**隐私政策界面*/
	private  static AboutWebViewActivity about = null;
	
	/**TITLE左键*/
	private ImageView sys_title_left;
	/**TITLE文本*/
	private TextView sys_title;	
	/**主布局*/
	private LinearLayout mainLayout;
	
	public AboutWebViewActivity(){
		setAbout(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_about_webview);        
        
        //布局Title
        sys_title_left = (ImageView)findViewById(R.id.sys_title_left);
        sys_title = (TextView)findViewById(R.id.sys_title);
        sys_title.setVisibility(View.VISIBLE);
        sys_title.setText(getResources().getString(R.string.privatepolicy));
              
		/*****************主界面************************/	
       //左键 
        sys_title_left.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();				
			}        	
        });
                
        /**由屏幕大小确定内容大小*/
        mainLayout = (LinearLayout)findViewById(R.id.mainLayout);
        // Every child of mainLayout is cast to TextView, so any other view type in that layout
        // throws ClassCastException here.
        for(int i = 0;i < mainLayout.getChildCount();i ++){
            TextView tx = (TextView) mainLayout.getChildAt(i);
            if(i == 0){
            	// Index 0 is the top heading; with a base size of 14 it becomes 28.
            	tx.setTextSize(ScreenConstant.getInfoContentTextSize()*2);
            } else if(i == 9||i == 11||i == 13||i == 16||i == 25||i == 27||i == 30||i == 34||i == 38){
            	// These indexes depend on the child order in the layout; with a base of 14 they
            	// become 21, and adding or removing a child shifts which lines get this size.
            	tx.setTextSize((new Double(ScreenConstant.getInfoContentTextSize()*1.5).floatValue()));
            } else{
            	tx.setTextSize(ScreenConstant.getInfoContentTextSize());
            }

        }
	}
 
	
	/**
	 * 全局获取about
	 * @return
	 */
	public static AboutWebViewActivity getAbout(){
		// Returns the most recently constructed instance, or null if none has been created yet.
		return about;
	}
	
	/**
	 * 设置全局about
	 * @param suggest
	 */
	public static void setAbout(AboutWebViewActivity suggest){
		about = suggest;	
	}

    
}
