package com.pribefen.shout.localcache;

import com.j256.ormlite.dao.Dao;

/**
 * Base of the handlers that keep one kind of object in the local database.
 */
public abstract class LocalStorageHandler<T> {

  protected abstract Dao<T, Integer> getDao();
}
