/*
 * Shows the three intro images in a swipeable ImageIndicatorView. Tapping the last image (position
 * 2) opens MainActivity and finishes this screen, so going back does not return to it. Taps on the
 * other images do nothing.
 */
package com.alvatix.doctorassistant;

import android.content.Intent;
import android.view.View;

import com.allthelucky.common.view.ImageIndicatorView;
import com.lidroid.xutils.view.annotation.ViewInject;

public class FirstActivity extends BaseActivity {

	@ViewInject(R.id.view)
	private ImageIndicatorView view;

	{
		activity = this;
		R_layout_id = R.layout.activity_first;
	}

	@Override
	protected void initData() {
		Integer[] res = { R.drawable.page1, R.drawable.page2, R.drawable.page3 };
		view.setupLayoutByDrawable(res);
		view.setIndicateStyle(1);
		view.setGoneSpot(true);
		view.show();
		view.setOnItemChangeListener(new ImageIndicatorView.OnItemChangeListener() {
			@Override
			public void onPosition(int position, int count) {
				// Page changes are only written to standard output.
				System.out.println(">>" + position);
			}
		});
		view.setOnItemClickListener(new ImageIndicatorView.OnItemClickListener() {
			@Override
			public void OnItemClick(View v, int position) {
				if (position == 2) {
					Intent it = new Intent(FirstActivity.this,
							MainActivity.class);
					startActivity(it);
					finish();
				}
			}
		});
	}
}
