package ru.gardevik.gardevik_v2;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The devices database: one table, "devices", one row per controller. The list screen orders the
 * rows by "position"; "allfine" is "yes" or "no" (an alarm has been received).
 */
public class DBHelper extends SQLiteOpenHelper {

    // MainActivity builds this in its constructor, before it has a base context: only hand it on.
    public DBHelper(Context context) {
        super(context, "Devices_Db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table devices ("
                + "_id integer primary key autoincrement,"
                + "name text,"
                + "phone text,"
                + "allfine text,"
                + "position integer" + ");");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
