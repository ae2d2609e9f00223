/*
 * Shows the help manual, whose layout has seventeen image slots helpimg1 to helpimg17 that are
 * filled one at a time rather than all at once. onCreate queues messages 1 to 17 on a Handler
 * built in the constructor, half a second apart, and each message decodes the matching drawable
 * into the matching ImageView. Leaving through the title's left icon or any key press clears
 * SettingContentView.isHelpOpen and requests garbage collection. Decoding reads resources through
 * Constants.mainActivity, so that static must be set before the first message fires.
 */
package com.prirarix.spl.start.setting.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirarix.spl.start.R;
import com.prirarix.spl.start.setting.SettingContentView;
import com.prirarix.spl.start.util.Constants;

import java.io.InputStream;

/**
 * 帮助手册
 * 
 */
public class HelpActivity extends Activity {

	/** 主布局 */
	private LinearLayout mainLayout;
	/** TITLE左键 */
	private ImageView sys_title_left;
	/** TITLE文本 */
	private TextView sys_title;

	/** 逐张加载帮助图片的Handler */
	private Handler mHandler;
	/** 图片序号上限（不含） */
	private final int photosMaxIndex = 18;

	public HelpActivity() {
		// The no-argument Handler binds to the looper of the thread running the constructor;
		// activities are constructed on the main thread, so handleMessage runs there and may
		// update views.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				// false asks for a full decode into pixels, not just a read of the image size.
				options.inJustDecodeBounds = false;
				// msg.what is the image number; a value outside 1 to 17 matches no case and does
				// nothing.
				switch (msg.what) {
				case 1: {
					// The lookup happens when the message arrives, after onCreate has set the
					// content view, so the slot exists by then.
					ImageView iv = (ImageView) findViewById(R.id.helpimg1);
					// The drawable is opened as a raw stream from Constants.mainActivity's
					// resources so decodeStream can apply the options above.
					InputStream is = Constants.mainActivity.getResources()
							.openRawResource(R.drawable.helpimg1);
					Bitmap btp = BitmapFactory.decodeStream(is, null, options);
					iv.setImageBitmap(btp);
					break;
				}
				case 2: {
					ImageView iv = (ImageView) findViewById(R.id.helpimg2);
					InputStream is = Constants.mainActivity.getResources()
							.openRawResource(R.drawable.helpimg2);
					Bitmap btp = BitmapFactory.decodeStream(is, null, options);
					iv.setImageBitmap(btp);
					break;
				}
				case 3: {
					ImageView iv = (ImageView) findViewById(R.id.helpimg3);
					InputStream is = Constants.mainActivity.getResources()
							.openRawResource(R.drawable.helpimg3);
					Bitmap btp = BitmapFactory.decodeStream(is, null, options);
					iv.setImageBitmap(btp);
					break;
				}
				case 4: {
					ImageView iv = (ImageView) findViewById(R.id.helpimg4);
					InputStream is = Constants.mainActivity.getResources()
							.openRawResource(R.drawable.helpimg4);
					Bitmap btp = BitmapFactory.decodeStream(is, null, options);
					iv.setImageBitmap(btp);
					break;
				}
				case 5: {
					ImageView iv = (ImageView) findViewById(R.id.helpimg5);
					InputStream is = Constants.mainActivity.getResources()
							.openRawResource(R.drawable.helpimg5);
					Bitmap btp = BitmapFactory.decodeStream(is, null, options);
					iv.setImageBitmap(btp);
					break;
				}
				case 6: {
					ImageView iv = (ImageView) findViewById(R.id.helpimg6);
					InputStream is = Constants.mainActivity.getResources()
							.openRawResource(R.drawable.helpimg6);
					Bitmap btp = BitmapFactory.decodeStream(is, null, options);
					iv.setImageBitmap(btp);
					break;
				}
				case 7: {
					ImageView iv = (ImageView) findViewById(R.id.helpimg7);
					InputStream is = Constants.mainActivity.getResources()
							.openRawResource(R.drawable.helpimg7);
					Bitmap btp = BitmapFactory.decodeStream(is, null, options);
					iv.setImageBitmap(btp);
					break;
				}
				case 8: {
					ImageView iv = (ImageView) findViewById(R.id.helpimg8);
					InputStream is = Constants.mainActivity.getResources()
							.openRawResource(R.drawable.helpimg8);
					Bitmap btp = BitmapFactory.decodeStream(is, null, options);
					iv.setImageBitmap(btp);
					break;
				}
				case 9: {
					ImageView iv = (ImageView) findViewById(R.id.helpimg9);
					InputStream is = Constants.mainActivity.getResources()
							.openRawResource(R.drawable.helpimg9);
					Bitmap btp = BitmapFactory.decodeStream(is, null, options);
					iv.setImageBitmap(btp);
					break;
				}
				case 10: {
					ImageView iv = (ImageView) findViewById(R.id.helpimg10);
					InputStream is = Constants.mainActivity.getResources()
							.openRawResource(R.drawable.helpimg10);
					Bitmap btp = BitmapFactory.decodeStream(is, null, options);
					iv.setImageBitmap(btp);
					break;
				}
				case 11: {
					ImageView iv = (ImageView) findViewById(R.id.helpimg11);
					InputStream is = Constants.mainActivity.getResources()
							.openRawResource(R.drawable.helpimg11);
					Bitmap btp = BitmapFactory.decodeStream(is, null, options);
					iv.setImageBitmap(btp);
					break;
				}
				case 12: {
					ImageView iv = (ImageView) findViewById(R.id.helpimg12);
					InputStream is = Constants.mainActivity.getResources()
							.openRawResource(R.drawable.helpimg12);
					Bitmap btp = BitmapFactory.decodeStream(is, null, options);
					iv.setImageBitmap(btp);
					break;
				}
				case 13: {
					ImageView iv = (ImageView) findViewById(R.id.helpimg13);
					InputStream is = Constants.mainActivity.getResources()
							.openRawResource(R.drawable.helpimg13);
					Bitmap btp = BitmapFactory.decodeStream(is, null, options);
					iv.setImageBitmap(btp);
					break;
				}
				case 14: {
					ImageView iv = (ImageView) findViewById(R.id.helpimg14);
					InputStream is = Constants.mainActivity.getResources()
							.openRawResource(R.drawable.helpimg14);
					Bitmap btp = BitmapFactory.decodeStream(is, null, options);
					iv.setImageBitmap(btp);
					break;
				}
				case 15: {
					ImageView iv = (ImageView) findViewById(R.id.helpimg15);
					InputStream is = Constants.mainActivity.getResources()
							.openRawResource(R.drawable.helpimg15);
					Bitmap btp = BitmapFactory.decodeStream(is, null, options);
					iv.setImageBitmap(btp);
					break;
				}
				case 16: {
					ImageView iv = (ImageView) findViewById(R.id.helpimg16);
					InputStream is = Constants.mainActivity.getResources()
							.openRawResource(R.drawable.helpimg16);
					Bitmap btp = BitmapFactory.decodeStream(is, null, options);
					iv.setImageBitmap(btp);
					break;
				}
				case 17: {
					// Last slot; it arrives 17 × 500 = 8500 ms after onCreate queued it.
					ImageView iv = (ImageView) findViewById(R.id.helpimg17);
					InputStream is = Constants.mainActivity.getResources()
							.openRawResource(R.drawable.helpimg17);
					Bitmap btp = BitmapFactory.decodeStream(is, null, options);
					iv.setImageBitmap(btp);
					break;
				}
				}
			}
		};
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before any message is handled, since every case looks up its ImageView in this
		// layout.
		setContentView(R.layout.setting_help);

		mainLayout = (LinearLayout) findViewById(R.id.mainLayout);
		// 布局Title
		sys_title_left = (ImageView) findViewById(R.id.sys_title_left);
		sys_title = (TextView) findViewById(R.id.sys_title);
		sys_title.setVisibility(View.VISIBLE);

		sys_title.setText("帮助手册");

		/***************** 主界面 ************************/
		// 左键
		sys_title_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Resets the shared flag before closing; System.gc only requests a collection so
				// the decoded bitmaps can be reclaimed sooner.
				SettingContentView.isHelpOpen = false;
				System.gc();
				finish();
			}
		});

		// Starts at 1 and stops before photosMaxIndex, so messages 1 to 17 are sent, matching the
		// switch cases; message i waits i × 500 ms, so message 3 runs 1500 ms after this loop.
		for (int i = 1; i < photosMaxIndex; i++) {
			mHandler.sendEmptyMessageDelayed(i, i * 500);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Runs for every key, not only back, so the flag is cleared and gc requested even when the
		// key does not close the screen; super then applies the default key handling.
		SettingContentView.isHelpOpen = false;
		System.gc();
		return super.onKeyDown(keyCode, event);
	}

}
