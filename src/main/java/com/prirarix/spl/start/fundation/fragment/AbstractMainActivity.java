/*
 * Base for a bottom-tab screen: a subclass supplies the tab list, and onCreate adds every tab's
 * fragment to the tab content frame, attaches only the first, then builds one indicator per tab.
 * Switching tabs hides the old fragment, attaches the new one on its first visit or shows it
 * later, updates the static current bean and selected tag, and calls the MaintabChange hook. Tab
 * host, tab list, icons and selection are static, so other classes read them without an instance.
 * onDestroy closes the database managers held in Constants.
 */
package com.prirarix.spl.start.fundation.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.prirarix.spl.start.R;
import com.prirarix.spl.start.custom.ImageViewWithNumber;
import com.prirarix.spl.start.notify.NotifyFragment;
import com.prirarix.spl.start.util.Constants;
import com.prirarix.spl.start.util.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public abstract class AbstractMainActivity extends FragmentActivity {
	public static TabHost mTabHost;
	public static TabWidget tabs;
	public static RelativeLayout titleLayout;
	public static List<FragmentContentBean> fragmentContentList;
	protected static String selectedTag;
	/**
	 * Index i matches fragmentContentList index i; an entry turns true once that fragment has been
	 * attached and is only reset in onCreate.
	 */
	private boolean[] isAttached;// 记录Fragments的attach状态

	public static View selfservicetab;
	private FrameLayout frame;
	protected Drawable dr;

	private Bitmap bm;

	/**
	 * Filled by setupIndicator with each tab's icon view, keyed by tab id; cleared in initTabMenu
	 * so a recreated activity does not keep views from an earlier one.
	 */
	protected static HashMap<String, ImageViewWithNumber> TabImages = new HashMap<String, ImageViewWithNumber>();

	private RelativeLayout slide;
	private static FragmentContentBean currentFragmentContent;
	private static LogUtil log = LogUtil
			.getLogger(AbstractMainActivity.class);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_content);
		// 在Fragments全attach之前的状态: 所有Fragment都已add,第一个attach,其余detach
		fragmentContentList = getFragmentContentList();
		// The subclass list must be non-empty: isAttached[0] and get(0) below throw on an empty
		// list.
		isAttached = new boolean[fragmentContentList.size()];
		Arrays.fill(isAttached, false);
		isAttached[0] = true;
		titleLayout = (RelativeLayout) findViewById(R.id.titlelayout);// 标题区

		frame = (FrameLayout) findViewById(android.R.id.tabcontent);// TabWidget的内容区
		tabs = (TabWidget) findViewById(android.R.id.tabs);// TabWidget
		// Fragments are added first, then the tabs; selectedTag is set only afterwards to the
		// first tab's id, matching the fragment attached in initFragmentContent.
		initFragmentContent();

		initTabMenu(); // 底部tab布局
		selectedTag = fragmentContentList.get(0).getId();

	}

	public static FragmentContentBean getCurrentFragmentContent() {
		return currentFragmentContent;
	}

	public static ImageViewWithNumber getTabImageView(String id) {
		return TabImages.get(id);
	}

	private void initTabMenu() {
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);// TabHost
		mTabHost.setup();
		dr = getResources().getDrawable(R.drawable.tab_divider);
		mTabHost.setBackgroundDrawable(dr);
		TabImages.clear();
		for (FragmentContentBean bean : fragmentContentList) {
			TabHost.TabSpec specAndroid = mTabHost.newTabSpec(bean.getId());
			specAndroid.setIndicator(setupIndicator(bean.getId(),
					bean.getLabel(), bean.getIcon()));
			// The visible page is not this tab content but the fragment placed in
			// android.R.id.tabcontent under the same id.
			specAndroid.setContent(new DummyTabContent(this));
			mTabHost.addTab(specAndroid);
		}
		// The change listener is set only after this, so selecting the first tab here does not run
		// onTabChanged.
		mTabHost.setCurrentTab(0);
		mTabHost.setOnTabChangedListener(new MainTabChangeListener());
	}

	public TabHost getmTabHost() {
		return mTabHost;
	}

	public void initFragmentContent() {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		for (FragmentContentBean bean : fragmentContentList) {
			// Each fragment is tagged with its bean id and detached at once; onTabChanged finds
			// fragments by these tags, so ids must be unique.
			ft.add(android.R.id.tabcontent, bean.getFragment(), bean.getId());
			ft.detach(bean.getFragment());
		}
		ft.attach(fragmentContentList.get(0).getFragment());// 给FragmentManager添加Fragment状态
		currentFragmentContent = fragmentContentList.get(0);
		// The commit runs later, so the tags are not yet findable by findFragmentByTag when this
		// method returns.
		ft.commit();
	}

	private View setupIndicator(final String id, String label, int drawableId) {
		View view = LayoutInflater.from(this).inflate(
				R.layout.tab_indicator,
				mTabHost.getTabWidget(), false);
		TextView tv = (TextView) view.findViewById(R.id.title);
		tv.setText(label);
		tv.setTextColor(Color.WHITE);
		// Divides 21 by the screen scale and then by the density, so the label shrinks as either
		// grows.
		tv.setTextSize(21 / Constants.getScreenScale()
				/ Constants.getScreenDensity());
		ImageViewWithNumber iv = (ImageViewWithNumber) view
				.findViewById(R.id.icon);
		// Each tab's raw icon is decoded and scaled to a 34dp square; bm is overwritten per tab
		// and keeps only the last one.
		bm = BitmapFactory.decodeStream(getResources().openRawResource(
				drawableId));
		iv.setImageBitmap(Constants.scaleBottomImg(bm, (int) Constants.dip2px(34),
				(int) Constants.dip2px(34)));

		TabImages.put(id, iv);

		// Only the notify tab gets this listener; it acts on a finger lift while notify is already
		// the selected tab and unread notices exist.
		if ("notify".equals(id)) {
			view.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {

					if (event.getAction() == MotionEvent.ACTION_UP) {
						if ("notify".equals(getCurTag())) {
							int noread = Constants.getNoticeDBManager()
									.getNOReadCount();
							if (noread > 0) {
								NotifyFragment f = (NotifyFragment) currentFragmentContent
										.getFragment();
							}
						}

					}
					return false;// 不要拦截消息
				}

			});
		}
		// Keeps the self-service tab's indicator view in a static field for access outside this
		// class.
		if ("selfservice".equals(id)) {
			selfservicetab = view;

		}

		return view;
	}


	public String getCurTag() {
		return selectedTag;
	}

	/**
	 * Called once in onCreate; the first entry becomes the initial tab, and each bean's id serves
	 * as tab id and fragment tag.
	 */
	protected abstract List<FragmentContentBean> getFragmentContentList();

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each manager in Constants is closed and nulled only when it exists; dataBaseHelper is
		// closed after all managers.
		if (Constants.noticeDBManager != null) {
			Constants.noticeDBManager.close();
			Constants.noticeDBManager = null;
		}
		if (Constants.suggestDBManager != null) {
			Constants.suggestDBManager.close();
			Constants.suggestDBManager = null;
		}

		if (Constants.ssiddbManager != null) {
			Constants.ssiddbManager.close();
			Constants.ssiddbManager = null;
		}
		if (Constants.logDBManager != null) {
			Constants.logDBManager.close();
			Constants.logDBManager = null;
		}
		if (Constants.selfServiceConfigDBManager != null) {
			Constants.selfServiceConfigDBManager.close();
			Constants.selfServiceConfigDBManager = null;
		}
		if (Constants.detailDBManager != null) {
			Constants.detailDBManager.close();
			Constants.detailDBManager = null;
		}
		if (Constants.schoolDBManager != null) {
			Constants.schoolDBManager.close();
			Constants.schoolDBManager = null;
		}
		if (Constants.recommendedDBManager != null) {
			Constants.recommendedDBManager.close();
			Constants.recommendedDBManager = null;
		}
		if (Constants.switchAuthDBManager != null) {
			Constants.switchAuthDBManager.close();
			Constants.switchAuthDBManager = null;
		}
		if (Constants.dataBaseHelper != null) {
			Constants.dataBaseHelper.close();
			Constants.dataBaseHelper = null;
		}

	}


	public void setmTabHost(TabHost mTabHost) {
		this.mTabHost = mTabHost;
	}

	/*
	 * 底部标签切换监听类
	 */
	private class MainTabChangeListener implements TabHost.OnTabChangeListener {
		@Override
		public void onTabChanged(String tabId) {

			// These flags are only set true here; this class never clears them.
			if ("notify".equals(tabId)) {
				Constants.isNotifyTag = true;
			}
			if ("baifubao".equals(tabId)) {
				Constants.isBaifubaoTag = true;
			}

			FragmentManager fm = getSupportFragmentManager(); // v4 包中获取
			FragmentTransaction ft = fm.beginTransaction();
			// 每次事务：切换之前将使用的Fragment隐藏，新的Fragment如果之前未附加过则附加到Activity中，
			// 如果该新的Fragment之前已经附加过，就直接显示出来即可。
			Fragment oldFrament = fm.findFragmentByTag(selectedTag);
			ft.hide(oldFrament);
			// support-v4 r7 has no getFragments(): the tabs' fragments are looked up by their tags,
			// in the order they were added.
			List<Fragment> fragments = new ArrayList<Fragment>();
			// Built in the same order as fragmentContentList, so index i lines up with
			// isAttached[i].
			for (FragmentContentBean bean : fragmentContentList) {
				fragments.add(fm.findFragmentByTag(bean.getId()));
			}

			for (int i = 0; i < fragments.size(); i++) {
				Fragment fragment = fragments.get(i);
				if (fragment.getTag().equals(tabId)) {
					// With tabs a, b, c and a shown: picking b hides a and attaches b; picking a
					// again hides b and shows a, since a was attached in initFragmentContent.
					if (!isAttached[i]) {

						ft.attach(fragment);
						isAttached[i] = true;

					} else {
						// 使附加的当前的Fragment可见
						ft.show(fragment);
					}
				}

				if (fragmentContentList.get(i).getId().equals(tabId)) {
					currentFragmentContent = fragmentContentList.get(i);
				}
			}
			// The hook sees the old and new tags before selectedTag changes and before the
			// transaction is committed.
			MaintabChange(selectedTag, tabId);
			selectedTag = tabId;
			// Allows the switch even after the activity state is saved; the change may then be
			// lost if the state is restored.
			ft.commitAllowingStateLoss();
		}
	}

	/**
	 * 切换TAB时的钩子函数
	 *
	 * @param oldTag
	 * @param curTag
	 */
	protected abstract void MaintabChange(String oldTag, String curTag);
}
