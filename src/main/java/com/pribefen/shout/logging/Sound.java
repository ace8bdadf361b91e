/*
 * Plays short sounds through one shared SoundPool. init must run before load or play. load stores
 * each raw resource's pool sample id, and play looks that id up and plays it at the music stream's
 * current volume. toggleEnabled flips the flag that play checks.
 */
package com.pribefen.shout.logging;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

public class Sound {
	// Sound state
	private static SoundPool soundPool;
	/**
	 * Keys are the resource ids passed to load. Values are the sample ids returned by
	 * SoundPool.load, which play needs.
	 */
	private static HashMap<Integer, Integer> soundIds;
	private static AudioManager audioManager;
	private static Context context;

	// Enabling sounds
	private static Boolean enabled = true;

	public static void init(Context context) {
		Sound.context = context;
		soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
		soundIds = new HashMap<Integer, Integer>();
		audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
	}

	public static void load(int sound) {
		soundIds.put(sound, soundPool.load(context, sound, 1));
	}

	public static void play(int sound) {
		if (enabled && audioManager != null) {
			// SoundPool takes 0.0 to 1.0, so the stream's volume index is scaled by its maximum.
			float volume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
					/ audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			soundPool.play(soundIds.get(sound), volume, volume, 1, 0, 1f);
		}
	}

	public static void toggleEnabled() {
		if (enabled) {
			enabled = false;
		} else {
			enabled = true;
		}
	}
}
