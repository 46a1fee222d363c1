/*
 * Wraps its first child, which must be an AdapterView, between a header and a footer TextView that
 * start at zero height. onInterceptTouchEvent takes a gesture once the finger passes touchSlop
 * with the list at its top (downward, header) or bottom (upward, footer). onTouchEvent then sizes
 * that view to the drag through update, and release on ACTION_UP either fires the listener and
 * holds the view at loadingHeight or collapses it. While refreshing is set no pull starts, until
 * the caller calls onHeaderRefreshComplete or onFooterRefreshComplete.
 */
package com.alvatix.doctorassistant.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvatix.doctorassistant.util.Tools;

/**
 * 包住一个列表（AdapterView）的下拉刷新、上拉加载更多容器。
 * 列表在顶部时下拉、在底部时上拉，超过60dp松开即触发。
 */
public class PullToRefreshView extends LinearLayout {

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	private static final int NONE = 0;
	private static final int HEADER = 1;
	private static final int FOOTER = 2;

	private OnHeaderRefreshListener headerListener;
	private OnFooterRefreshListener footerListener;
	private boolean headerEnable = true;
	private boolean footerEnable = true;

	private AdapterView<?> adapterView;
	private TextView headerView;
	private TextView footerView;

	/**
	 * 60dp in pixels; a pull must exceed it at release to fire a listener.
	 */
	private int refreshDistance;
	private int loadingHeight;
	private int touchSlop;
	/**
	 * Raw screen Y of ACTION_DOWN; every dy is measured from it, so a view's height is the total
	 * distance from the press, not a sum of steps.
	 */
	private float downY;
	private int pullMode = NONE;// 正在拉头还是拉脚
	private boolean refreshing = false;

	public PullToRefreshView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		refreshDistance = Tools.dip2px(context, 60);
		loadingHeight = Tools.dip2px(context, 48);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Read before the header is inserted, so index 0 is still the inflated list; any other
		// first child fails the cast.
		adapterView = (AdapterView<?>) getChildAt(0);
		// 列表占满头、脚之外的空间
		LayoutParams lp = (LayoutParams) adapterView.getLayoutParams();
		lp.height = 0;
		lp.weight = 1;
		adapterView.setLayoutParams(lp);

		headerView = newText();
		addView(headerView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		footerView = newText();
		addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	private TextView newText() {
		TextView text = new TextView(getContext());
		text.setGravity(Gravity.CENTER);
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		text.setTextColor(Color.parseColor("#999999"));
		return text;
	}

	public void setEnablePullTorefresh(boolean enable) {
		headerEnable = enable;
	}

	public void setEnablePullLoadMoreDataStatus(boolean enable) {
		footerEnable = enable;
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		headerListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		footerListener = listener;
	}

	public void onHeaderRefreshComplete() {
		refreshing = false;
		setHeight(headerView, 0);
	}

	public void onFooterRefreshComplete() {
		refreshing = false;
		setHeight(footerView, 0);
	}

	private boolean isTop() {
		// An empty list counts as both top and bottom, so it can be pulled either way.
		if (adapterView.getChildCount() == 0) {
			return true;
		}
		// At the top only when the first item is shown and its top edge is not above the list's
		// top padding.
		return adapterView.getFirstVisiblePosition() == 0
				&& adapterView.getChildAt(0).getTop() >= adapterView.getPaddingTop();
	}

	private boolean isBottom() {
		int count = adapterView.getChildCount();
		if (count == 0) {
			return true;
		}
		return adapterView.getLastVisiblePosition() == adapterView.getCount() - 1
				&& adapterView.getChildAt(count - 1).getBottom()
						<= adapterView.getHeight() - adapterView.getPaddingBottom();
	}

	// 根据拖动方向决定拉头还是拉脚
	private int pullModeFor(float dy) {
		// Example: with touchSlop 8, dy 5 gives NONE, while dy 20 with the list at its top gives
		// HEADER; a running refresh always gives NONE.
		if (refreshing || Math.abs(dy) <= touchSlop) {
			return NONE;
		}
		if (dy > 0 && headerEnable && isTop()) {
			return HEADER;
		}
		if (dy < 0 && footerEnable && isBottom()) {
			return FOOTER;
		}
		return NONE;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// DOWN is recorded but not intercepted, so the list still receives the press and taps
			// on rows work.
			downY = ev.getRawY();
			pullMode = NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			pullMode = pullModeFor(ev.getRawY() - downY);
			// Returning true takes the rest of the gesture from the list, which then receives
			// ACTION_CANCEL.
			return pullMode != NONE;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float dy = ev.getRawY() - downY;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// 子view不处理时由这里接收后续事件
			downY = ev.getRawY();
			pullMode = NONE;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (pullMode == NONE) {
				// The mode is chosen once per gesture; if the finger later reverses, update keeps
				// the same view and setHeight clamps it at 0.
				pullMode = pullModeFor(dy);
			}
			update(dy);
			return true;
		case MotionEvent.ACTION_UP:
			if (pullMode == NONE) {
				pullMode = pullModeFor(dy);
			}
			update(dy);
			release();
			return true;
		case MotionEvent.ACTION_CANCEL:
			setHeight(headerView, 0);
			setHeight(footerView, 0);
			pullMode = NONE;
			return true;
		}
		return super.onTouchEvent(ev);
	}

	private void update(float dy) {
		if (pullMode == HEADER) {
			// The height follows the drag one to one. Example: refreshDistance 180px and dy 200
			// show the release text; dy 150 shows the pull text.
			setHeight(headerView, (int) dy);
			headerView.setText(dy > refreshDistance ? "松开刷新" : "下拉刷新");
		} else if (pullMode == FOOTER) {
			setHeight(footerView, (int) -dy);
			footerView.setText(-dy > refreshDistance ? "松开加载更多" : "上拉加载更多");
		}
	}

	// 松手：超过距离就触发，否则收回
	private void release() {
		if (pullMode == HEADER) {
			// Reads the height update has just set from the final dy; without a listener even a
			// long pull collapses.
			if (headerView.getLayoutParams().height > refreshDistance && headerListener != null) {
				refreshing = true;
				setHeight(headerView, loadingHeight);
				headerView.setText("正在刷新…");
				headerListener.onHeaderRefresh(this);
			} else {
				setHeight(headerView, 0);
			}
		} else if (pullMode == FOOTER) {
			if (footerView.getLayoutParams().height > refreshDistance && footerListener != null) {
				refreshing = true;
				setHeight(footerView, loadingHeight);
				footerView.setText("正在加载…");
				footerListener.onFooterRefresh(this);
			} else {
				setHeight(footerView, 0);
			}
		}
		pullMode = NONE;
	}

	private void setHeight(View view, int height) {
		LayoutParams lp = (LayoutParams) view.getLayoutParams();
		lp.height = Math.max(height, 0);
		view.setLayoutParams(lp);
	}
}
