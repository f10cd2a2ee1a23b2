/*
 * Creates and versions the local SQLite file app.db, holding two tables, contacts and msgs.
 * onCreate builds both tables from assembled CREATE TABLE strings. onUpgrade drops them and
 * rebuilds them empty, so any schema version change discards every stored row.
 */
package com.brivirel.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AppDatabaseHelper extends SQLiteOpenHelper {

    public AppDatabaseHelper(Context context) {
        // Version 11 is the schema version; raising it makes the framework call onUpgrade on
        // existing installs, which wipes both tables.
        super(context, "app.db", null, 11);
    }

    private String buildContactsSql() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("CREATE TABLE ").append("contacts");
        buffer.append(" (");
        buffer.append("_id").append(" INTEGER PRIMARY KEY,");
        buffer.append("num").append(" TEXT,");
        buffer.append("name").append(" TEXT,");
        buffer.append("contact_name").append(" TEXT,");
        buffer.append("city_id").append(" INTEGER,");
        buffer.append("sex").append(" INTEGER,");
        buffer.append("icon").append(" TEXT,");
        buffer.append("birth_time").append(" TEXT,");
        buffer.append("birthday_type").append(" INTEGER,");
        buffer.append("type").append(" INTEGER,");
        // A UNIQUE ON CONFLICT REPLACE column makes an insert with an existing data value delete
        // the old row and store the new one, so data acts as the de-duplication key for contacts.
        buffer.append("data").append(" TEXT UNIQUE ON CONFLICT REPLACE,");
        buffer.append("last_update_time").append(" TEXT)");
        return buffer.toString();
    }

    private String buildMsgsSql() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("CREATE TABLE ").append("msgs");
        buffer.append(" (");
        buffer.append("_id").append(" INTEGER PRIMARY KEY,");
        buffer.append("type").append(" INTEGER,");
        buffer.append("num").append(" TEXT,");
        buffer.append("title").append(" TEXT,");
        buffer.append("sub_title").append(" TEXT,");
        buffer.append("url").append(" TEXT,");
        buffer.append("txt").append(" TEXT,");
        buffer.append("is_read").append(" INTEGER,");
        buffer.append("time").append(" TEXT)");
        return buffer.toString();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(buildContactsSql());
        db.execSQL(buildMsgsSql());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // 旧表不保存
        db.execSQL("DROP TABLE IF EXISTS contacts");
        db.execSQL("DROP TABLE IF EXISTS msgs");
        // Rebuilding through onCreate keeps the upgraded schema identical to a fresh install,
        // because both paths run the same SQL.
        onCreate(db);
    }
}
