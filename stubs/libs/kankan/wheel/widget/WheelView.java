// Stand-in for android-wheel's WheelView (not served by any registry): a vertical picker turned by dragging or flinging.
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.WheelViewAdapter;

/**
 * Draws the visible items one under another with the current item in the middle, between two
 * lines. Its height is visible items × item height (item height = 2.2 × an 18sp text), so a
 * layout gives it wrap_content. Dragging moves the items with the finger: every item height of
 * travel makes the next or previous item current and tells the listeners; a fling keeps turning,
 * and the wheel then settles on the item in the middle.
 */
public class WheelView extends View {

	private static final int SETTLE_MILLIS = 200;

	private WheelViewAdapter adapter;
	private int currentItem;
	private int visibleItems = 5;
	private boolean cyclic;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	private final TextPaint itemPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	private final TextPaint currentPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint();
	private final int itemHeight;

	// How far the items are drawn below their resting place, within half an item height.
	private float offset;
	private float lastY;
	private VelocityTracker velocityTracker;
	private final Scroller scroller;
	private int lastScrollY;
	private boolean settling;
	private final int minFlingVelocity;
	private final int maxFlingVelocity;

	private final Runnable animation = new Runnable() {
		@Override
		public void run() {
			boolean more = scroller.computeScrollOffset();
			int y = scroller.getCurrY();
			scrollItems(y - lastScrollY);
			lastScrollY = y;
			if (more) {
				postOnAnimation(this);
			} else if (!settling) {
				settle();
			} else {
				offset = 0;
				settling = false;
				invalidate();
			}
		}
	};

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
				getResources().getDisplayMetrics());
		itemHeight = Math.round(textSize * 2.2f);
		itemPaint.setTextSize(textSize);
		itemPaint.setTextAlign(Paint.Align.CENTER);
		itemPaint.setColor(Color.parseColor("#999999"));
		currentPaint.setTextSize(textSize);
		currentPaint.setTextAlign(Paint.Align.CENTER);
		currentPaint.setColor(Color.parseColor("#333333"));
		currentPaint.setTypeface(Typeface.DEFAULT_BOLD);
		linePaint.setColor(Color.parseColor("#2E9E6B"));
		linePaint.setStrokeWidth(Math.max(1, textSize / 12));
		scroller = new Scroller(context);
		ViewConfiguration config = ViewConfiguration.get(context);
		minFlingVelocity = config.getScaledMinimumFlingVelocity();
		maxFlingVelocity = config.getScaledMaximumFlingVelocity();
	}

	/** Shows these items. The current index is kept; only one past the new end is pulled back to the last item. */
	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		adapter = viewAdapter;
		int count = getItemsCount();
		if (currentItem >= count) {
			currentItem = Math.max(0, count - 1);
		}
		offset = 0;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** Puts this item in the middle; the listeners hear of it only when the index changes. */
	public void setCurrentItem(int index) {
		stopAnimation();
		offset = 0;
		changeItem(index);
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
		invalidate();
	}

	/** A cyclic wheel goes on from the last item to the first and back. */
	public void setCyclic(boolean isCyclic) {
		cyclic = isCyclic;
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private int getItemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private void changeItem(int index) {
		if (index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
			listener.onChanged(this, old, index);
		}
	}

	/** Index shown at this distance from the current item, or -1 for none. */
	private int itemAt(int distance) {
		int count = getItemsCount();
		if (count == 0) {
			return -1;
		}
		int index = currentItem + distance;
		if (cyclic) {
			return ((index % count) + count) % count;
		}
		return index >= 0 && index < count ? index : -1;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float textWidth = 0;
		for (int i = 0, count = getItemsCount(); i < count; i++) {
			textWidth = Math.max(textWidth, currentPaint.measureText(adapter.getItemText(i).toString()));
		}
		int width = (int) textWidth + itemHeight + getPaddingLeft() + getPaddingRight();
		int height = visibleItems * itemHeight + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
				resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float left = getPaddingLeft();
		float right = getWidth() - getPaddingRight();
		float centerX = (left + right) / 2;
		float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		float available = Math.max(0, right - left - itemHeight / 2f);
		int half = visibleItems / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = itemAt(i);
			if (index < 0) {
				continue;
			}
			TextPaint paint = i == 0 ? currentPaint : itemPaint;
			CharSequence text = TextUtils.ellipsize(adapter.getItemText(index), paint, available,
					TextUtils.TruncateAt.END);
			float y = centerY + i * itemHeight + offset;
			canvas.drawText(text, 0, text.length(), centerX, y - (paint.ascent() + paint.descent()) / 2, paint);
		}
		canvas.drawLine(left, centerY - itemHeight / 2f, right, centerY - itemHeight / 2f, linePaint);
		canvas.drawLine(left, centerY + itemHeight / 2f, right, centerY + itemHeight / 2f, linePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0) {
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			stopAnimation();
			lastY = event.getY();
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			scrollItems(event.getY() - lastY);
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			scrollItems(event.getY() - lastY);
			velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
			int velocity = (int) velocityTracker.getYVelocity();
			if (Math.abs(velocity) > minFlingVelocity) {
				settling = false;
				lastScrollY = 0;
				scroller.fling(0, 0, 0, velocity, 0, 0, -1000000, 1000000);
				postOnAnimation(animation);
			} else {
				settle();
			}
			velocityTracker.recycle();
			velocityTracker = null;
			break;
		case MotionEvent.ACTION_CANCEL:
			settle();
			velocityTracker.recycle();
			velocityTracker = null;
			break;
		}
		return true;
	}

	/** Moves the items down by dy pixels (up when negative), changing the current item on the way. */
	private void scrollItems(float dy) {
		offset += dy;
		// Items drawn lower: the previous item reaches the middle.
		while (offset > itemHeight / 2f) {
			int previous = itemAt(-1);
			if (previous < 0) {
				offset = 0;
				break;
			}
			offset -= itemHeight;
			changeItem(previous);
		}
		while (offset < -itemHeight / 2f) {
			int next = itemAt(1);
			if (next < 0) {
				offset = 0;
				break;
			}
			offset += itemHeight;
			changeItem(next);
		}
		// A plain wheel does not move past its first or last item.
		if ((offset > 0 && itemAt(-1) < 0) || (offset < 0 && itemAt(1) < 0)) {
			offset = 0;
		}
		invalidate();
	}

	/** Brings the current item back to rest in the middle. */
	private void settle() {
		stopAnimation();
		settling = true;
		lastScrollY = 0;
		scroller.startScroll(0, 0, 0, Math.round(-offset), SETTLE_MILLIS);
		postOnAnimation(animation);
	}

	private void stopAnimation() {
		removeCallbacks(animation);
		scroller.forceFinished(true);
		settling = false;
	}
}
