package com.pribefen.shout.ui.activities;

import android.app.Activity;

/**
 * Common base of the app's activities; it adds nothing to android.app.Activity.
 */
public class BaseActivity extends Activity {
}
