/*
 * Stand-in for the phone's contacts provider (authority com.android.contacts), which Robolectric
 * lacks. It answers queries on groups, data and data/phones from a small in-memory SQLite
 * database, which load() fills from a plain contacts file (its format is in README.md).
 */
package com.pribefen.shout.host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;

import org.robolectric.Robolectric;

public class ContactsProviderStandIn extends ContentProvider {
    private SQLiteDatabase db;

    /** Registers the stand-in under com.android.contacts and fills it from the contacts file. */
    public static ContactsProviderStandIn register(Reader contactsFile) throws IOException {
        ContactsProviderStandIn provider = Robolectric.setupContentProvider(ContactsProviderStandIn.class, ContactsContract.AUTHORITY);
        provider.load(contactsFile);
        return provider;
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        // These tables hold only the columns created here, far fewer than the real contacts
        // provider's groups and data, so a projection or selection that names any other column
        // fails in SQLite.
        db.execSQL("CREATE TABLE groups (_id INTEGER PRIMARY KEY, title TEXT)");
        db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, contact_id INTEGER, display_name TEXT,"
                + " mimetype TEXT, data1 TEXT, data2 INTEGER, is_primary INTEGER, is_super_primary INTEGER)");
        return true;
    }

    /**
     * Lines: "group|id|title", "contact|id|name|group ids split by commas" and
     * "phone|contact id|number|type" with "|primary" or "|super_primary" after the type where the
     * number is one. Blank lines and lines starting with # are skipped.
     */
    public void load(Reader contactsFile) throws IOException {
        HashMap<String, String> names = new HashMap<>();
        BufferedReader reader = new BufferedReader(contactsFile);
        for (String line; (line = reader.readLine()) != null; ) {
            String[] f = line.trim().split("\\|");
            ContentValues row = new ContentValues();
            switch (f[0]) {
                case "group":
                    row.put("_id", Integer.valueOf(f[1]));
                    row.put("title", f[2]);
                    db.insertOrThrow("groups", null, row);
                    break;
                case "contact":
                    names.put(f[1], f[2]);
                    for (String groupId : f.length > 3 ? f[3].split(",") : new String[0]) {
                        row.put("contact_id", Integer.valueOf(f[1]));
                        row.put("display_name", f[2]);
                        row.put("mimetype", GroupMembership.CONTENT_ITEM_TYPE);
                        row.put("data1", groupId.trim());
                        db.insertOrThrow("data", null, row);
                    }
                    break;
                case "phone":
                    row.put("contact_id", Integer.valueOf(f[1]));
                    row.put("display_name", names.get(f[1]));
                    row.put("mimetype", Phone.CONTENT_ITEM_TYPE);
                    row.put("data1", f[2]);
                    row.put("data2", Integer.valueOf(f[3]));
                    String flag = f.length > 4 ? f[4] : "";
                    row.put("is_primary", flag.isEmpty() ? 0 : 1);
                    row.put("is_super_primary", flag.equals("super_primary") ? 1 : 0);
                    db.insertOrThrow("data", null, row);
                    break;
                default:
                    if (!f[0].isEmpty() && !f[0].startsWith("#")) {
                        throw new IOException("Not a contacts file line: " + line);
                    }
            }
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        String path = uri.getPath();
        if (path.equals("/groups")) {
            builder.setTables("groups");
        } else if (path.equals("/data")) {
            builder.setTables("data");
        } else if (path.equals("/data/phones")) {
            builder.setTables("data");
            builder.appendWhere("mimetype='" + Phone.CONTENT_ITEM_TYPE + "'");
        } else {
            // Only groups, data and data/phones are served; the real provider also answers paths
            // such as contacts and raw_contacts, which throw here.
            throw new IllegalArgumentException("Unknown contacts URI " + uri);
        }
        return builder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        // Returns null for every URI, unlike the real contacts provider, which gives a MIME type
        // for the URIs it serves.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Writes throw here, unlike the real provider, which accepts inserts, deletes and updates
        // on groups and data; rows come only from load.
        throw new UnsupportedOperationException("The contacts stand-in is filled from a contacts file");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("The contacts stand-in is filled from a contacts file");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("The contacts stand-in is filled from a contacts file");
    }
}
