package com.brireto.tong.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、滑到底部加载更多的列表
 * 头部占列表的第 0 行，数据从第 1 行开始
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {
	private LinearLayout head;
	private LinearLayout foot;
	private TextView headText;
	private int barHeight;
	private float downY = -1;
	private boolean refreshing;
	private boolean loading;
	private boolean refreshFoot;
	private OnRefreshDataListener listener;

	public interface OnRefreshDataListener {
		void refresdData();

		void loadingMore();
	}

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		barHeight = (int) (getResources().getDisplayMetrics().density * 50);
		head = bar(context);
		headText = (TextView) head.getChildAt(0);
		foot = bar(context);
		((TextView) foot.getChildAt(0)).setText("正在加载更多...");
		addHeaderView(head, null, false);
		addFooterView(foot, null, false);
		setOnScrollListener(this);
	}

	/** 隐藏时用负的上边距把内容移出 */
	private LinearLayout bar(Context context) {
		LinearLayout layout = new LinearLayout(context);
		TextView text = new TextView(context);
		text.setGravity(Gravity.CENTER);
		layout.addView(text, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, barHeight));
		layout.setPadding(0, -barHeight, 0, 0);
		return layout;
	}

	public void setOnRefreshDataListener(OnRefreshDataListener listener) {
		this.listener = listener;
	}

	/** 是否滑到底部时加载更多 */
	public void setIsRefreshFoot(boolean refreshFoot) {
		this.refreshFoot = refreshFoot;
	}

	/** 刷新或加载更多结束，收起头部和底部 */
	public void refreshStateFinish() {
		refreshing = false;
		loading = false;
		head.setPadding(0, -barHeight, 0, 0);
		foot.setPadding(0, -barHeight, 0, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (listener == null || refreshing) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			if (downY < 0 || getFirstVisiblePosition() != 0) {
				downY = ev.getY();
			}
			int pull = (int) (ev.getY() - downY) / 2;
			if (pull > 0 && getFirstVisiblePosition() == 0) {
				headText.setText(pull >= barHeight ? "松开刷新" : "下拉刷新");
				head.setPadding(0, Math.min(pull, barHeight * 2) - barHeight, 0, 0);
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			downY = -1;
			int top = head.getPaddingTop();
			if (top > -barHeight) {
				if (top >= 0 && ev.getAction() == MotionEvent.ACTION_UP) {
					refreshing = true;
					headText.setText("正在刷新...");
					head.setPadding(0, 0, 0, 0);
					listener.refresdData();
				} else {
					head.setPadding(0, -barHeight, 0, 0);
				}
				// 已经下拉，不再当作点击
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (refreshFoot && listener != null && !loading && scrollState == SCROLL_STATE_IDLE
				&& getLastVisiblePosition() >= getCount() - 2) {
			loading = true;
			foot.setPadding(0, 0, 0, 0);
			setSelection(getCount() - 1);
			listener.loadingMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
