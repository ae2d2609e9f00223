/*
 * Runs a first-launch guide. onCreate inflates one page per entry of PAGE_LAYOUTS and builds a
 * matching row of indicator dots. It then hands the pages to a ViewPager whose adapter only
 * attaches and detaches views that already exist. Page changes repaint the dots through showDot.
 * The button on the last page calls endFirstRun, which clears the isFirst flag in the sysInfo
 * preferences and opens MainActivity.
 */
package com.prirarix.spl.start.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prirarix.spl.start.R;
import com.prirarix.spl.start.main.MainActivity;

import java.util.ArrayList;

/**
 * 首次运行的使用引导：四页介绍左右滑动，最后一页点"立即体验"结束首次运行并进入主界面
 */
public class HelpUseActivity extends Activity {

	/**
	 * Page order here is the swipe order. The last entry must contain a view with id R.id.tiyan,
	 * because onCreate looks it up on the last page without a null check.
	 */
	private static final int[] PAGE_LAYOUTS = {
			R.layout.intro_pic1, R.layout.intro_pic2, R.layout.intro_pic3, R.layout.intro_pic4
	};

	private ViewPager viewPager;
	private LinearLayout pageIndicator;
	/**
	 * Pages are inflated once and kept for the activity's whole lifetime. The adapter never
	 * inflates anything, so pages and dots always hold PAGE_LAYOUTS.length entries at matching
	 * indexes.
	 */
	private ArrayList<View> pages = new ArrayList<View>();
	private ImageView[] dots;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_use);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		pageIndicator = (LinearLayout) findViewById(R.id.pageIndicator);

		LayoutInflater inflater = LayoutInflater.from(this);
		dots = new ImageView[PAGE_LAYOUTS.length];
		for (int i = 0; i < PAGE_LAYOUTS.length; i++) {
			pages.add(inflater.inflate(PAGE_LAYOUTS[i], null));
			// 页码圆点
			dots[i] = new ImageView(this);
			// The padding is in raw pixels, not dp, so the gap between dots varies with screen
			// density.
			dots[i].setPadding(8, 0, 8, 0);
			pageIndicator.addView(dots[i]);
		}
		// The pager does not report its initial page through onPageSelected, so the first dot has
		// to be lit here by hand.
		showDot(0);

		pages.get(PAGE_LAYOUTS.length - 1).findViewById(R.id.tiyan)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						endFirstRun();
					}
				});

		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the page view itself as the key, so an identity
				// comparison is enough to match a view to its key.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(pages.get(position));
				return pages.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Removing only detaches the view. It stays in pages and instantiateItem re-adds
				// that same object when the page comes back into range.
				container.removeView((View) object);
			}
		});
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showDot(position);
			}
		});
	}

	/**
	 * 当前页的圆点高亮
	 */
	private void showDot(int position) {
		for (int i = 0; i < dots.length; i++) {
			dots[i].setImageResource(i == position ? R.drawable.page_indicator_s
					: R.drawable.page_indicator_h);
		}
	}

	/**
	 * 结束首次运行：记录isFirst=false，进入主界面
	 */
	private void endFirstRun() {
		Editor editor = getSharedPreferences("sysInfo", MODE_PRIVATE).edit();
		editor.putBoolean("isFirst", false);
		// commit writes synchronously, so the flag is stored before MainActivity starts. finish
		// then keeps the guide off the back stack.
		editor.commit();
		startActivity(new Intent(HelpUseActivity.this, MainActivity.class));
		finish();
	}
}
