package com.pribefen.shout.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The settings that the server sends, kept in the "application_settings" table under the id it
 * gives them.
 */
@DatabaseTable(tableName = "application_settings")
public class ApplicationSettings {
    @DatabaseField(id = true)
    private int _id;
}
