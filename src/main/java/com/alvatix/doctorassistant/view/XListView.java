/*
 * A ListView with its own pull-down header and a load-more footer, reporting both through
 * IXListViewListener. Each touch move passes its step since the previous event to pull, which
 * resizes the header text while position 0 is shown; on ACTION_UP or ACTION_CANCEL a header taller
 * than refreshDistance calls onRefresh and stays at loadingHeight, otherwise it collapses. The
 * footer calls onLoadMore when tapped, or when scrolling settles on the last position after an
 * upward gesture. refreshing and loading block repeats until stopRefresh or stopLoadMore.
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
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alvatix.doctorassistant.util.Tools;

/**
 * 下拉刷新、上拉加载更多的ListView。
 * 构造时加入一个刷新头（所以数据行的position从1开始），setAdapter时在最后加入“加载更多”脚。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener listener;

	private TextView headerText;
	private LinearLayout footerView;
	private TextView footerText;
	private boolean footerAdded = false;

	private boolean refreshEnable = true;
	private boolean refreshing = false;
	/**
	 * Starts false, so the footer text stays hidden and no load runs until
	 * setPullLoadEnable(true).
	 */
	private boolean loadEnable = false;
	private boolean loading = false;

	private int refreshDistance;// 下拉超过这个距离松开就刷新
	private int loadingHeight;// 刷新时头部的高度
	private int touchSlop;
	/**
	 * Raw Y of the previous event; pull works on per-event steps rather than a total from the
	 * press.
	 */
	private float lastY = -1;
	private float gestureDy;// 本次手势的总位移，<0为向上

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
		refreshDistance = Tools.dip2px(context, 60);
		loadingHeight = Tools.dip2px(context, 48);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		// 刷新头：平时高度为0，下拉时变高
		LinearLayout headerView = new LinearLayout(context);
		headerText = newText(context);
		headerText.setText("下拉刷新");
		headerView.addView(headerText, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0));
		// Added as not selectable, so the header row is not clicked or focused like a data row.
		addHeaderView(headerView, null, false);

		// 加载更多
		footerView = new LinearLayout(context);
		footerText = newText(context);
		footerText.setText("点击加载更多");
		footerText.setVisibility(View.GONE);
		footerView.addView(footerText, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, loadingHeight));
		// The whole footer row takes the click; startLoadMore ignores it when loading is disabled
		// or already running.
		footerView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});

		// Registered through super so this view hears its own scroll state; a later
		// setOnScrollListener call would replace it.
		super.setOnScrollListener(this);
	}

	private TextView newText(Context context) {
		TextView text = new TextView(context);
		text.setGravity(Gravity.CENTER);
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		text.setTextColor(Color.parseColor("#999999"));
		return text;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 脚只加一次，且在调用者自己的脚之后
		if (!footerAdded) {
			addFooterView(footerView, null, false);
			footerAdded = true;
		}
		super.setAdapter(adapter);
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		refreshEnable = enable;
		if (!enable) {
			setHeaderHeight(0);
		}
	}

	// false时隐藏“加载更多”且不再加载
	public void setPullLoadEnable(boolean enable) {
		loadEnable = enable;
		loading = false;
		footerText.setText("点击加载更多");
		footerText.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void stopRefresh() {
		refreshing = false;
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		loading = false;
		footerText.setText("点击加载更多");
	}

	private void startLoadMore() {
		if (!loadEnable || loading || listener == null) {
			return;
		}
		loading = true;
		footerText.setText("正在加载…");
		listener.onLoadMore();
	}

	private int getHeaderHeight() {
		return headerText.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerText.getLayoutParams();
		lp.height = Math.max(height, 0);
		headerText.setLayoutParams(lp);
		// refreshing wins; otherwise the height against refreshDistance picks the text. Example:
		// refreshDistance 180px and height 200 show the release text.
		if (refreshing) {
			headerText.setText("正在加载…");
		} else if (lp.height > refreshDistance) {
			headerText.setText("松开刷新");
		} else {
			headerText.setText("下拉刷新");
		}
	}

	// 在顶部时的下拉拉出刷新头（移动超过touchSlop才算拖动，免得抖动吞掉点击）
	private void pull(float dy) {
		// Nothing moves until the gesture's total passes touchSlop; once the header has height,
		// every step applies.
		if (getHeaderHeight() == 0 && gestureDy <= touchSlop) {
			return;
		}
		// An open header follows steps both ways, e.g. a 30px upward step shrinks 100 to 70; a
		// closed header only opens downward.
		if (refreshEnable && !refreshing && getFirstVisiblePosition() == 0
				&& (getHeaderHeight() > 0 || dy > 0)) {
			setHeaderHeight((int) (getHeaderHeight() + dy));
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// 按在可点击的行上时，ACTION_DOWN 不会到 onTouchEvent，在这里记下起点
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			lastY = ev.getRawY();
			gestureDy = 0;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			gestureDy = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			// The step is summed into gestureDy for the slop check in pull and for
			// onScrollStateChanged.
			float dy = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			gestureDy += dy;
			pull(dy);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
				float upDy = ev.getRawY() - lastY;
				gestureDy += upDy;
				pull(upDy);
			}
			// Only a gesture that left the header open outside a refresh ends here; any other lift
			// reaches ListView as usual.
			if (!refreshing && getHeaderHeight() > 0) {
				// 下拉足够远就刷新，否则收回
				if (getHeaderHeight() > refreshDistance && listener != null) {
					refreshing = true;
					setHeaderHeight(loadingHeight);
					listener.onRefresh();
				} else {
					setHeaderHeight(0);
				}
				// 这次手势是下拉，不当作点击行
				MotionEvent cancel = MotionEvent.obtain(ev);
				// The copy turned into a cancel clears ListView's press tracking; it is recycled
				// because obtain allocated it.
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
		// 向上滑到最后一行（加载更多）时自动加载
		if (scrollState == SCROLL_STATE_IDLE && gestureDy < 0
				&& getLastVisiblePosition() == getCount() - 1) {
			// gestureDy still holds the last gesture's total, and getCount includes the footer, so
			// a fling that settles with the footer shown loads.
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
	}
}
