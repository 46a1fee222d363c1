// Stand-in for the luminous image picker's CustomGalleryActivity (not served by any registry): luminous.ACTION_MULTIPLE_PICK.
package com.luminous.pick;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lists the images on external storage, one box each; at most the String extra "limit" of them can be
 * ticked. OK answers RESULT_OK with their paths in the String[] extra "all_path".
 */
public class CustomGalleryActivity extends Activity {

	private final List<CheckBox> boxes = new ArrayList<CheckBox>();
	private int limit = Integer.MAX_VALUE;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String l = getIntent().getStringExtra("limit");
		if (l != null) {
			limit = Integer.parseInt(l);
		}
		LinearLayout list = new LinearLayout(this);
		list.setOrientation(LinearLayout.VERTICAL);
		List<File> images = new ArrayList<File>();
		find(Environment.getExternalStorageDirectory(), images);
		for (File f : images) {
			final CheckBox box = new CheckBox(this);
			box.setText(f.getName());
			box.setTag(f.getPath());
			box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton b, boolean checked) {
					if (checked && picked().size() > limit) {
						b.setChecked(false);
					}
				}
			});
			boxes.add(box);
			list.addView(box);
		}
		Button ok = new Button(this);
		ok.setText("确定");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<String> paths = picked();
				setResult(RESULT_OK, new Intent().putExtra("all_path", paths.toArray(new String[paths.size()])));
				finish();
			}
		});
		ScrollView scroll = new ScrollView(this);
		scroll.addView(list);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		root.addView(ok);
		setContentView(root);
	}

	private List<String> picked() {
		List<String> paths = new ArrayList<String>();
		for (CheckBox b : boxes) {
			if (b.isChecked()) {
				paths.add((String) b.getTag());
			}
		}
		return paths;
	}

	private static void find(File dir, List<File> into) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		Arrays.sort(files);
		for (File f : files) {
			String n = f.getName().toLowerCase();
			if (f.isDirectory()) {
				find(f, into);
			} else if (n.endsWith(".jpg") || n.endsWith(".jpeg") || n.endsWith(".png")) {
				into.add(f);
			}
		}
	}
}
