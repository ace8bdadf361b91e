package com.raltaria;

import android.view.View;

/**
 * Base of the effects: each one works on a single view.
 */
public abstract class ViewEffect {
	protected View view;
}
