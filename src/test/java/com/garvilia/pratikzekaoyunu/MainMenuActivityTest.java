/*
 * Robolectric tests of the main menu, started through the launcher intent the manifest declares.
 * click presses a view and returns the next intent the menu started, so each test checks where a
 * button leads without running the target. The info test then builds InfoActivity from that intent
 * to check its text and that back finishes it.
 */
package com.garvilia.pratikzekaoyunu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainMenuActivityTest {

	// Started from the launcher intent that the manifest declares.
	private final MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class,
			RuntimeEnvironment.getApplication().getPackageManager()
					.getLaunchIntentForPackage("com.garvilia.pratikzekaoyunu")).setup().get();

	private Intent click(int id) {
		menu.findViewById(id).performClick();
		// The shadow hands out each started intent once, so every click reads only its own intent,
		// or null when nothing started.
		return shadowOf(menu).getNextStartedActivity();
	}

	@Test
	public void startShowsFullScreenDarkBlueMenuWithFiveButtons() {
		assertEquals(MainMenuActivity.class.getName(),
				menu.getIntent().getComponent().getClassName());
		assertEquals(menu.getColor(R.color.dark_blue), ((ColorDrawable) menu.getWindow()
				.getDecorView().getBackground()).getColor());
		assertTrue((menu.getWindow().getAttributes().flags
				& WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		for (int id : new int[] { R.id.buttonPlay, R.id.buttonPlayalm, R.id.buttonPlaying,
				R.id.buttonRate, R.id.buttonInfo }) {
			assertEquals(View.VISIBLE, menu.findViewById(id).getVisibility());
		}
	}

	@Test
	public void playButtonsOpenTheirGames() {
		assertEquals(GameActivity.class.getName(),
				click(R.id.buttonPlay).getComponent().getClassName());
		assertEquals(GamealmActivity.class.getName(),
				click(R.id.buttonPlayalm).getComponent().getClassName());
		assertEquals(GameingActivity.class.getName(),
				click(R.id.buttonPlaying).getComponent().getClassName());
		// Opening a game plays the replay sound, checked through the game tests' reflection
		// helper.
		assertTrue(GameActivitiesTest.played(menu, R.raw.replay));
	}

	@Test
	public void rateOpensTheStoreApp() {
		assertEquals(Uri.parse("market://details?id=com.garvilia.pratikzekaoyunu"),
				click(R.id.buttonRate).getData());
	}

	@Test
	public void rateFallsBackToTheWebPageWithoutAStoreApp() {
		// With checkActivities on, starting an intent that nothing resolves fails, so the store
		// intent finds no handler while the web intent, resolved here by a made-up browser, does;
		// the menu must fall back to it.
		shadowOf(menu.getApplication()).checkActivities(true);
		Intent web = new Intent(Intent.ACTION_VIEW,
				Uri.parse(menu.getString(R.string.playstore_name)));
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "Browser";
		shadowOf(menu.getPackageManager()).addResolveInfoForIntent(web, browser);

		assertEquals(web.getData(), click(R.id.buttonRate).getData());
	}

	@Test
	public void infoTellsHowToPlayAndBackReturns() {
		Intent intent = click(R.id.buttonInfo);
		assertEquals(InfoActivity.class.getName(), intent.getComponent().getClassName());
		// Opening info leaves the menu running, so back from info returns to it.
		assertFalse(menu.isFinishing());

		InfoActivity info = Robolectric.buildActivity(InfoActivity.class, intent).setup().get();
		// The info text is the first child of the content view.
		TextView text = (TextView) ((ViewGroup) shadowOf(info).getContentView()).getChildAt(0);
		assertEquals(menu.getString(R.string.info_text), text.getText().toString());
		info.onBackPressed();
		assertTrue(info.isFinishing());
	}

}
