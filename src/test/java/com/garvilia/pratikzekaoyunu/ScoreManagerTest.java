/*
 * Checks ScoreManager against Robolectric's preferences: it starts at 0 and saves 7 once.
 */
package com.garvilia.pratikzekaoyunu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garvilia.pratikzekaoyunu.preference.ScoreManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScoreManagerTest {

	@Test
	public void onlyAHigherScoreIsSavedAndItOutlivesARestart() {
		ScoreManager scoreManager = new ScoreManager(RuntimeEnvironment.getApplication());
		assertEquals(0, scoreManager.loadHighscore());
		assertTrue(scoreManager.saveHighscore(7));
		// An equal score is not higher, since saveHighscore refuses points <= stored, and a new
		// instance still reads 7.
		assertFalse(scoreManager.saveHighscore(7));
		assertFalse(scoreManager.saveHighscore(3));
		assertEquals(7, new ScoreManager(RuntimeEnvironment.getApplication()).loadHighscore());
	}

}
