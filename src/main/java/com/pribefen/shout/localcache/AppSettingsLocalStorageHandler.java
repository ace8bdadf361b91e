/*
 * Saves ApplicationSettings rows through an ORMLite DAO that is fetched from the shared DBHelper
 * for the given context on every call, so the handler itself keeps only the context.
 */
package com.pribefen.shout.localcache;

import android.content.Context;

import com.pribefen.shout.model.ApplicationSettings;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

public class AppSettingsLocalStorageHandler extends LocalStorageHandler<ApplicationSettings> {

  private final Context mContext;

  public AppSettingsLocalStorageHandler(Context context) {
    mContext = context;
  }

  @Override
  protected Dao<ApplicationSettings, Integer> getDao() {
    return DBManager.getHelper(mContext).getApplicationSettingsDao();
  }

  /**
   * Settings with the same id replace the stored row.
   */
  public void saveCurrentApplicationSettings(ApplicationSettings applicationSettings) throws SQLException {
    getDao().createOrUpdate(applicationSettings);
  }
}
