package com.garvilia.pratikzekaoyunu.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the one highscore that the three games share, across restarts.
 */
public class ScoreManager {

	private static final String PREFERENCES = "score";
	private static final String HIGHSCORE = "highscore";

	private final SharedPreferences preferences;

	public ScoreManager(Context context) {
		preferences = context.getSharedPreferences(PREFERENCES,
				Context.MODE_PRIVATE);
	}

	/**
	 * Stores points when they beat the highscore and answers whether they did.
	 */
	public boolean saveHighscore(int points) {
		if (points <= loadHighscore()) {
			return false;
		}
		preferences.edit().putInt(HIGHSCORE, points).apply();
		return true;
	}

	public int loadHighscore() {
		return preferences.getInt(HIGHSCORE, 0);
	}

}
