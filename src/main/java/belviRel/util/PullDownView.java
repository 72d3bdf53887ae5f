/*
 * Wraps a ListView it builds itself, adding a non-selectable header for pull-to-refresh and a
 * footer for loading more. Touch events on the list measure how far a drag that began at the top
 * has gone. Releasing past 60dp calls onRefresh and keeps the header showing until
 * RefreshComplete. Scroll events call onMore once when auto-fetch is on and the user has scrolled
 * near the end, and no further call comes until notifyDidMore. Both completion methods post to the
 * main thread, so a listener may call them from its worker thread.
 */
package belviRel.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import belviRel.zncjmoa.R;

/**
 * 下拉刷新列表：ListView 的头部一行（不可选）下拉松开后调用 onRefresh，底部一行显示加载更多；
 * 打开自动加载后，用户滚动到末尾时调用 onMore。RefreshComplete 与 notifyDidMore 可在任意线程调用。
 */
public class PullDownView extends LinearLayout implements View.OnTouchListener, AbsListView.OnScrollListener {

	/**
	 * Both callbacks are invoked on the UI thread, from the touch and scroll handlers.
	 */
	public interface OnPullDownListener {
		void onRefresh();

		void onMore();
	}

	/**
	 * Bound to the main looper, so completion calls from any thread change views on the UI thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final ListView listView;
	private final View headContent, headProgress, footerLoading;
	private final TextView headTips, footerText;
	/**
	 * Drag threshold in pixels, derived from 60dp.
	 */
	private final float pullDistance;
	private OnPullDownListener listener;
	/**
	 * refreshing and loadingMore block a second onRefresh or onMore while one is running.
	 * userScrolled limits onMore to scrolling the user started.
	 */
	private boolean autoFetchMore, userScrolled, refreshing, loadingMore;
	private int preload;
	/**
	 * Y where the drag started, or -1 when the drag did not begin with the first row visible.
	 */
	private float downY = -1;

	public PullDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		View head = inflater.inflate(R.layout.pull_down_head, null);
		headContent = head.findViewById(R.id.head_contentLayout);
		headProgress = head.findViewById(R.id.head_progressBar);
		headTips = (TextView) head.findViewById(R.id.head_tipsTextView);
		View footer = inflater.inflate(R.layout.pulldown_footer, null);
		footerText = (TextView) footer.findViewById(R.id.pulldown_footer_text);
		footerLoading = footer.findViewById(R.id.pulldown_footer_loading);
		// For example, a density of 2.0 gives 120 pixels.
		pullDistance = 60 * getResources().getDisplayMetrics().density;
		listView = new ListView(context);
		// The header and footer count as list items, so getCount and positions reported by the
		// list include them.
		listView.addHeaderView(head, null, false);
		listView.addFooterView(footer, null, false);
		listView.setOnTouchListener(this);
		listView.setOnScrollListener(this);
		addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setOnPullDownListener(OnPullDownListener l) {
		listener = l;
	}

	public ListView getListView() {
		return listView;
	}

	/**
	 * 打开或关闭滚动到底部时自动加载更多，preload 为提前的行数
	 */
	public void enableAutoFetchMore(boolean enable, int preload) {
		autoFetchMore = enable;
		this.preload = preload;
	}

	/**
	 * 刷新结束，收起头部
	 */
	public void RefreshComplete() {
		// Posted rather than run directly, so it may be called from the thread that did the
		// refresh.
		handler.post(new Runnable() {
			public void run() {
				refreshing = false;
				headProgress.setVisibility(View.GONE);
				headContent.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * 加载更多结束，底部恢复
	 */
	public void notifyDidMore() {
		handler.post(new Runnable() {
			public void run() {
				loadingMore = false;
				footerLoading.setVisibility(View.GONE);
				footerText.setText("更多");
			}
		});
	}

	public boolean onTouch(View v, MotionEvent e) {
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A drag counts only if it starts with the first row, the header, visible; otherwise
			// -1 disables it.
			downY = listView.getFirstVisiblePosition() == 0 ? e.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			// If the list reaches the top during the drag, the start point becomes the current Y,
			// so the pull is measured from there.
			if (downY < 0 && listView.getFirstVisiblePosition() == 0) {
				downY = e.getY();
			}
			if (!refreshing && downY >= 0 && e.getY() > downY) {
				headContent.setVisibility(View.VISIBLE);
				// The tip switches once the pull passes the threshold; with 120 px, a 150 px pull
				// shows the release text.
				headTips.setText(e.getY() - downY > pullDistance ? "松开刷新" : "下拉刷新");
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A release past the threshold starts a refresh only when a listener is set;
			// refreshing then stays true until RefreshComplete.
			if (!refreshing && downY >= 0 && e.getY() - downY > pullDistance && listener != null) {
				refreshing = true;
				headTips.setText("正在刷新...");
				headProgress.setVisibility(View.VISIBLE);
				listener.onRefresh();
			} else if (!refreshing) {
				headContent.setVisibility(View.GONE);
			}
			downY = -1;
			break;
		}
		// Returns false so the ListView still handles the event and scrolls normally.
		return false;
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Any non-idle state counts as user scrolling. The explicit onScroll call lets the list
		// trigger a load at the end even when no further scroll callback follows.
		userScrolled = scrollState != SCROLL_STATE_IDLE;
		onScroll(view, view.getFirstVisiblePosition(), view.getChildCount(), view.getCount());
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (autoFetchMore && userScrolled && !loadingMore && listener != null
				&& firstVisibleItem + visibleItemCount >= totalItemCount - preload) {
			// Cleared so one gesture asks for more only once.
			userScrolled = false;
			loadingMore = true;
			footerLoading.setVisibility(View.VISIBLE);
			footerText.setText("正在加载...");
			listener.onMore();
		}
	}
}
