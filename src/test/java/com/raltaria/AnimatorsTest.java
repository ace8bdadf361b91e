/*
 * Checks that ShakeAnimator and ShatterAnimator each report once to their listener when they
 * finish, using MainActivity's empty-list text view as the target. ended collects every effect the
 * listener receives, in order, so its size counts the endings so far.
 */
package com.raltaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.pribefen.shout.AppHarness;
import com.pribefen.shout.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class AnimatorsTest extends AppHarness {
    final List<ViewEffect> ended = new ArrayList<>();
    final EffectListener listener = ended::add;

    @Test
    public void shakeAndShatterEndWithTheirListener() {
        View view = launch(new Intent(Intent.ACTION_MAIN)).get().findViewById(android.R.id.empty);
        ViewGroup parent = (ViewGroup) view.getParent();
        int index = parent.indexOfChild(view);

        // One simulated second is expected to outlast this 100 ms shake with 2 repeats, and the
        // view ends with no horizontal offset.
        ShakeAnimator shake = new ShakeAnimator(view).setDuration(100L).setRepeatCount(2).setListener(listener);
        shake.shake();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, ended.size());
        assertSame(shake, ended.get(0));
        assertEquals(0f, view.getTranslationX(), 0f);

        // A shake started while another still runs: each of the two ends once.
        shake.shake();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // This shake starts 50 ms into the previous one, and ended grows from 1 to 3.
        shake.shake();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(3, ended.size());

        ShatterAnimator shatter = new ShatterAnimator(view).setGrid(33);
        shatter.listener = listener;
        shatter.shatter();
        // While the shatter runs, the view is out of its parent; after a second it is back at its
        // old index, but invisible.
        assertEquals(-1, parent.indexOfChild(view));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertSame(shatter, ended.get(3));
        assertEquals(index, parent.indexOfChild(view));
        assertEquals(View.INVISIBLE, view.getVisibility());
    }
}
