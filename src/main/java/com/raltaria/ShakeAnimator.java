/*
 * Shakes a view sideways. shake builds four translationX steps: right, left, right, then back to
 * zero. It turns off child clipping on every ancestor up to the root so the moved view is not cut
 * off. It restarts the set until it has run repeatCount times, then notifies the listener. The
 * setters return this for chaining and take effect only on later calls to shake, which reads the
 * fields.
 */
package com.raltaria;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

public class ShakeAnimator extends ViewEffect {
	float distance;
	int repeatCount;
	TimeInterpolator interpolator;
	long duration;
	EffectListener listener;

	public ShakeAnimator(View view) {
		super();
		this.view = view;
		distance = 20f;
		repeatCount = 2;
		interpolator = new AccelerateDecelerateInterpolator();
		duration = 500;
		listener = null;
	}

	public void shake() {
		// Each of the four steps gets duration / repeatCount / 2. With the defaults that is 500 /
		// 2 / 2 = 125 ms, so a pass takes 500 ms and two passes take 1000 ms. Integer division can
		// give 0, for example 3 / 2 / 2, hence the floor of 1 ms.
		long translationDuration = duration / repeatCount / 2;
		if (translationDuration == 0) {
			translationDuration = 1;
		}

		final AnimatorSet set = new AnimatorSet();
		set.playSequentially(
				ObjectAnimator.ofFloat(view, View.TRANSLATION_X,
						new float[] { distance }),
				ObjectAnimator.ofFloat(view, View.TRANSLATION_X,
						new float[] { -distance }),
				ObjectAnimator.ofFloat(view, View.TRANSLATION_X,
						new float[] { distance }),
				ObjectAnimator.ofFloat(view, View.TRANSLATION_X,
						new float[] { 0 }));
		set.setInterpolator(interpolator);
		set.setDuration(translationDuration);

		ViewGroup parent = (ViewGroup) view.getParent();
		ViewGroup group = (ViewGroup) view.getRootView();
		// Walks up from the parent to the root view, lifting clipping at each level so the offset
		// view still draws beyond its parent's bounds.
		while (!parent.equals(group)) {
			parent.setClipChildren(false);
			parent = (ViewGroup) parent.getParent();
		}
		group.setClipChildren(false);

		set.addListener(new AnimatorListenerAdapter() {
			// Each shake counts its own repeats, so a shake started while another runs ends too
			int completedCount = 0;

			@Override
			public void onAnimationEnd(Animator animation) {
				completedCount++;
				// Below repeatCount, the same set is started again from its own end callback.
				if (completedCount == repeatCount) {
					if (getListener() != null) {
						getListener().onEffectEnd(ShakeAnimator.this);
					}
				} else {
					set.start();
				}
			}
		});
		set.start();
	}

	public ShakeAnimator setRepeatCount(int times) {
		this.repeatCount = times;
		return this;
	}

	public ShakeAnimator setDuration(long duration) {
		this.duration = duration;
		return this;
	}

	public EffectListener getListener() {
		return this.listener;
	}

	public ShakeAnimator setListener(EffectListener listener) {
		this.listener = listener;
		return this;
	}
}
