/*
 * Shows the about screen: the title reads the about string, a label shows the version, the title's
 * left icon closes the screen, and a button opens AboutWebViewActivity. Each construction stores
 * the instance in a static field, so getAbout returns the most recently created about screen, or
 * null before one exists.
 */
package com.prirarix.spl.start.setting.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirarix.spl.start.R;
import com.prirarix.spl.start.util.Constants;

/**
 *关于我们
 *
 */
public class AboutActivity extends Activity{

	/**关于界面的基本布局*/
	private RelativeLayout baseLayout;
	/**关于界面*/
	private  static AboutActivity about = null;
	/**版本名称*/
	private TextView setup_VersionName;
	private Button privatepolicy;	
	
	/**TITLE左键*/
	private ImageView sys_title_left;
	/**TITLE文本*/
	private TextView sys_title;
	
	
	public AboutActivity(){
		// Runs before onCreate, so the static reference is set while the views are still unbound;
		// a later instance overwrites it.
		setAbout(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_about);        
        
        // The button and version label below are looked up inside this layout, so both must be
        // descendants of main_BaseLayout.
        baseLayout = (RelativeLayout) findViewById(R.id.main_BaseLayout);
        //布局Title
        sys_title_left = (ImageView)findViewById(R.id.sys_title_left);
        sys_title = (TextView)findViewById(R.id.sys_title);
        sys_title.setVisibility(View.VISIBLE);
        sys_title.setText(getResources().getString(R.string.about));
       
        //隐私策略
        privatepolicy = (Button)baseLayout.findViewById(R.id.privatepolicy);       
		/*****************主界面************************/	
        //版本号
        setup_VersionName = (TextView)baseLayout.findViewById(R.id.about_versionName);
        // Prefixes "v" and appends the fixed suffix as written; with a version name of 2.0 the
        // label reads "v2.0 1421".
        setup_VersionName.setText("v" + Constants.VERSION_NAME + " 1421");

       //左键 
        sys_title_left.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();				
			}        	
        });
	
        //隐私策略
        privatepolicy.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				openAboutWebView();				
			}        	
        });
		
	}
 
	protected void openAboutWebView() {
        // Retargets the intent that started this screen rather than building a new one, so any
        // extras it carried reach the policy screen.
        getIntent().setClass(this, AboutWebViewActivity.class);
        startActivity(getIntent());
		
	}
	
    /**
     * 获取setting的主布局
     * @return
     */
    public RelativeLayout getBaseLayout() {
		return baseLayout;
	}
	
    /**
     * 设置setting的主布局
     * @param baseLayout
     */
	public void setBaseLayout(RelativeLayout baseLayout) {
		// Only replaces the stored reference; views and listeners bound in onCreate are
		// unaffected.
		this.baseLayout = baseLayout;
	}
	
	/**
	 * 全局获取关于界面对象
	 * @return
	 */
	public static AboutActivity getAbout(){
		return about;
	}
	
	/**
	 * 设置全局about
	 * @param suggest
	 */
	public static void setAbout(AboutActivity suggest){
		about = suggest;	
	}

	


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	
		// No key is intercepted; every key goes to the default Activity handling.
		return super.onKeyDown(keyCode, event);
	}
 
}
