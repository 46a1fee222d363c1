// Stand-in for baoyz' SwipeMenuListView (not served by any registry): a ListView whose rows show a menu after a leftward swipe.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

/**
 * setAdapter wraps the adapter: each row is the adapter's view with the menu items laid out to
 * its right, hidden. A leftward drag on a row (more than twice the touch slop, and more sideways
 * than up or down) reveals that row's menu and closes any other; a rightward drag on it or a touch
 * on another row closes it. Tapping a menu item closes the menu and calls onMenuItemClick. Taps
 * without a drag go to the rows and to the OnItemClickListener as in a plain ListView.
 */
public class SwipeMenuListView extends ListView {

	public interface OnMenuItemClickListener {
		void onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	/**
	 * Offers no swipe listener, menu-state listener, swipe direction or smoothOpenMenu, all of
	 * which the library's list has.
	 */
	private SwipeMenuCreator menuCreator;
	private OnMenuItemClickListener onMenuItemClickListener;
	private final int swipeSlop;
	private float downX, downY;
	private MenuRow downRow;
	private boolean swiping;
	// Adapter position of the row whose menu is shown.
	private int openPosition = INVALID_POSITION;

	public SwipeMenuListView(Context context) {
		this(context, null);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		swipeSlop = ViewConfiguration.get(context).getScaledTouchSlop() * 2;
	}

	/** The creator may come before or after setAdapter; rows ask it for their menu when built. */
	public void setMenuCreator(SwipeMenuCreator creator) {
		menuCreator = creator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		onMenuItemClickListener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		openPosition = INVALID_POSITION;
		super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			swiping = false;
			downRow = rowAt(downX, downY);
			if (openPosition != INVALID_POSITION && (downRow == null || downRow.position != openPosition)) {
				closeMenu();
			}
			break;
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			if (swiping) {
				return true;
			}
			float dx = ev.getX() - downX;
			if (downRow != null && Math.abs(dx) > swipeSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
				// The drag is a swipe: take it from the rows, the list and the parents.
				swiping = true;
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.dispatchTouchEvent(cancel);
				cancel.recycle();
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				if (dx < 0) {
					openMenu(downRow);
				} else if (downRow.position == openPosition) {
					closeMenu();
				}
				return true;
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private MenuRow rowAt(float x, float y) {
		int position = pointToPosition((int) x, (int) y);
		if (position == INVALID_POSITION) {
			return null;
		}
		View child = getChildAt(position - getFirstVisiblePosition());
		return child instanceof MenuRow ? (MenuRow) child : null;
	}

	private void openMenu(MenuRow row) {
		if (row.menu == null) {
			return;
		}
		closeMenu();
		openPosition = row.position;
		row.setOpen(true);
	}

	private void closeMenu() {
		openPosition = INVALID_POSITION;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof MenuRow) {
				((MenuRow) child).setOpen(false);
			}
		}
	}

	/** One row: the adapter's view, and the menu to its right, shown by scrolling the row left. */
	private class MenuRow extends ViewGroup {

		View content;
		SwipeMenu menu;
		LinearLayout menuView;
		int menuWidth;
		int position;

		MenuRow(Context context) {
			super(context);
		}

		void setContent(View view) {
			if (content == view) {
				return;
			}
			if (content != null) {
				removeView(content);
			}
			content = view;
			addView(view, 0);
		}

		void setMenu(final SwipeMenu swipeMenu) {
			menu = swipeMenu;
			menuView = new LinearLayout(getContext());
			menuView.setOrientation(LinearLayout.HORIZONTAL);
			for (int i = 0; i < swipeMenu.getMenuItems().size(); i++) {
				SwipeMenuItem item = swipeMenu.getMenuItems().get(i);
				ImageView button = new ImageView(getContext());
				button.setBackground(item.getBackground());
				button.setImageDrawable(item.getIcon());
				button.setScaleType(ImageView.ScaleType.CENTER);
				final int index = i;
				button.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						closeMenu();
						if (onMenuItemClickListener != null) {
							onMenuItemClickListener.onMenuItemClick(position, menu, index);
						}
					}
				});
				menuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(),
						LinearLayout.LayoutParams.MATCH_PARENT));
				menuWidth += item.getWidth();
			}
			addView(menuView);
			setOpen(false);
		}

		void setOpen(boolean open) {
			if (menuView == null) {
				return;
			}
			menuView.setVisibility(open ? VISIBLE : INVISIBLE);
			// Opens and closes in one jump with scrollTo, where the library slides the row open
			// and shut with an animation.
			scrollTo(open ? menuWidth : 0, 0);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			LayoutParams lp = content.getLayoutParams();
			content.measure(widthMeasureSpec, lp.height >= 0
					? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY) : heightMeasureSpec);
			int height = content.getMeasuredHeight();
			if (menuView != null) {
				menuView.measure(MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			}
			setMeasuredDimension(content.getMeasuredWidth(), height);
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			int width = content.getMeasuredWidth();
			int height = content.getMeasuredHeight();
			content.layout(0, 0, width, height);
			if (menuView != null) {
				menuView.layout(width, 0, width + menuWidth, height);
			}
		}
	}

	/** Gives each of the adapter's views a MenuRow around it; everything else is the adapter's. */
	private class MenuAdapter implements WrapperListAdapter {

		private final ListAdapter adapter;

		MenuAdapter(ListAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MenuRow row = convertView instanceof MenuRow ? (MenuRow) convertView : new MenuRow(getContext());
			row.setContent(adapter.getView(position, row.content, parent));
			row.position = position;
			// A row asks the creator once, with no view type, and keeps that menu when recycled
			// for another position; the library sets each menu's item view type first so the
			// creator can differ by type.
			if (row.menu == null && menuCreator != null) {
				SwipeMenu menu = new SwipeMenu();
				menuCreator.create(menu);
				row.setMenu(menu);
			}
			row.setOpen(position == openPosition);
			return row;
		}

		@Override
		public ListAdapter getWrappedAdapter() {
			return adapter;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return adapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return adapter.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			adapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			adapter.unregisterDataSetObserver(observer);
		}

		@Override
		public int getCount() {
			return adapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return adapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return adapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return adapter.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			return adapter.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return adapter.getViewTypeCount();
		}

		@Override
		public boolean isEmpty() {
			return adapter.isEmpty();
		}
	}
}
