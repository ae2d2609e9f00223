/*
 * Base for tab content views that stack PushView layers over a main layout and keep MainActivity's
 * shared title bar in step with that stack. setPushWindow pushes a layer and shows its back title.
 * pullView or a click on the back button or title pops a layer, and once the stack is empty the
 * logo returns and onBackToFront is called. onStart must run first, because it copies the title
 * widgets from MainActivity's static fields, and title updates are skipped while backbtn is null.
 * onShow chooses the logo and the bar backgrounds from the current fragment's id.
 */
package com.prirarix.spl.start.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirarix.spl.start.R;
import com.prirarix.spl.start.club.ClubFragment;
import com.prirarix.spl.start.fundation.fragment.FragmentContentBean;
import com.prirarix.spl.start.main.MainActivity;
import com.prirarix.spl.start.util.Constants;

import java.util.ArrayList;

public class AbstractContentView {
	protected View mainlayout;
	/**
	 * 页面分层用堆栈结构，存储推入的 PushView
	 */
	protected ArrayList<PushView> pushWindowStack = new ArrayList<PushView>();
	protected Context context;


	/**
	 * Null until onStart copies it from MainActivity. While it is null, pushing and popping still
	 * change the stack, but the title bar is left alone.
	 */
	protected ImageView backbtn;

	protected RelativeLayout titleLayout1;
	protected ImageView shareBackBtn;
	protected ImageView sufellow_title_left;
	protected ImageView title_logo;
	protected TextView title_text;
	protected ImageView sysBackBtn;

	/**
	 * Removes the given layer from any position in the stack, not only the top. If the layer is
	 * not in the stack, remove returns false and nothing else happens.
	 */
	public void pullView(PushView pv) {
		if (pushWindowStack.remove(pv)) {
			pv.pullSelf();
			if (pushWindowStack.size() == 0) {
				if (backbtn != null) {
					MainActivity.setBtnInVisibleTitleVisible();
					onBackToFront();
				}
			} else {
				if (backbtn != null) {
					// The title now shows the back title of the layer left on top.
					title_text.setText(pushWindowStack.get(
							pushWindowStack.size() - 1).getBackTitle());
					MainActivity.setBtnVisibleTitleInVisible();
				}
			}
		}
	}

	/**
	 * Appends to the top with no duplicate check, so pushing the same view twice leaves two
	 * entries that each need a pop.
	 */
	public void setPushWindow(PushView view) {
		if (view.hasAnimation()) {
			view.startAnimation(view.getShowAnimation());
		}
		view.setVisibility(View.VISIBLE);
		pushWindowStack.add(view);
		if (backbtn != null) {
			title_text.setText(view.getBackTitle());
			MainActivity.setBtnVisibleTitleInVisible();
			// Clicks on either the title layout or the back button pop the top layer.
			titleLayout1.setOnClickListener(pushWindowlistener);
			backbtn.setOnClickListener(pushWindowlistener);
		}
	}

