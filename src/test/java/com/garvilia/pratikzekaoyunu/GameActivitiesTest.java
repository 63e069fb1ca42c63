/*
 * Robolectric tests that drive the three game activities through their buttons. Helpers read the
 * shown equation, decide through the asset's word list whether it holds, and press the button that
 * gives a right or wrong answer. Other helpers reach private fields by reflection to check which
 * sounds played and to wait on the countdown thread. playRounds runs one full path per game; the
 * last two tests cover a countdown running out and leaving with the back key.
 */
package com.garvilia.pratikzekaoyunu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.SoundPool;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.garvilia.pratikzekaoyunu.preference.ScoreManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GameActivitiesTest {

	/**
	 * Reaches the private soundManager field and its SoundPool by reflection so the Robolectric
	 * shadow can tell whether a raw resource played; it is package-private so MainMenuActivityTest
	 * can use it too.
	 */
	static boolean played(Activity activity, int resId) {
		Object soundManager = ReflectionHelpers.getField(activity, "soundManager");
		SoundPool pool = ReflectionHelpers.getField(soundManager, "soundPool");
		return shadowOf(pool).wasResourcePlayed(resId);
	}

	/** Reads the shown equation back through the game's word list and answers whether it holds. */
	private static boolean holds(String equation, List<String> words) {
		String[] sides = equation.split(" = ");
		String[] terms = sides[0].split(" [+-] ");
		int a = words.indexOf(terms[0]), b = words.indexOf(terms[1]), c = words.indexOf(sides[1]);
		// Every token must be a line of the list; a number shown in digits gives index -1 and
		// fails here, with the equation as the message.
		assertTrue(equation, a >= 0 && b >= 0 && c >= 0);
		return sides[0].contains(" + ") ? a + b == c : a - b == c;
	}

	private static List<String> words(String asset) throws Exception {
		List<String> words = new ArrayList<String>();
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(
				RuntimeEnvironment.getApplication().getAssets().open(asset),
				StandardCharsets.UTF_8))) {
			for (String line; (line = reader.readLine()) != null;) {
				words.add(line);
			}
		}
		return words;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void answer(Activity activity, List<String> words, boolean right) {
		// A right answer presses Correct when the equation holds and False when it does not, and a
		// wrong answer does the reverse, so holds == right picks the button.
		boolean holds = holds(text(activity, R.id.textViewEquation), words);
		activity.findViewById(holds == right ? R.id.buttonCorrect : R.id.buttonFalse)
				.performClick();
	}

	private static Activity startRightAnswer(Class<? extends Activity> game, List<String> words) {
		Activity activity = Robolectric.setupActivity(game);
		answer(activity, words, true);
		// Every later step relies on this first point, which makes the stored highscore 1.
		assertEquals("1", text(activity, R.id.textViewPoints));
		assertTrue(played(activity, R.raw.good));
		return activity;
	}

	/** Waits for the countdown thread to end and runs what it posted to the main thread. */
	private static void runOutCountdown(Activity activity) throws InterruptedException {
		((Thread) ReflectionHelpers.getField(activity, "currentTimer")).join();
		// Idling the main looper runs what the finished thread posted, such as ending the round.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A right answer, game over, replay, game over without a new highscore, main menu. */
	private static void playRounds(Class<? extends Activity> game, String asset, int replay)
			throws Exception {
		List<String> words = words(asset);
		Activity activity = startRightAnswer(game, words);
		View scoreFrame = activity.findViewById(R.id.scoreFrame);

		// A wrong answer ends the round: the score frame shows, the answer buttons turn off, and
		// the new score 1 beats the stored 0, so the highscore 1 is drawn in orange.
		answer(activity, words, false);
		assertEquals(View.VISIBLE, scoreFrame.getVisibility());
		assertTrue(played(activity, R.raw.fail));
		assertFalse(activity.findViewById(R.id.buttonCorrect).isEnabled());
		assertEquals("1", text(activity, R.id.textViewNewScorePoint));
		TextView highscore = (TextView) activity.findViewById(R.id.textViewHighscorePoint);
		assertEquals("1", highscore.getText().toString());
		assertEquals(activity.getColor(R.color.orange_random), highscore.getCurrentTextColor());

		assertEquals(View.VISIBLE, activity.findViewById(replay).getVisibility());
		// Replay hides the frame, resets points to 0 and turns the buttons back on.
		activity.findViewById(replay).performClick();
		assertEquals(View.GONE, scoreFrame.getVisibility());
		assertEquals("0", text(activity, R.id.textViewPoints));
		assertTrue(activity.findViewById(R.id.buttonFalse).isEnabled());

		// Ending with 0 does not beat the stored 1, so the highscore stays 1 and is drawn in
		// white.
		answer(activity, words, false);
		assertEquals("0", text(activity, R.id.textViewNewScorePoint));
		assertEquals("1", highscore.getText().toString());
		assertEquals(activity.getColor(R.color.white), highscore.getCurrentTextColor());

		activity.findViewById(R.id.buttonMainMenu).performClick();
		assertEquals(MainMenuActivity.class.getName(), shadowOf(activity)
				.getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void turkishGame() throws Exception {
		playRounds(GameActivity.class, "kelimeler.txt", R.id.buttonReplay);
	}

	@Test
	public void germanGame() throws Exception {
		playRounds(GamealmActivity.class, "worten.txt", R.id.buttonalmReplay);
	}

	@Test
	public void englishGame() throws Exception {
		playRounds(GameingActivity.class, "words.txt", R.id.buttoningReplay);
	}

	@Test
	public void noAnswerWithinTheCountdownEndsTheRound() throws Exception {
		Activity activity = startRightAnswer(GameActivity.class, words("kelimeler.txt"));
		// The round must end by itself only after at least a second, keeping the point already
		// earned as the new score.
		long start = System.currentTimeMillis();
		runOutCountdown(activity);
		assertTrue(System.currentTimeMillis() - start >= 1000);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.scoreFrame).getVisibility());
		assertEquals("1", text(activity, R.id.textViewNewScorePoint));
	}

	@Test
	public void backKeyLeavesSavesTheScoreAndStopsTheCountdown() throws Exception {
		// Each game earns one point; all three share one stored highscore, so it reads 1
		// afterwards.
		Activity[] games = { startRightAnswer(GameActivity.class, words("kelimeler.txt")),
				startRightAnswer(GamealmActivity.class, words("worten.txt")),
				startRightAnswer(GameingActivity.class, words("words.txt")) };
		for (Activity activity : games) {
			activity.onBackPressed();
			assertTrue(activity.isFinishing());
		}
		assertEquals(1, new ScoreManager(games[0]).loadHighscore());
		// Waiting out each countdown after back must not bring up the score frame, which shows
		// that leaving stopped the countdown.
		for (Activity activity : games) {
			runOutCountdown(activity);
			assertEquals(View.GONE, activity.findViewById(R.id.scoreFrame).getVisibility());
		}
	}

}
