/*
 * Clips the image to the largest circle centred in the view: each onDraw rebuilds clipPath from
 * the current width and height and draws the ImageView content inside it.
 */
package com.alvatix.doctorassistant.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片（头像）：把图片裁成内切圆
 */
public class RoundImageView extends ImageView {
	private Path clipPath = new Path();

	public RoundImageView(Context context) {
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float radius = Math.min(getWidth(), getHeight()) / 2f;
		clipPath.reset();
		clipPath.addCircle(getWidth() / 2f, getHeight() / 2f, radius, Path.Direction.CW);
		// save and restore keep the circular clip from affecting anything drawn after
		// super.onDraw.
		canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restore();
	}
}