	/**
	 * Pops only the top layer. If the top entry is null, it stays in the stack and the click does
	 * nothing. Unlike pullView, it also restores the fragment's logo when the stack empties.
	 */
	protected android.view.View.OnClickListener pushWindowlistener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (pushWindowStack.size() - 1 >= 0) {
				if (pushWindowStack.get(pushWindowStack.size() - 1) != null) {
					PushView currView = pushWindowStack.get(pushWindowStack
							.size() - 1);
					pushWindowStack.remove(pushWindowStack.size() - 1);
					currView.pullSelf();
					if (pushWindowStack.size() == 0) {
						if (backbtn != null) {
							MainActivity.setBtnInVisibleTitleVisible();
							changeLogo(MainActivity.getCurrentFragmentContent());
							onBackToFront();
						}
					} else {
						if (backbtn != null) {
							title_text.setText(pushWindowStack.get(
									pushWindowStack.size() - 1).getBackTitle());
							MainActivity.setBtnVisibleTitleInVisible();
						}
					}
				}
			}
		}
	};

	/**
	 * 页面显示时，执行动作
	 */
	public void onShow() {

		// When the tab is shown again with layers still pushed, the top layer's title comes back
		// and the back listener is reattached.
		if (pushWindowStack.size() > 0) {
			if (backbtn != null) {
				title_text.setText(pushWindowStack.get(
						pushWindowStack.size() - 1).getBackTitle());
				MainActivity.setBtnVisibleTitleInVisible();
				backbtn.setOnClickListener(pushWindowlistener);
			}
		} else {
			if (backbtn != null) {
				MainActivity.setBtnInVisibleTitleVisible();
			}
		}
		changeTitlePic(MainActivity.getCurrentFragmentContent());
		changeTopAndBottomPic(MainActivity.getCurrentFragmentContent());
		// The club tab runs full screen, so its tab bar and title layout are hidden. Every other
		// tab shows them.
		if(MainActivity.getCurrentFragmentContent().getFragment() instanceof ClubFragment){
			MainActivity.tabs.setVisibility(View.GONE);
			MainActivity.titleLayout.setVisibility(View.GONE);
		}else{
			MainActivity.tabs.setVisibility(View.VISIBLE);
			MainActivity.titleLayout.setVisibility(View.VISIBLE);
		}
		MainActivity.openDb();
	}

	/**
	 * The "onekey" tab gets the tab_divider and bg5 backgrounds. Every other id gets tab_divider1
	 * and top11.
	 */
	private void changeTopAndBottomPic(FragmentContentBean currentFragmentContent) {
		if(!currentFragmentContent.getId().equals("onekey")){
			Bitmap bp=Constants.readBitmap(MainActivity.context, R.drawable.tab_divider1);
			MainActivity.mTabHost.setBackgroundDrawable(new BitmapDrawable(bp));
			MainActivity.titleLayout.setBackgroundDrawable(MainActivity.context.getResources()
					.getDrawable(R.drawable.top11));
		}else{
			Bitmap bp=Constants.readBitmap(MainActivity.context, R.drawable.tab_divider);
			MainActivity.mTabHost.setBackgroundDrawable(new BitmapDrawable(bp));
			MainActivity.titleLayout.setBackgroundDrawable(MainActivity.context.getResources()
					.getDrawable(R.drawable.bg5));
		}
	}

	/**
	 * Empty hook, called after the last pushed layer is popped while backbtn is set.
	 */
	public void onBackToFront() {
	}

	public void onHide() {
		System.out.println("hide");
	}

	public void onDestroy() {
	}

	/**
	 * The widgets must be copied before onShow, which reads backbtn, title_logo and title_text.
	 */
	public void onStart() {
		backbtn = MainActivity.backbtn;
		titleLayout1 = MainActivity.titleLayout1;
		title_logo = MainActivity.title_logo;
		title_text = MainActivity.title_text;
		onShow();
	}

	/**
	 * For ids other than "onekey", when layers exist and both title widgets are set, the logo is
	 * hidden and the top layer's title is shown. Any other case falls back to changeLogo.
	 */
	public void changeTitlePic(FragmentContentBean fcb) {
		if (!fcb.getId().equals("onekey")) {
			if (pushWindowStack.size() > 0) {
				if (title_logo != null) {
					if (title_text != null) {
						title_logo.setVisibility(View.GONE);
						title_text.setVisibility(View.VISIBLE);
						title_text.setText(pushWindowStack.get(
								pushWindowStack.size() - 1).getBackTitle());
					} else {
						changeLogo(fcb);
					}
				} else {
					changeLogo(fcb);
				}
			} else {
				changeLogo(fcb);
			}
		} else {
			// The "onekey" tab always uses the logo drawable. Text is shown while layers exist and
			// the logo is shown when none do.
			title_logo.setBackgroundResource(R.drawable.logo);
			if (pushWindowStack.size() > 0) {
				if (title_logo != null) {
					if (title_text != null) {
						title_logo.setVisibility(View.GONE);
						title_text.setVisibility(View.VISIBLE);
					}
				}
			} else {
				if (title_logo != null && title_text != null) {
					title_logo.setVisibility(View.VISIBLE);
					title_text.setVisibility(View.GONE);
				}
			}
		}

	}

	/**
	 * Maps five known ids to logo drawables; an unknown id leaves the current background as it is.
	 * Afterwards the logo shows and the text hides only when the stack is empty.
	 */
	private void changeLogo(FragmentContentBean fcb) {
		if (fcb != null && title_logo != null) {
			if (fcb.getId().equals("onekey")) {
				title_logo.setBackgroundResource(R.drawable.logo);
			} else if (fcb.getId().equals("selfservice")) {
				title_logo.setBackgroundResource(R.drawable.logo2);
			} else if (fcb.getId().equals("notify")) {
				title_logo.setBackgroundResource(R.drawable.logo3);
			} else if (fcb.getId().equals("baifubao")) {
				title_logo.setBackgroundResource(R.drawable.logo4);
			} else if (fcb.getId().equals("suwifi")) {
				title_logo.setBackgroundResource(R.drawable.logo5);
			}
		}
		if (pushWindowStack.size() == 0) {
			if (title_logo != null) {
				if (title_text != null) {
					title_logo.setVisibility(View.VISIBLE);
					title_text.setVisibility(View.GONE);
				}
			}
		}

	}

	public View getMainlayout() {
		return mainlayout;
	}

	public ImageView getSysBackBtn() {
		return sysBackBtn;
	}

	public void setSysBackBtn(ImageView sysBackBtn) {
		this.sysBackBtn = sysBackBtn;
	}

	public ImageView getSufellow_title_left() {
		return sufellow_title_left;
	}

	public void setSufellow_title_left(ImageView sufellow_title_left) {
		this.sufellow_title_left = sufellow_title_left;
	}

	public ImageView getBackbtn() {
		return backbtn;
	}

	public void setBackbtn(ImageView backbtn) {
		this.backbtn = backbtn;
	}

	public ImageView getShareBackBtn() {
		return shareBackBtn;
	}

	public void setShareBackBtn(ImageView shareBackBtn) {
		this.shareBackBtn = shareBackBtn;
	}

}
