/*
 * Shows the activity_used_drug layout and adds the used_drug menu to the action bar, holding no
 * state of its own.
 */
package com.alvatix.doctorassistant.userinfo;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;

import com.alvatix.doctorassistant.R;

public class UsedDrugActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_used_drug);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.used_drug, menu);
		return true;
	}

}
