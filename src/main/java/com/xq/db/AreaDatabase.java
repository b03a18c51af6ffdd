/*
 * Opens the city database read-only, once per process, through getInstance, after Global.checkDB
 * has had the chance to place the file at Config.Database.cityDbPath. findByCode maps one code to
 * a RegionItem, and getAreasByParent lists the children of "CN" or of a province code. The "CN"
 * prefix decides which table a code is looked up in. close ends the connection and clears the
 * singleton, so a later getInstance opens the database again.
 */
package com.xq.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.xq.main.Config;
import com.xq.main.Global;
import com.xq.model.RegionItem;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Provinces and cities of the app's city database (assets/city.db, copied by Global): a city's code is its
 * cityid, a province's code is "CN" + its provinceid, and "CN" holds the provinces. A code that names
 * neither stands for no choice ("不限").
 */
public class AreaDatabase {
    private static AreaDatabase instance;
    private final SQLiteDatabase db;

    private AreaDatabase(Context context) {
        // checkDB runs before the open, because OPEN_READONLY cannot create a missing file. The
        // IOException is rethrown unchecked because getInstance declares no checked exception.
        try {
            ((Global) context.getApplicationContext()).checkDB();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        db = SQLiteDatabase.openDatabase(Config.Database.cityDbPath, null, SQLiteDatabase.OPEN_READONLY);
    }

    /**
     * Synchronized on the class so two threads cannot both construct an instance and open a second
     * connection. close locks the same monitor.
     */
    public static synchronized AreaDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new AreaDatabase(context);
        }
        return instance;
    }

    public RegionItem findByCode(String code) {
        // For example, "CN11" queries PROVINCE for provinceid "11", while "1101" queries CITY for
        // cityid "1101".
        boolean province = code.startsWith("CN");
        Cursor c = db.rawQuery(province ? "SELECT provincename FROM PROVINCE WHERE provinceid = ?"
                : "SELECT cityname FROM CITY WHERE cityid = ?", new String[]{province ? code.substring(2) : code});
        try {
            // When no row matches, moveToFirst returns false, so the name falls back to "不限" while
            // the code is kept. The finally block closes the cursor on both paths.
            return new RegionItem(code, c.moveToFirst() ? c.getString(0) : "不限");
        } finally {
            c.close();
        }
    }

    /** The provinces ("CN") or a province's cities ("CN" + provinceid), in the database's order (RegistActivity). */
    public List<RegionItem> getAreasByParent(String code) {
        // For "CN", provinces are listed by provinceid, and each code gets "CN" again so it can be
        // passed back to this method or to findByCode. Otherwise the first two characters are
        // stripped, so "CN11" lists the cities with provinceid "11" in _id order, each coded by
        // its cityid. A code shorter than two characters throws in substring.
        boolean country = code.equals("CN");
        Cursor c = country ? db.rawQuery("SELECT provinceid, provincename FROM PROVINCE ORDER BY provinceid", null)
                : db.rawQuery("SELECT cityid, cityname FROM CITY WHERE provinceid = ? ORDER BY _id", new String[]{code.substring(2)});
        List<RegionItem> areas = new ArrayList<>();
        try {
            while (c.moveToNext()) {
                areas.add(new RegionItem((country ? "CN" : "") + c.getString(0), c.getString(1)));
            }
        } finally {
            c.close();
        }
        return areas;
    }

    /** Closes the database; the next getInstance opens it again (QiuBoList, WeiTuo). */
    public void close() {
        // Takes the lock used by the static synchronized getInstance, so no call can return this
        // instance between closing it and clearing it.
        synchronized (AreaDatabase.class) {
            db.close();
            instance = null;
        }
    }
}
