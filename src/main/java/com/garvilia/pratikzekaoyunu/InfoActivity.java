package com.garvilia.pratikzekaoyunu;

import android.app.Activity;
import android.os.Bundle;

/**
 * Tells how to play; back returns to the menu.
 */
public class InfoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info);
	}

}
