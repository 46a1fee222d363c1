// Stand-in for baoyz' SwipeMenuItem (not served by any registry): one button of a row's menu (background, width, icon).
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Lacks the library item's title, title size and title color.
 */
public class SwipeMenuItem {

	private final Context context;
	private Drawable background;
	private int width;
	private int icon;

	public SwipeMenuItem(Context context) {
		this.context = context;
	}

	public Drawable getBackground() {
		return background;
	}

	public void setBackground(Drawable background) {
		this.background = background;
	}

	/** Width in pixels. */
	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	/** The icon drawable, or null when none was set. */
	public Drawable getIcon() {
		return icon == 0 ? null : context.getDrawable(icon);
	}

	public void setIcon(int resId) {
		icon = resId;
	}
}
