/*
 * Shows the notification tab: a pull-to-refresh list of notices loaded through
 * QueryNotifyAsyncTask, plus a dialog that deletes one notice from local storage. The fields type
 * and indexNum drive each fetch. Type 0 with index 0 reloads the newest items and replaces the
 * list, and type 1 with minIndexNum appends older ones. Each successful parse adds Notice objects
 * to noticeList, which backs noticeAdapter, and then getIndexNum recomputes where the next
 * load-more starts. onShow refreshes when Constants.isNotifyTag is set, except on the first show,
 * whose data the constructor already loads.
 */
package com.prirarix.spl.start.notify;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirarix.spl.start.R;
import com.prirarix.spl.start.activity.ChooseSchoolActivity;
import com.prirarix.spl.start.custom.AbstractContentView;
import com.prirarix.spl.start.custom.MySearchView;
import com.prirarix.spl.start.custom.SettingDialog;
import com.prirarix.spl.start.custom.StartDialog;
import com.prirarix.spl.start.custom.XListView;
import com.prirarix.spl.start.db.Page;
import com.prirarix.spl.start.domain.Notice;
import com.prirarix.spl.start.http.model.BackResult;
import com.prirarix.spl.start.main.MainActivity;
import com.prirarix.spl.start.onekeynet.async.HttpTaskCallBack;
import com.prirarix.spl.start.util.Constants;
import com.prirarix.spl.start.util.DateUtil;
import com.prirarix.spl.start.util.LayoutUtils;
import com.prirarix.spl.start.util.LogUtil;
import com.prirarix.spl.start.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotifyContentView extends AbstractContentView implements
		XListView.IXListViewListener {

	private static LogUtil log = LogUtil.getLogger(NotifyContentView.class);

	private NotifyDetail notifyDetail;

	private LayoutElements layoutElements;

	private MyItemClickListener myItemClickListener;

	private ArrayList<Notice> noticeList = new ArrayList<Notice>();

	private NotifyListAdapter noticeAdapter;

	private int allCount;

	private int noReadCount;

	private Page page;

	private boolean isDeleteAll = true;

	private StartDialog deleteOneDialog;

	private StartDialog deleteAllDialog;

	private MySearchView searchView;

	private View notifyDetailView;

	private Notice tmpNotice;

	private int currentPage = 1;
	private LayoutInflater factroy;
	private View listViewHeadView;
	/**
	 * True from the end of construction until the first onShow finishes, so that first show does
	 * not fetch a second time.
	 */
	private boolean isFirst = false;
	/**
	 * indexNum and type are the parameters of the next fetch; minIndexNum is the indexNum of the
	 * last notice in the list, and load-more resumes from it.
	 */
	private int indexNum = 0;
	private int type = 1;
	private int maxIndexNum = 0;
	private int minIndexNum = 0;

	/**
	 * Label shown by onLoad; it is updated only after being shown, so the list displays the time
	 * of the previous refresh and stays empty until a refresh finishes.
	 */
	private String refreshTime = "";

	public NotifyContentView(Context mcontext, LayoutInflater mfactory) {
		context = mcontext;
		factroy = mfactory;
		mainlayout = factroy.inflate(R.layout.activity_notice, null);
		MainActivity.getTabImageView("notify").setLabelValue(0);
		mainlayout.setBackgroundDrawable(MainActivity.otherbgdr);
		layoutElements = new LayoutElements();
		LayoutUtils.getAllElementsFromLayout(mcontext, layoutElements,
				mainlayout);
		// This first fetch starts before noticeAdapter is assigned below, so the callback depends
		// on the result arriving after this constructor returns. On success it appends the items,
		// enables load-more only when isLast is false and updates the indexes. Pull-to-refresh is
		// enabled whatever the outcome.
		new QueryNotifyAsyncTask().doJob(indexNum,type, new HttpTaskCallBack() {
			@Override
			public void requestReturned(BackResult result) {
				layoutElements.notify_load_progress.setVisibility(View.GONE);
				layoutElements.notice_ListView.setPullRefreshEnable(true);
				if (result.getStatusCode() == 0) {
					if (StringUtil.isNotEmpty(result.getResultInfo())) {
						try {
							JSONObject obj = new JSONObject(
									result.getResultInfo());
							Boolean isLast = obj.getBoolean("isLast");
							JSONArray jsonArray = obj.getJSONArray("list");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject = jsonArray
										.getJSONObject(i);
								Notice notice = new Notice(
										jsonObject.toString());
								noticeList.add(notice);
							}
							noticeAdapter.notifyDataSetChanged();
							if(isLast) {
								layoutElements.notice_ListView.setPullLoadEnable(false);
							} else {
								layoutElements.notice_ListView.setPullLoadEnable(true);
							}
							getIndexNum(noticeList);
						} catch (JSONException e) {
							log.error(e);
						}
					} else {
						noticeAdapter.notifyDataSetChanged();
						onLoad();
					}
				} else {
					noticeAdapter.notifyDataSetChanged();
					onLoad();
				}
			}
		});
		isFirst = true;
		layoutElements.notice_ListView.setOnItemClickListener(new MyItemClickListener());

		// noticeList is normally still empty here, so load-more starts disabled and the first
		// callback turns it on.
		if (noticeList.isEmpty()) {
			layoutElements.notice_ListView.setPullLoadEnable(false);
		} else {
			layoutElements.notice_ListView.setPullLoadEnable(true);
		}
		layoutElements.notice_ListView.setPullRefreshEnable(false);
		noticeAdapter = new NotifyListAdapter(context, 0, noticeList,
				layoutElements.notice_ListView);
		layoutElements.notice_ListView.setAdapter(noticeAdapter);
		layoutElements.notice_ListView.setXListViewListener(this);
	}

	private class LayoutElements {
		public RelativeLayout notice_BaseLayout;
		public TextView notice_ReadCountText;
		public XListView notice_ListView;
		public TextView notice_ClearAllBtn;
		public RelativeLayout notice_ContentLayout;
		public ProgressBar notify_load_progress;
	}

	private void geneItems() {
		// Fetches with the current type and indexNum; a reply missing isLast or list raises
		// JSONException, and the list is left unchanged.
		new QueryNotifyAsyncTask().doJob(indexNum,type, new HttpTaskCallBack() {
			@Override
			public void requestReturned(BackResult result) {
				if (result.getStatusCode() == 0) {
					if (StringUtil.isNotEmpty(result.getResultInfo())) {
						try {
							JSONObject obj = new JSONObject(
									result.getResultInfo());
							Boolean isLast = obj.getBoolean("isLast");
							JSONArray jsonArray = obj.getJSONArray("list");
							// A refresh replaces the list, while load-more keeps the existing
							// items and appends after them.
							if(type == 0) {
								// 刷新获取的总数据
								noticeList.clear();
							}
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject = jsonArray
										.getJSONObject(i);
								Notice notice = new Notice(
										jsonObject.toString());
								noticeList.add(notice);
							}
							noticeAdapter.notifyDataSetChanged();
							onLoad();
							// Refresh always sets indexNum to 0, so both refresh and load-more
							// reach this check, and isLast decides whether more can be loaded.
							if(type == 1 || indexNum == 0) {
								if(isLast) {
									layoutElements.notice_ListView.setPullLoadEnable(false);
								} else {
									layoutElements.notice_ListView.setPullLoadEnable(true);
								}
							}
							getIndexNum(noticeList);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						noticeAdapter.notifyDataSetChanged();
						onLoad();
					}
				} else {
					noticeAdapter.notifyDataSetChanged();
					onLoad();
				}
			}
		});
	}
	

	private void onLoad() {
		layoutElements.notice_ListView.stopRefresh();
		layoutElements.notice_ListView.stopLoadMore();
		layoutElements.notice_ListView.setRefreshTime(refreshTime);
		if(type == 0) { 
			refreshTime = DateUtil.secToStr(System.currentTimeMillis(), "HH:mm");
		}
	}

	/**
	 * Runs on mHandler's thread after a 1000 ms delay; the fetch restarts from index 0 and
	 * replaces the list.
	 */
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				type = 0;
				indexNum = 0;
				geneItems();
			}
		}, 1000);
	}

	@Override
	public void onLoadMore() {
		currentPage++;
		// Resumes from minIndexNum, the indexNum of the last notice shown, after the same 1000 ms
		// delay.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				type = 1;
				indexNum = minIndexNum;
				geneItems();
			}
		}, 1000);
	}

	private void addData() {
		page.setCurrentPage(this.currentPage++);
		page.update(currentPage, allCount);
		List<Notice> list = Constants.getNoticeDBManager().queryByPage(page);
		for (Notice n : list) {
			noticeList.add(0, n);
		}
	}

	public void hideKeyBoard(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}



	/**
	 * 同下拉刷新，重新显示通知服务的最新一页，并更新本地保存通知的未读数
	 */
	public void refresh() {
		type = 0;
		indexNum = 0;
		geneItems();
		// The tab badge comes from the unread count in the local notice database, not from the
		// fetched list.
		MainActivity.getTabImageView("notify").setLabelValue(
				Constants.getNoticeDBManager().getNOReadCount());
	}

	public class MyItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// List positions are one more than noticeList indexes and position 0 is ignored, so
			// row 1 opens noticeList[0].
			if(position-1>=0 && noticeList.get(position-1)!=null) {
				Notice notice = noticeList.get(position-1);
				Intent intent = new Intent(context,
						NotifyDetailActivity.class);
				Bundle bundle = new Bundle();
				// The whole notice is passed as a Serializable extra under the key "notice".
				bundle.putSerializable("notice", notice);
				intent.putExtras(bundle);
				context.startActivity(intent);
				Constants.mainActivity.overridePendingTransition(
						android.R.anim.fade_in,
						android.R.anim.fade_out);
				log.addLog("NOTIFY", "查看消息:" + notice.getTitle());
			}
		}
	}

	/**
	 * Created on the thread that constructs this view, so the delayed fetches and delete dialogs
	 * run on that thread's looper.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Message 0 asks to delete the notice at the bundle's position, using the same offset
			// as item clicks; it is ignored while the left menu is open.
			case 0:
				if (MainActivity.leftMenu.getmenu().isMenuShowing()) {
				} else {
					Bundle bundle = msg.getData();
					int position = bundle.getInt("position");
					if (position > 0) {
						final Notice notice = noticeList.get(position - 1);
						final int mposition = position;
						SettingDialog dialog = new SettingDialog(context);
						dialog.setTitle("通知")
								.setPositiveButton("删除",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
												// Removes the row from the database, deletes its
												// cached image when the path is a regular file,
												// reloads allCount, and then drops the entry at the
												// captured position from the in-memory list.
												Constants
														.getNoticeDBManager()
														.deleteById(
																notice.getId());
												File file = new File(notice
														.getLocalImgUrl());
												if (file.isFile()) {
													file.delete();
												}
												allCount = Constants.noticeDBManager
														.getAllCount();
												noticeList
														.remove(mposition - 1);
												noticeAdapter
														.notifyDataSetChanged();
												log.addLog("NOTIFY",
														"删除消息:"
																+ notice.getTitle());
											}
										});
						dialog.show();
					}
				}
				break;
			default:
				break;
			}
		}

	};

	@Override
	public void onShow() {
		log.addLog("NOTIFY", "访问消息Tab");
		super.onShow();
		ChooseSchoolActivity.hasChooseSchool = false;
		// 判断学校有没有选择
		if (!Constants.sysInfoSpre.getBoolean("isChooseSchool", false)) {
			if (MainActivity.isNotChooseSchool) {
				Intent intent = new Intent();
				intent.setClass(context.getApplicationContext(),
						ChooseSchoolActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.getApplicationContext().startActivity(intent);
			} else {
				if (Constants.isNotifyTag) {
					if (!isFirst) {
						refresh();
					}
				}
				MainActivity.isNotChooseSchool = true;
			}
		} else {
			if (Constants.isNotifyTag) {
				if (!isFirst) {
					refresh();
				}
			}
		}
		// Clearing isNotifyTag means one refresh at most for each time the flag is set elsewhere.
		isFirst = false;
		Constants.isNotifyTag = false;
	}

	@Override
	public void onBackToFront() {
		super.onBackToFront();
	}
	
	/**
	 * maxIndexNum is the largest indexNum, found by sorting a copy, while minIndexNum is the
	 * indexNum of the last list entry, not the smallest. Example: indexNums 5, 9, 7 give max 9 and
	 * min 7. An empty list leaves both unchanged.
	 */
	public void getIndexNum(List<Notice> list) {
		if(!list.isEmpty()) {
			Integer[] array = new Integer[list.size()];
			for (int i = 0; i < list.size(); i++) {
				array[i] = list.get(i).getIndexNum();
			}
			Arrays.sort(array);
			maxIndexNum  = array[array.length - 1];
			minIndexNum  = list.get(list.size() - 1).getIndexNum();
		}
	} 

}
