/*
 * Extends ListView with a header at position 0 and a footer at the end, and reads touch moves
 * itself to stretch them. Pull distance is kept in layout params: the header's visible part is its
 * content height, and the footer's is the content's bottom margin. Releasing past a threshold
 * calls startRefresh or startLoadMore, which set the refreshing or loading flag and call the
 * listener. That flag blocks further triggers until stopRefresh or stopLoadMore clears it. The
 * class is its own scroll listener so it can also load when scrolling stops at the end.
 */
package com.prirarix.spl.start.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prirarix.spl.start.R;

/**
 * 可下拉刷新、上拉加载更多的列表。
 * 表头（位置0）在列表顶部下拉超过其高度后松开即刷新（onRefresh）；表尾在列表底部上拉后松开、被点击、
 * 或滚动停在底部时加载更多（onLoadMore）。刷新、加载结束后由调用者调用stopRefresh、stopLoadMore复位。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * 刷新和加载更多的回调
	 */
	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}

	/**
	 * Header and footer share these three display states. READY means that releasing now would
	 * trigger a refresh or a load.
	 */
	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_LOADING = 2;

	/**
	 * 手指移动距离与表头、表尾拉开距离之比
	 */
	private static final float PULL_RATIO = 1.8f;

	private IXListViewListener listener;

	private View headerContent;
	private ImageView headerArrow;
	private ProgressBar headerProgress;
	private TextView headerHint;
	private TextView headerTime;
	/**
	 * 表头完全显示时的高度，下拉超过它松开即刷新
	 */
	private int headerHeight;
	private boolean pullRefreshEnable = true;
	private boolean refreshing = false;

	private View footerView;
	private View footerContent;
	private ProgressBar footerProgress;
	private TextView footerHint;
	private boolean footerAdded = false;
	private boolean pullLoadEnable = false;
	private boolean loading = false;
	/**
	 * 表尾上拉超过这个距离松开即加载更多
	 */
	private int pullLoadDistance;

	/**
	 * -1 marks that no touch is being tracked, so a move that arrives without a preceding down
	 * starts from zero movement.
	 */
	private float lastY = -1;
	/**
	 * 本次触摸拉动过表头或表尾；松开时不再当作点击交给列表
	 */
	private boolean pulling = false;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		setOnScrollListener(this);
		LayoutInflater inflater = LayoutInflater.from(context);

		View headerView = inflater.inflate(R.layout.xlistview_header, null);
		headerContent = headerView.findViewById(R.id.xlistview_header_content);
		headerArrow = (ImageView) headerView.findViewById(R.id.xlistview_header_arrow);
		headerProgress = (ProgressBar) headerView.findViewById(R.id.xlistview_header_progressbar);
		headerHint = (TextView) headerView.findViewById(R.id.xlistview_header_hint_textview);
		headerTime = (TextView) headerView.findViewById(R.id.xlistview_header_time);
		// Read from the first child's layout params, so that child must have a fixed pixel height
		// in the layout. MATCH_PARENT or WRAP_CONTENT would give a negative threshold.
		headerHeight = ((ViewGroup) headerContent).getChildAt(0).getLayoutParams().height;
		// Added as a non-selectable header with no data, so it takes position 0 and shifts every
		// adapter item down by one.
		addHeaderView(headerView, null, false);

		footerView = inflater.inflate(R.layout.xlistview_footer, null);
		footerContent = footerView.findViewById(R.id.xlistview_footer_content);
		footerProgress = (ProgressBar) footerView.findViewById(R.id.xlistview_footer_progressbar);
		footerHint = (TextView) footerView.findViewById(R.id.xlistview_footer_hint_textview);
		// The footer content starts hidden. Only setPullLoadEnable(true) shows it, which matches
		// pullLoadEnable's false default.
		footerContent.setVisibility(View.GONE);

		// 50 dp converted to pixels, for example 100 px at density 2.0.
		pullLoadDistance = (int) (50 * context.getResources().getDisplayMetrics().density);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 表尾在设置适配器前加入一次，保证它总在最后
		if (!footerAdded) {
			footerAdded = true;
			addFooterView(footerView, null, false);
		}
		super.setAdapter(adapter);
	}

	/**
	 * 是否允许下拉刷新；不允许时表头不显示
	 */
	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
		headerContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * 是否允许加载更多；不允许时表尾不显示（如已是最后一页）
	 */
	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		if (enable) {
			footerContent.setVisibility(View.VISIBLE);
			// If a load is still running when loading is re-enabled, the footer keeps showing
			// progress instead of resetting.
			setFooterState(loading ? STATE_LOADING : STATE_NORMAL);
			footerView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		} else {
			footerContent.setVisibility(View.GONE);
			footerView.setOnClickListener(null);
		}
	}

	public void setXListViewListener(IXListViewListener l) {
		listener = l;
	}

	/**
	 * 刷新结束：收起表头
	 */
	public void stopRefresh() {
		// Does nothing unless a refresh is running, so a stray call cannot collapse a header the
		// user is still dragging.
		if (refreshing) {
			refreshing = false;
			setHeaderVisibleHeight(0);
			setHeaderState(STATE_NORMAL);
		}
	}

	/**
	 * 加载结束：表尾恢复为“查看更多”
	 */
	public void stopLoadMore() {
		if (loading) {
			loading = false;
			setFooterState(STATE_NORMAL);
		}
	}

	/**
	 * 表头显示的上次刷新时间
	 */
	public void setRefreshTime(String time) {
		headerTime.setText(time);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			pulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (lastY == -1) {
				lastY = ev.getRawY();
			}
			// deltaY is the movement since the previous event only, in screen coordinates, so the
			// header and footer change step by step.
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0
					&& (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
				// 在顶部下拉：拉开表头，超过表头高度时提示松开刷新
				setHeaderVisibleHeight((int) (getHeaderVisibleHeight() + deltaY / PULL_RATIO));
				// The header grew by deltaY / PULL_RATIO, so a 90 px drag opens it by 50 px.
				// Moving back up gives a negative delta that shrinks it, and the height is clamped
				// at 0.
				setHeaderState(getHeaderVisibleHeight() > headerHeight ? STATE_READY : STATE_NORMAL);
				// Pins the list to its top while the header grows. Returning true below keeps the
				// move from also scrolling the list.
				setSelection(0);
				pulling = true;
				return true;
			} else if (pullLoadEnable && !loading && getLastVisiblePosition() == getCount() - 1
					&& (getFooterPull() > 0 || deltaY < 0)) {
				// 在底部上拉：拉开表尾，超过加载距离时提示松开加载
				setFooterPull((int) (getFooterPull() - deltaY / PULL_RATIO));
				// getCount includes header and footer, so the test above means the footer row is
				// on screen. Upward moves have a negative deltaY, so a 90 px upward drag adds 50
				// px to the bottom margin.
				setFooterState(getFooterPull() > pullLoadDistance ? STATE_READY : STATE_NORMAL);
				pulling = true;
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastY = -1;
			if (getHeaderVisibleHeight() > 0) {
				// Releasing past the full header height starts a refresh; a shorter pull just lets
				// the header spring back.
				if (pullRefreshEnable && !refreshing && getHeaderVisibleHeight() > headerHeight) {
					startRefresh();
				}
				// 刷新中表头保持完全显示，否则收起
				setHeaderVisibleHeight(refreshing ? headerHeight : 0);
			}
			if (getFooterPull() > 0) {
				if (pullLoadEnable && !loading && getFooterPull() > pullLoadDistance) {
					startLoadMore();
				}
				// The footer margin always returns to 0 on release. Loading progress is shown
				// through the footer state, not through its height.
				setFooterPull(0);
			}
			if (pulling) {
				pulling = false;
				// Rewriting the event in place means ListView sees a cancel and ends the gesture
				// without a click or a fling.
				ev.setAction(MotionEvent.ACTION_CANCEL);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 滚动停在底部（表尾可见）且有数据时加载更多
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1
				&& getCount() > getHeaderViewsCount() + getFooterViewsCount()) {
			// The count test needs at least one adapter item besides header and footer, so an
			// empty list does not load on every idle scroll. startLoadMore itself ignores the call
			// while loading is disabled or already running.
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// 只在滚动停止时（onScrollStateChanged）判断是否到底
	}

	private void startRefresh() {
		// refreshing is set before the listener runs. So if onRefresh calls stopRefresh
		// immediately, the release handling still collapses the header to 0.
		refreshing = true;
		setHeaderState(STATE_LOADING);
		if (listener != null) {
			listener.onRefresh();
		}
	}

	private void startLoadMore() {
		if (!pullLoadEnable || loading) {
			return;
		}
		loading = true;
		setFooterState(STATE_LOADING);
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	private int getHeaderVisibleHeight() {
		return headerContent.getLayoutParams().height;
	}

	private void setHeaderVisibleHeight(int height) {
		ViewGroup.LayoutParams lp = headerContent.getLayoutParams();
		// Negative heights from upward moves are clamped to 0, which hides the header content.
		lp.height = Math.max(0, height);
		headerContent.setLayoutParams(lp);
	}

	private void setHeaderState(int state) {
		headerArrow.setVisibility(state == STATE_LOADING ? View.INVISIBLE : View.VISIBLE);
		headerProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
		// The arrow turns 180 degrees in READY to show that releasing will refresh.
		headerArrow.setRotation(state == STATE_READY ? 180 : 0);
		if (state == STATE_READY) {
			headerHint.setText(R.string.xlistview_header_hint_ready);
		} else if (state == STATE_LOADING) {
			headerHint.setText(R.string.xlistview_header_hint_loading);
		} else {
			headerHint.setText(R.string.xlistview_header_hint_normal);
		}
	}

	private int getFooterPull() {
		// The cast requires footerContent to sit in a LinearLayout inside the footer layout; other
		// params types would throw ClassCastException.
		return ((LinearLayout.LayoutParams) footerContent.getLayoutParams()).bottomMargin;
	}

	private void setFooterPull(int pull) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) footerContent.getLayoutParams();
		lp.bottomMargin = Math.max(0, pull);
		footerContent.setLayoutParams(lp);
	}

	private void setFooterState(int state) {
		footerProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
		footerHint.setVisibility(state == STATE_LOADING ? View.INVISIBLE : View.VISIBLE);
		// LOADING sets the normal hint text, but the hint is hidden in that state anyway.
		footerHint.setText(state == STATE_READY ? R.string.xlistview_footer_hint_ready
				: R.string.xlistview_footer_hint_normal);
	}
}
