/*
 * Side menu built on horizontal scrolling. onMeasure sizes the menu panel to the screen width
 * minus 80dp and the content panel to the full width. onLayout places the view according to
 * isOpen, and on release the touch handler snaps fully open or fully closed. A scroll offset of 0
 * shows the menu, and an offset of menuWidth shows only the content.
 */
package com.alvatix.doctorassistant;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import com.alvatix.doctorassistant.util.Tools;

/**
 * 侧滑菜单。唯一的子view是横向LinearLayout：第0个是菜单，第1个是内容。
 * 菜单宽 = 屏幕宽 - 80dp，内容宽 = 屏幕宽；初始为关闭（菜单滑出屏幕左侧）。
 */
public class SlidingMenu extends HorizontalScrollView {
	private int screenWidth;
	private int menuRightPadding;
	private int menuWidth;
	private boolean isOpen = false;

	public SlidingMenu(Context context) {
		this(context, null);
	}

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		screenWidth = Tools.getScreenWidth(context);
		menuRightPadding = Tools.dip2px(context, 80);
		setHorizontalScrollBarEnabled(false);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The single child must be a ViewGroup with at least two children. The widths go into the
		// layout params before super.onMeasure so that this same measure pass uses them.
		ViewGroup wrapper = (ViewGroup) getChildAt(0);
		View menu = wrapper.getChildAt(0);
		View content = wrapper.getChildAt(1);
		menuWidth = screenWidth - menuRightPadding;
		menu.getLayoutParams().width = menuWidth;
		content.getLayoutParams().width = screenWidth;
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (changed) {
			// This runs only when the bounds change, as on the first layout, which starts closed
			// at scrollX = menuWidth.
			scrollTo(isOpen ? 0 : menuWidth, 0);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			// 菜单露出超过一半则打开，否则关闭
			if (getScrollX() < menuWidth / 2) {
				openMenu();
			} else {
				closeMenu();
			}
			// Consuming the release skips HorizontalScrollView's own fling, so the snap is final.
			return true;
		}
		return super.onTouchEvent(ev);
	}

	public void openMenu() {
		scrollTo(0, 0);
		isOpen = true;
	}

	public void closeMenu() {
		scrollTo(menuWidth, 0);
		isOpen = false;
	}

	// 打开/关闭切换
	public void toggle() {
		if (isOpen) {
			closeMenu();
		} else {
			openMenu();
		}
	}
}
