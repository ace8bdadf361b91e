package com.pribefen.shout.localcache;

import android.content.Context;

/**
 * Hands out the one DBHelper of the app, created on first use with the application context.
 */
public class DBManager {
  private static DBHelper helper;

  public static synchronized DBHelper getHelper(Context context) {
    if (helper == null) {
      helper = new DBHelper(context.getApplicationContext());
    }
    return helper;
  }
}
