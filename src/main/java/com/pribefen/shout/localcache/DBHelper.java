/*
 * Opens the app's SQLite database through ORMLite, creating the Version, ApplicationSettings,
 * ContactGroup and Message tables on first use and rebuilding them all on any version change. DAOs
 * for three of those entities are fetched on demand and cached in fields until close() drops them,
 * so a getter called after close() fetches a new one.
 */
package com.pribefen.shout.localcache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.pribefen.shout.logging.Logger;
import com.pribefen.shout.model.ApplicationSettings;
import com.pribefen.shout.model.ContactGroup;
import com.pribefen.shout.model.Message;
import com.pribefen.shout.model.Version;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class DBHelper extends OrmLiteSqliteOpenHelper {

  public static final String TAG = DBHelper.class.getSimpleName();

  private static final String DATABASE_NAME = "shout.db";

  //any time you make changes to your database objects, you may have to increase the database version
  private static final int DATABASE_VERSION = 2;

  // lazily created DAOs, cleared on close()
  private Dao<ApplicationSettings, Integer> applicationSettingsDao;
  private Dao<Message, Integer> messageDao;
  private Dao<Version, Integer> versionDao;

  public DBHelper(Context context) {
    super(context, DATABASE_NAME, null, DATABASE_VERSION);
  }

  /**
   * Runs once when the database file is new; any table-creation failure is logged and rethrown
   * unchecked, so opening the database fails instead of continuing with missing tables.
   */
  @Override
  public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
    try {
      Logger.info(TAG, "onCreate");
      TableUtils.createTable(connectionSource, Version.class);
      TableUtils.createTable(connectionSource, ApplicationSettings.class);
      TableUtils.createTable(connectionSource, ContactGroup.class);
      TableUtils.createTable(connectionSource, Message.class);
    } catch (SQLException e) {
      Logger.errorWithThrowable(TAG, "Can't create database", e);
      throw new RuntimeException(e);
    }
  }

  /**
   * Upgrades by dropping every table and calling onCreate, so stored settings, contact groups and
   * message history are all lost whenever DATABASE_VERSION rises, e.g. from 2 to 3.
   */
  @Override
  public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    try {
      Logger.info(TAG, "onUpgrade");
      // The true flag tells ORMLite to ignore errors, so a table that does not exist yet does not
      // stop the rebuild.
      TableUtils.dropTable(connectionSource, Message.class, true);
      TableUtils.dropTable(connectionSource, ContactGroup.class, true);
      TableUtils.dropTable(connectionSource, ApplicationSettings.class, true);
      TableUtils.dropTable(connectionSource, Version.class, true);
      onCreate(sqLiteDatabase, connectionSource);
    } catch (SQLException e) {
      Logger.errorWithThrowable(TAG, "Can't drop databases", e);
      throw new RuntimeException(e);
    }
  }

  /**
   * Caches the DAO on first success; if getDao throws, the error is only printed, null is returned
   * and the next call tries again.
   */
  public Dao<ApplicationSettings, Integer> getApplicationSettingsDao() {
    if (null == applicationSettingsDao) {
      try {
        applicationSettingsDao = getDao(ApplicationSettings.class);
      } catch (SQLException e) {
        e.printStackTrace();
      }
    }
    return applicationSettingsDao;
  }

  public Dao<Message, Integer> getMessageDao() {
    if (null == messageDao) {
      try {
        messageDao = getDao(Message.class);
      } catch (SQLException e) {
        e.printStackTrace();
      }
    }
    return messageDao;
  }

  public Dao<Version, Integer> getVersionDao() {
    if (null == versionDao) {
      try {
        versionDao = getDao(Version.class);
      } catch (SQLException e) {
        e.printStackTrace();
      }
    }
    return versionDao;
  }

  @Override
  public void close() {
    super.close();
    applicationSettingsDao = null;
    messageDao = null;
    versionDao = null;
  }
}
