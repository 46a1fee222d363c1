/*
 * An ImageView that shows one image URL at a time, loading it through Tools.ImageLoaderShow, and
 * keeps a row of dots in step. start resets everything and arms the main-thread runnable next.
 * show wraps any index into range and updates the image and the dots. Touch handling pauses the
 * timer on press and resumes it on release.
 */
package com.alvatix.doctorassistant.guanggao;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alvatix.doctorassistant.util.Tools;

/**
 * 广告轮播：一次显示一张图，定时切换，左右滑动翻页，下方小圆点指示当前页
 */
public class MyPagerGalleryView extends ImageView {
	private Handler handler = new Handler(Looper.getMainLooper());
	private String[] uris = new String[0];
	private int current = 0;
	private int switchTime;
	private LinearLayout dotLayout;
	private int dotFocused;
	private int dotNormal;
	private float downX;

	// 定时切到下一张
	private Runnable next = new Runnable() {
		@Override
		public void run() {
			show(current + 1);
			// Reposting itself repeats the switch every switchTime ms until removeCallbacks stops
			// it.
			handler.postDelayed(this, switchTime);
		}
	};

	public MyPagerGalleryView(Context context) {
		super(context);
		setScaleType(ScaleType.CENTER_CROP);
	}

	public MyPagerGalleryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.CENTER_CROP);
	}

	/**
	 * @param imageUrls 网络图片地址
	 * @param switchTime 自动切换间隔（毫秒）
	 * @param dotLayout 放小圆点的布局
	 */
	public void start(Context context, int[] localRes, String[] imageUrls, int switchTime,
			LinearLayout dotLayout, int dotFocused, int dotNormal) {
		// Cancels an earlier cycle so that a second call to start does not run two timers.
		handler.removeCallbacks(next);
		uris = imageUrls;
		this.switchTime = switchTime;
		this.dotLayout = dotLayout;
		this.dotFocused = dotFocused;
		this.dotNormal = dotNormal;

		// 每张图一个圆点
		dotLayout.removeAllViews();
		int margin = Tools.dip2px(context, 4);
		for (int i = 0; i < uris.length; i++) {
			ImageView dot = new ImageView(context);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(margin, 0, margin, 0);
			dotLayout.addView(dot, lp);
		}
		// With no URLs only the dots are cleared; returning here also keeps show from taking a
		// modulo by zero.
		if (uris.length == 0) {
			return;
		}
		show(0);
		// With one image there is no timer, and onTouchEvent ignores swipes.
		if (uris.length > 1) {
			handler.postDelayed(next, switchTime);
		}
	}

	// 显示第index张（首尾循环）
	private void show(int index) {
		// The double modulo wraps both ways: with 3 images, -1 gives (-1 % 3 + 3) % 3 = 2, and 3
		// gives 0.
		current = (index % uris.length + uris.length) % uris.length;
		Tools.ImageLoaderShow(getContext(), uris[current], this);
		for (int i = 0; i < dotLayout.getChildCount(); i++) {
			((ImageView) dotLayout.getChildAt(i)).setImageResource(i == current ? dotFocused : dotNormal);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (uris.length < 2) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			handler.removeCallbacks(next);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// 左滑下一张，右滑上一张
			float dx = ev.getX() - downX;
			// A drag of 30dp or less leaves the page unchanged; either way the timer restarts
			// below.
			if (Math.abs(dx) > Tools.dip2px(getContext(), 30)) {
				show(dx < 0 ? current + 1 : current - 1);
			}
			handler.postDelayed(next, switchTime);
			return true;
		}
		return true;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		handler.removeCallbacks(next);
	}
}
