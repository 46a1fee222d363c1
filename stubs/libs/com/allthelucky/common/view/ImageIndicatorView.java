// Stand-in for the ImageIndicatorView of com.allthelucky.common.view (not served by any registry): image pages with a dot row, turned by a sideways drag.
package com.allthelucky.common.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one page at a time over its whole size, with a dot per page along the bottom. Give it the
 * pages (setupLayoutByDrawable or setZoomBitmap), then call show(). A drag by more than a quarter
 * of the width turns to the next or previous page and calls onPosition; a tap calls OnItemClick
 * with the page shown.
 */
public class ImageIndicatorView extends FrameLayout {

	public interface OnItemChangeListener {
		void onPosition(int position, int totalCount);
	}

	public interface OnItemClickListener {
		void OnItemClick(View view, int position);
	}

	private final List<ImageView> pages = new ArrayList<ImageView>();
	private final LinearLayout dots;
	private int current;
	private OnItemChangeListener onItemChangeListener;
	private OnItemClickListener onItemClickListener;
	private final int touchSlop;
	private float downX, downY;

	public ImageIndicatorView(Context context) {
		this(context, null);
	}

	public ImageIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		dots = new LinearLayout(context);
		dots.setGravity(Gravity.CENTER);
		int padding = dp(12);
		dots.setPadding(padding, padding, padding, padding);
		addView(dots, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
	}

	/** Pages showing these drawables, filling the view. */
	public void setupLayoutByDrawable(Integer[] resIds) {
		clearPages();
		for (Integer resId : resIds) {
			addPage(ImageView.ScaleType.FIT_XY).setImageResource(resId);
		}
	}

	/** Pages showing the images at these URLs whole, loaded by the universal image loader. */
	public void setZoomBitmap(List<String> urls) {
		clearPages();
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(getContext()));
		}
		for (String url : urls) {
			loader.displayImage(url, addPage(ImageView.ScaleType.FIT_CENTER));
		}
	}

	/** Accepted for the callers; this view has one look. */
	public void setIndicateStyle(int style) {
	}

	/** true hides the dot row. */
	public void setGoneSpot(boolean gone) {
		dots.setVisibility(gone ? GONE : VISIBLE);
	}

	/** Builds the dot row and shows the first page. */
	public void show() {
		dots.removeAllViews();
		for (int i = 0; i < pages.size(); i++) {
			View dot = new View(getContext());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(8), dp(8));
			lp.setMargins(dp(4), 0, dp(4), 0);
			dots.addView(dot, lp);
		}
		showPage(current);
	}

	public void setOnItemChangeListener(OnItemChangeListener listener) {
		onItemChangeListener = listener;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		onItemClickListener = listener;
	}

	private ImageView addPage(ImageView.ScaleType scaleType) {
		ImageView page = new ImageView(getContext());
		page.setScaleType(scaleType);
		page.setVisibility(GONE);
		addView(page, pages.size(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		pages.add(page);
		return page;
	}

	private void clearPages() {
		for (ImageView page : pages) {
			removeView(page);
		}
		pages.clear();
		current = 0;
	}

	private void showPage(int position) {
		current = position;
		for (int i = 0; i < pages.size(); i++) {
			pages.get(i).setVisibility(i == position ? VISIBLE : GONE);
		}
		for (int i = 0; i < dots.getChildCount(); i++) {
			GradientDrawable shape = new GradientDrawable();
			shape.setShape(GradientDrawable.OVAL);
			shape.setColor(Color.parseColor(i == position ? "#2E9E6B" : "#DDDDDD"));
			dots.getChildAt(i).setBackground(shape);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Pages change at once when the finger lifts, without following the drag, where the
		// library's view pages with a ViewPager that scrolls along.
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			float dx = event.getX() - downX;
			float dy = event.getY() - downY;
			if (Math.abs(dx) > getWidth() / 4f) {
				int next = current + (dx < 0 ? 1 : -1);
				if (next >= 0 && next < pages.size()) {
					showPage(next);
					if (onItemChangeListener != null) {
						onItemChangeListener.onPosition(next, pages.size());
					}
				}
			} else if (Math.abs(dx) < touchSlop && Math.abs(dy) < touchSlop
					&& onItemClickListener != null && !pages.isEmpty()) {
				onItemClickListener.OnItemClick(pages.get(current), current);
			}
			break;
		}
		return true;
	}

	private int dp(int value) {
		return Math.round(value * getResources().getDisplayMetrics().density);
	}
}
