/*
 * Opens a prebuilt SQLite file of provinces, cities and districts from external storage and reads
 * it as a three-level chain. getProvince lists province names, getCities maps one province's city
 * names to ids, and getAreas maps a city id to its district names and ids. openDatabase must be
 * called on the shared instance before any query, since the query methods use mDb directly, and
 * closeDatabase releases it. onCreate and onUpgrade do nothing, so the tables must already exist
 * in the file.
 */
package com.lannera.yangcongtao.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import java.util.LinkedHashMap;

public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "cityData.db";
    private static final int VERSION = 1;

    private SQLiteDatabase mDb;

    private static DatabaseHelper instance = null;

    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                          int version) {
        super(context, name, factory, version);
    }

    public DatabaseHelper(Context context, String name) {
        this(context, name, VERSION);
    }

    public DatabaseHelper(Context context, String name, int version) {
        this(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    /**
     * The first call fixes the path under the external storage root; later calls ignore context
     * and return the same helper.
     */
    public static DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            String dbPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            String carpath = dbPath + "/dingding/";
            // Passing an absolute path as the name makes SQLiteOpenHelper open that file instead
            // of one in the app's own database folder.
            instance = new DatabaseHelper(context, carpath + DB_NAME);
        }
        return instance;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVer, int newVer) {
    }

    public void openDatabase() {
        this.mDb = this.getReadableDatabase();
    }

    public void closeDatabase() {
        if (mDb != null) {
            mDb.close();
        }
    }

    public String[] getProvince() {
        String[] areaNames = null;
        Cursor cursor = mDb.query("province", new String[]{"", "name", "postcode"}, null, null, null, null, null);
        // The array is sized from the row count and filled in cursor order, so each index is the
        // position at which its row was read.
        areaNames = new String[cursor.getCount()];
        int i = 0;
        while (cursor.moveToNext()) {
            int _id = cursor.getInt(cursor.getColumnIndex(""));
            String name = cursor.getString(cursor.getColumnIndex("name"));
            String postCode = cursor.getString(cursor.getColumnIndex("postcode"));
            areaNames[i] = name;
            i++;
        }
        cursor.close();
        return areaNames;
    }

    public LinkedHashMap<String, Integer> getCities(int proId) {
        // proId is taken as a zero-based position in the array from getProvince, so position 0
        // looks up province_id 1.
        Cursor cursor = mDb.query("city", new String[]{"", "name"}, "province_id=?", new String[]{String.valueOf(proId + 1)}, null, null, null);
        LinkedHashMap<String, Integer> cityMap = new LinkedHashMap();
        while (cursor.moveToNext()) {
            int _id = cursor.getInt(cursor.getColumnIndex(""));
            String name = cursor.getString(cursor.getColumnIndex("name"));
            // A repeated city name keeps its first position in the map but takes the later id.
            cityMap.put(name, _id);
        }
        cursor.close();
        return cityMap;
    }

    public LinkedHashMap<String, Integer> getAreas(int cityId) {
        // cityId is used unchanged, so it should be an id taken from the map that getCities
        // returns.
        Cursor cursor = mDb.query("district", new String[]{"", "name"}, "city_id=?", new String[]{String.valueOf(cityId)}, null, null, null);
        LinkedHashMap<String, Integer> areaMap = new LinkedHashMap();
        while (cursor.moveToNext()) {
            int _id = cursor.getInt(cursor.getColumnIndex(""));
            String name = cursor.getString(cursor.getColumnIndex("name"));
            areaMap.put(name, _id);
        }
        cursor.close();
        return areaMap;
    }
}
