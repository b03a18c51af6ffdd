/*
 * Read-only access to the city database file at Config.Database.cityDbPath, exposed as a lazily
 * created singleton. Each query builds its SQL text, opens the file with OPEN_READONLY, and maps
 * each cursor row to an object of the given class through Store.dbCursorToDaoObject. The cursor
 * and the database are closed in finally, so no handle outlives a call. The city helpers use the
 * table name that Store reads from the City class and sort by pycityname.
 */
package com.xq.main.utils;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dortetor.mainsupport.core.dao.domain.DomainObject;
import com.dortetor.mainsupport.core.dao.imp.DaoImp;
import com.dortetor.mainsupport.core.dao.support.Store;
import com.xq.main.Config;
import com.xq.main.Global;
import com.xq.main.model.City;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class CityDao extends DaoImp {

    /**
     * Single shared instance, created on the first getInstance call. The synchronized static
     * method keeps two threads from both creating one.
     */
    private static CityDao mDao;
    private String database = "city.db";

    private CityDao() {
        // Gives DaoImp the application context from Global. Callers reach the instance through
        // getInstance.
        super(Global.getContext());
    }

    public synchronized static CityDao getInstance() {
        if (mDao == null) {
            mDao = new CityDao();
        }
        return mDao;
    }

    /**
     * 获取表中数据列表
     *
     * @return 表中数据列表
     */
    public List getList(Class clazz, List<BasicNameValuePair> clauses,
                                int page, int item_Num, String order) {
        // Page numbers start at 1. For example, page 3 with item_Num 10 gives offset 20 and the
        // clause LIMIT 20,10, which SQLite reads as skip 20 rows and return 10.
        int start_num = (page - 1) * item_Num;
        String limit = String.valueOf(start_num) + "," + item_Num;
        SQLiteDatabase db = openReadDb();
        StringBuffer sql = new StringBuffer("SELECT * FROM ");
        sql.append(Store.getStoreAnnotationTableName(clazz));
        // Clauses are joined with AND, and each name and value goes into the text exactly as
        // given. A null or empty list adds no WHERE. Values are not quoted here, so a string value
        // must already carry its SQL quotes.
        if (clauses != null && clauses.size() > 0) {
            sql.append(" WHERE ");
            String and = "";
            for (BasicNameValuePair claus : clauses) {
                sql.append(and).append(claus.getName()).append(" = ")
                        .append(claus.getValue());
                and = " AND ";
            }
        }
        if (!TextUtils.isEmpty(order))
            sql.append(" ORDER BY ").append(order);
        sql.append(" LIMIT " + limit);
        Printer.println(sql.toString());
        Cursor cursor = null;
        List list = new ArrayList();
        // Any query or mapping error is printed, and the rows gathered so far are returned. The
        // caller therefore gets a short or empty list rather than an exception.
        try {
            cursor = db.rawQuery(sql.toString(), null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    list.add(Store.dbCursorToDaoObject(cursor, clazz));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
            db.close();
        }
        return list;
    }

    /**
     * Same query as the paged form but with no LIMIT, so every matching row is returned.
     */
    public List getList(Class clazz, List<BasicNameValuePair> clauses,
                                String order) {
        SQLiteDatabase db = openReadDb();
        StringBuffer sql = new StringBuffer("SELECT * FROM ");
        sql.append(Store.getStoreAnnotationTableName(clazz));
        if (clauses != null && clauses.size() > 0) {
            sql.append(" WHERE ");
            String and = "";
            for (BasicNameValuePair claus : clauses) {
                sql.append(and).append(claus.getName()).append(" = ")
                        .append(claus.getValue());
                and = " AND ";
            }
        }
        if (!TextUtils.isEmpty(order))
            sql.append(" ORDER BY ").append(order);
        Printer.println(sql.toString());
        Cursor cursor = null;
        List list = new ArrayList();
        try {
            cursor = db.rawQuery(sql.toString(), null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    list.add(Store.dbCursorToDaoObject(cursor, clazz));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
            db.close();
        }
        return list;
    }

    /**
     * Opens a new read-only connection on each call, and each caller closes it in its finally
     * block.
     */
    private SQLiteDatabase openReadDb() {
        String fileDir = getDBDirPath();
        return SQLiteDatabase.openDatabase(fileDir, null,
                SQLiteDatabase.OPEN_READONLY);
    }

    /**
     * Maps only the first row of the result. The result is null if the query or mapping throws. No
     * ORDER BY is added, so when several rows match, SQLite decides which one comes first.
     */
    public DomainObject getObject(Class clazz,
                                  List<BasicNameValuePair> clauses) {
        SQLiteDatabase db = openReadDb();
        DomainObject entity = null;
        StringBuffer sql = new StringBuffer("SELECT * FROM ");
        sql.append(Store.getStoreAnnotationTableName(clazz));
        if (clauses != null && clauses.size() > 0) {
            sql.append(" WHERE ");
            String and = "";
            for (BasicNameValuePair claus : clauses) {
                sql.append(and).append(claus.getName()).append(" = ")
                        .append(claus.getValue());
                and = " AND ";
            }
        }
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql.toString(), null);
            if (cursor != null) {
                cursor.moveToFirst();
                entity = Store.dbCursorToDaoObject(cursor, clazz);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
            db.close();
        }
        return entity;
    }

    /**
     * All cities, unfiltered, in pycityname order.
     */
    public List<City> getCities() {
        return getList(City.class, null, "pycityname");
    }

    /**
     * An empty clause list adds no WHERE, so this returns one page of all cities in pycityname
     * order.
     */
    public List<City> getCities(int pageNo, int pageCount) {
        List<BasicNameValuePair> claus = new ArrayList<>();
        return getList(City.class, claus, pageNo, pageCount,
                "pycityname");
    }

    /**
     * Substring search on cityname: the text is wrapped as %text% for LIKE. A null or empty name
     * leaves out the WHERE and returns every city. Results are always sorted by pycityname.
     */
    public List<City> getCityByName(String cityName) {
        Class clazz=City.class;
        SQLiteDatabase db = openReadDb();
        StringBuffer sql = new StringBuffer("SELECT  ");
        sql.append(" * FROM ");
        sql.append(Store.getStoreAnnotationTableName(clazz));
        // the search text is bound as an argument instead of being concatenated into the SQL
        String[] selectionArgs = null;
        if (!TextUtils.isEmpty(cityName)) {
            sql.append(" WHERE ");
            sql.append("  cityname like ?");
            selectionArgs = new String[]{"%" + cityName + "%"};
        }

        sql.append(" order by pycityname");
        String queryDetail = sql.toString();
        System.out.println("===========sql:" + queryDetail);
        Cursor cursor = null;
        List list = new ArrayList();
        try {
            // selectionArgs stays null when there is no placeholder, which matches the SQL built
            // above.
            cursor = db.rawQuery(queryDetail, selectionArgs);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    list.add(Store.dbCursorToDaoObject(cursor, clazz));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
            db.close();
        }

        return list;
    }

    private String getDBDirPath() {
        return Config.Database.cityDbPath;
    }

}
