/*
 * Main menu screen. Each button plays the replay sound and then opens a screen: three launch the
 * GameActivity, GameingActivity and GamealmActivity game screens, one opens the app's store page,
 * and one opens InfoActivity. Game screens are started with NEW_TASK and CLEAR_TOP and a slide
 * transition, while the info screen is pushed plainly on top of the menu.
 */
package com.garvilia.pratikzekaoyunu;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.garvilia.pratikzekaoyunu.preference.ScoreManager;
import com.garvilia.pratikzekaoyunu.preference.SoundManager;

public class MainMenuActivity extends Activity {

	private Button buttonPlay;
	private Button buttonRate;
	private Button buttonPlayalm;
	private Button buttonInfo;
	private Button buttonPlaying;
	private ScoreManager scoreManager;
	private SoundManager soundManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		scoreManager = new ScoreManager(this);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_main_menu);
		getWindow().getDecorView().setBackgroundColor(
				getResources().getColor(R.color.dark_blue));

		findViews();
		setListeners();

		// Assigned after setListeners; the listeners only read it on a click, which comes after
		// onCreate has finished.
		soundManager = new SoundManager(getApplicationContext());

	}

	private void findViews() {
		buttonPlay = (Button) findViewById(R.id.buttonPlay);
		buttonRate = (Button) findViewById(R.id.buttonRate);
		buttonPlayalm = (Button) findViewById(R.id.buttonPlayalm);
		buttonInfo = (Button) findViewById(R.id.buttonInfo);
		buttonPlaying = (Button) findViewById(R.id.buttonPlaying);

	}

	private void setListeners() {

		buttonPlay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				soundManager.play(R.raw.replay);
				// These flags match the ones GameingActivity uses to come back here, so moving
				// between the menu and a game clears the activities stacked above the target
				// instead of piling up copies.
				Intent intent = new Intent(MainMenuActivity.this,
						GameActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				overridePendingTransition(R.anim.slideoutleft, R.anim.stay);

			}
		});
		buttonPlaying.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				soundManager.play(R.raw.replay);
				Intent intent = new Intent(MainMenuActivity.this,
						GameingActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				overridePendingTransition(R.anim.slideoutleft, R.anim.stay);

			}
		});
		buttonPlayalm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				soundManager.play(R.raw.replay);
				Intent intent = new Intent(MainMenuActivity.this,
						GamealmActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				overridePendingTransition(R.anim.slideoutleft, R.anim.stay);

			}
		});
		buttonRate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				soundManager.play(R.raw.replay);
				// The store is first tried through a market URI for this package. If no app
				// handles it, the ActivityNotFoundException leads to a URI from a string resource
				// instead.
				final String appPackageName = getPackageName();
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse("market://details?id=" + appPackageName)));
				} catch (ActivityNotFoundException anfe) {
					startActivity(new Intent(
							Intent.ACTION_VIEW,
							Uri.parse(getString(R.string.playstore_name))));
				}

			}
		});
		buttonInfo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				soundManager.play(R.raw.replay);
				// Without the flags the game buttons use, InfoActivity opens on top of the menu,
				// and back returns here.
				Intent intent = new Intent(MainMenuActivity.this,
						InfoActivity.class);
				startActivity(intent);

			}
		});

	}

	/**
	 * Static helper that shows a short toast in whatever context is passed in.
	 */
	public static void toast(Context context, String s) {
		Toast.makeText(context, s, Toast.LENGTH_SHORT).show();
	}

}
