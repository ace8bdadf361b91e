package com.raltaria;

/**
 * Told when an effect has finished.
 */
public interface EffectListener {
	void onEffectEnd(ViewEffect effect);
}
