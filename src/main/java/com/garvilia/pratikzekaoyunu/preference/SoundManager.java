/*
 * Loads the game's three raw sounds into one SoundPool and keeps a map from each raw resource id
 * to the sample id the pool returned, so callers play a sound by its resource id.
 */
package com.garvilia.pratikzekaoyunu.preference;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.util.SparseIntArray;

import com.garvilia.pratikzekaoyunu.R;

/**
 * Loads the game's sounds into a SoundPool when made and plays them by their raw resource.
 */
public class SoundManager {

	private final SoundPool soundPool;
	private final SparseIntArray soundIds = new SparseIntArray();

	public SoundManager(Context context) {
		soundPool = new SoundPool.Builder()
				.setMaxStreams(3)
				.setAudioAttributes(new AudioAttributes.Builder()
						.setUsage(AudioAttributes.USAGE_GAME).build()).build();
		for (int resId : new int[] { R.raw.good, R.raw.fail, R.raw.replay }) {
			soundIds.put(resId, soundPool.load(context, resId, 1));
		}
	}

	public void play(int resId) {
		// Plays at full left and right volume, priority 1, no loop, normal rate.
		soundPool.play(soundIds.get(resId), 1f, 1f, 1, 0, 1f);
	}

}
