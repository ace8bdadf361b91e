/*
 * Maps the "version" table, whose only column is a generated id.
 */
package com.pribefen.shout.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "version")
public class Version {
    @DatabaseField(generatedId = true)
    private int _id;
}
